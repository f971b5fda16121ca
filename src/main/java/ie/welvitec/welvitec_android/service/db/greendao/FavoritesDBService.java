/*
 * Stores, reads and deletes favorites through the base operations alone; DaoServiceFactory builds
 * it reflectively with the session.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import de.greenrobot.dao.AbstractDao;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.model.Favorites;

public class FavoritesDBService extends BaseDBService<Favorites> {


    protected FavoritesDBService(DaoSession session) {
        super(session);
    }

    @Override
    protected AbstractDao<Favorites, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getFavoritesDao();
    }
}
