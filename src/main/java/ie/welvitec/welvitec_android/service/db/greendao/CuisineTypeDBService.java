/*
 * Reads and writes cuisine types, and adds a lookup of several rows by primary key.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import de.greenrobot.dao.AbstractDao;

import ie.welvitec.welvitec_android.dao.db.CuisineTypeDao;
import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.model.CuisineType;

import java.util.List;

public class CuisineTypeDBService extends BaseDBService<CuisineType> {


    protected CuisineTypeDBService(DaoSession exeSession) {
        super(exeSession);
    }

    @Override
    protected AbstractDao<CuisineType, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getCuisineTypeDao();
    }

    /**
     * Loads every cuisine type whose Id is in objects with a single IN query. The list is not
     * split into chunks, and the order is whatever the database returns.
     */
    public List<CuisineType> readByIds(List<Long> objects){
        return getSession().getCuisineTypeDao().queryBuilder().where(
                CuisineTypeDao.Properties.Id.in(objects)).list();
    }
}
