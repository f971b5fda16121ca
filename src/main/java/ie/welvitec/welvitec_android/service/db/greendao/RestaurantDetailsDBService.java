/*
 * Stores and reads restaurant details, one entry per pair of virtual and physical restaurant ids.
 * Before save or saveAll writes an entry, updateId looks for a stored row with the same pair and
 * copies its id across, so the new data takes over the old entry's key. Lookups by restaurant or
 * by ids return the first match or null.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.RestaurantDetailsDao;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;

import java.util.List;

public class RestaurantDetailsDBService extends BaseDBService<RestaurantDetails> {
    protected RestaurantDetailsDBService(DaoSession daoSession) {
        super(daoSession);
    }


    @Override
    protected AbstractDao<RestaurantDetails, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getRestaurantDetailsDao();
    }

    @Nullable
    public RestaurantDetails readByRestaurant(Restaurant restaurant){
        RestaurantDetails result = null;
        if(restaurant != null && restaurant.getVirtualRestaurantId() != null) {
            QueryBuilder<RestaurantDetails> builder = getSession().getRestaurantDetailsDao().queryBuilder();
            List<RestaurantDetails> resultList = builder.where(
                    RestaurantDetailsDao.Properties.VirtualRestaurantId.eq(
                            restaurant.getVirtualRestaurantId()
                    ),
                    RestaurantDetailsDao.Properties.PhysicalRestaurantId.eq(
                            restaurant.getPhysicalRestaurantId()
                    )
            ).list();
            if (!resultList.isEmpty()) {
                result = resultList.get(0);
            }
        }
        return result;
    }

    @Nullable
    public RestaurantDetails readByIds(@Nullable Long physicalId, @Nullable Long virtualId){
        RestaurantDetails result = null;
        if(physicalId != null && virtualId != null) {
            QueryBuilder<RestaurantDetails> builder = getSession().getRestaurantDetailsDao().queryBuilder();
            List<RestaurantDetails> resultList = builder.where(
                    RestaurantDetailsDao.Properties.VirtualRestaurantId.eq(
                            virtualId
                    ),
                    RestaurantDetailsDao.Properties.PhysicalRestaurantId.eq(
                            physicalId
                    )
            ).list();
            if (!resultList.isEmpty()) {
                result = resultList.get(0);
            }
        }
        return result;
    }

    public void swap(@Nullable List<RestaurantDetails> detailsLocal) {
        // Calls the base saveAll directly and skips updateId, since after deleteAll there is no
        // stored row whose id could be reused.
        deleteAll();
        super.saveAll(detailsLocal);
    }

    @Override
    public void save(@Nullable RestaurantDetails entity) {
        // A null entity is ignored.
        if (entity != null) {
            RestaurantDetails upd_entity = updateId(entity);
            super.save(upd_entity);
        }
    }

    @Override
    public void saveAll(@Nullable List<RestaurantDetails> entities) {
        if (entities != null) {
            // update old restaurantdetails
            int size = entities.size();
            // Each entity is matched with its own query, so a list of n entries costs n lookups
            // before the base saveAll runs.
            for (int i = 0; i < size; i++) {
                updateId(entities.get(i));
            }
            super.saveAll(entities);
        }
    }

    @NonNull
    private RestaurantDetails updateId(@NonNull RestaurantDetails new_rd) {
        // reuse the id of an already stored entry for the same restaurant
        final RestaurantDetails old_rd = readByIds(
                new_rd.getPhysicalRestaurantId(),
                new_rd.getVirtualRestaurantId());
        // Entries with no stored match, or whose match has no id, keep the id they came with.
        if (old_rd != null && old_rd.getId() != null) {
            new_rd.setId(old_rd.getId());
        }
        return new_rd;
    }
}
