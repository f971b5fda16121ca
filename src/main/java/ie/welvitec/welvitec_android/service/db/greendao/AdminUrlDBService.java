/*
 * Keeps the admin URL records and marks one of them as current through a per-record boolean flag;
 * DaoServiceFactory builds it through its DaoSession constructor.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import de.greenrobot.dao.AbstractDao;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.model.AdminUrl;

import java.util.List;

public class AdminUrlDBService extends BaseDBService<AdminUrl> {


    protected AdminUrlDBService(DaoSession session) {
        super(session);
    }

    @Override
    protected AbstractDao<AdminUrl, ?> getDaoObject(DaoSession session) {
        return session.getAdminUrlDao();
    }

    /**
     * Returns the first record, in loadAll order, whose flag is true. A null flag counts as false,
     * and null is returned when no record is flagged.
     */
    public AdminUrl getCurrentUrl(){
        if(readAll() != null){
            for (AdminUrl item : readAll()){
                if(item.getFlagCurrnetUrl() != null && item.getFlagCurrnetUrl()){
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Sets the flag only on the record with this id and clears it on all others, then writes them
     * in one transaction. An unknown id leaves no record current.
     */
    public void setCurrentUrl(long id){
        List<AdminUrl> adminUrls = readAll();
        if(adminUrls != null){
            for (AdminUrl item : adminUrls){
                if(item.getId().equals(id)){
                    item.setFlagCurrnetUrl(true);
                } else {
                    item.setFlagCurrnetUrl(false);
                }

            }
            getSession().getAdminUrlDao().insertOrReplaceInTx(adminUrls);
        }
    }
}
