/*
 * Reads, writes and deletes the link rows between restaurants and cuisine types, where a
 * restaurant is identified by its virtual and physical ids together. RestaurantDBService deletes a
 * restaurant's rows before saving new ones and reads them back in bulk to attach cuisine types.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import de.greenrobot.dao.AbstractDao;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.RestaurantToCuisineDao;
import ie.welvitec.welvitec_android.dao.model.RestaurantToCuisine;

import java.util.ArrayList;
import java.util.List;

/**
 * Service that handles restaurant/cuisine relationships in greenDAO
 */
public class RestaurantToCuisineDBService extends BaseDBService<RestaurantToCuisine> {
    protected RestaurantToCuisineDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<RestaurantToCuisine, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getRestaurantToCuisineDao();
    }

    public void deleteByRestaurantId(long virtualRestaurantId, long physicalRestaurantId) {
        // Deletes in the database without detaching, so relation objects already held in
        // greenDAO's identity scope stay cached.
        getSession().getRestaurantToCuisineDao()
                .queryBuilder()
                .where(
                        RestaurantToCuisineDao.Properties.VirtualRestaurantId.eq(virtualRestaurantId),
                        RestaurantToCuisineDao.Properties.PhysicalRestaurantId.eq(physicalRestaurantId)
                )
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Both ids must match, since the two conditions are combined with AND.
     */
    public List<RestaurantToCuisine> readByRestaurantId(long virtualRestaurantId, long physicalRestaurantId) {
        return getSession().getRestaurantToCuisineDao()
                .queryBuilder()
                .where(
                        RestaurantToCuisineDao.Properties.VirtualRestaurantId.eq(virtualRestaurantId),
                        RestaurantToCuisineDao.Properties.PhysicalRestaurantId.eq(physicalRestaurantId)
                ).list();
    }

    public List<RestaurantToCuisine> readByRestaurantIds(List<Long> virtualRestaurantIds, List<Long> physicalRestaurantIds) {
        // filters all stored relations in memory
        List<RestaurantToCuisine> restaurantToCuisines = new ArrayList<>();

        for (RestaurantToCuisine toCuisine: readAll()) {
            // Each id is checked against its own list, so a row pairing one restaurant's virtual
            // id with another restaurant's physical id also passes, and callers must re-pair them.
            // The cost grows with the whole table, not with the id lists.
            if (virtualRestaurantIds.contains(toCuisine.getVirtualRestaurantId())
                    && physicalRestaurantIds.contains(toCuisine.getPhysicalRestaurantId())) {
                restaurantToCuisines.add(toCuisine);
            }
        }

        return restaurantToCuisines;
    }

    /**
     * Returns all links for one cuisine type, across every restaurant.
     */
    public List<RestaurantToCuisine> readByCuisineTypeId(long cuisineTypeId) {
        return getSession().getRestaurantToCuisineDao()
                .queryBuilder()
                .where(
                        RestaurantToCuisineDao.Properties.CuisineId.eq(cuisineTypeId)
                ).list();
    }
}
