/*
 * Reads option elements, and adds a lookup of the elements that belong to a set of item options.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import de.greenrobot.dao.AbstractDao;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.OptionElementDao;
import ie.welvitec.welvitec_android.dao.model.OptionElement;

import java.util.List;

public class OptionElementDBService extends BaseDBService<OptionElement> {

    protected OptionElementDBService(DaoSession exeSession) {
        super(exeSession);
    }

    @Override
    protected AbstractDao<OptionElement, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getOptionElementDao();
    }

    /**
     * Matches elements whose ItemOptionId, the owning option, is in itemOptions, not their own Id.
     * Results are sorted by DisplayOrder, and the whole list goes into one IN query.
     */
    public List<OptionElement> readByIds(List<Long> itemOptions){
        return getSession().getOptionElementDao().queryBuilder().where(
                OptionElementDao.Properties.ItemOptionId.in(itemOptions)).orderAsc(OptionElementDao.Properties.DisplayOrder).list();
    }
}
