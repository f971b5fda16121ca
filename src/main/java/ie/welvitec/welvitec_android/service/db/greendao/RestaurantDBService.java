/*
 * Stores and reads restaurants through greenDAO and keeps each restaurant's cuisine types in a
 * separate relation table keyed by the pair of virtual and physical restaurant ids. Writes through
 * save, saveAll or swap store the rows and then rebuild the relations of the restaurants written.
 * Reads through readById, readAll and search reattach cuisine types and, for closed restaurants,
 * their stored details. Search matches terms against normalized names and, through section items,
 * menu sections and menus, against menu item names, then filters by cuisine type. The peer
 * services come from DaoServiceFactory when an instance is built.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.RestaurantDao;
import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantToCuisine;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Service that saves+reads restaurants via GreenDao
 */
public class RestaurantDBService extends BaseDBService<Restaurant> {
    /**
     * The peer services are fetched from the factory in field initializers, which run right after
     * the base constructor and before the constructor body.
     */
    protected CuisineTypeDBService mCuisineTypeDBService = DaoServiceFactory.getInstance().getService(CuisineTypeDBService.class);
    protected RestaurantToCuisineDBService mRestaurantToCuisineDBService = DaoServiceFactory.getInstance().getService(RestaurantToCuisineDBService.class);
    protected MenuDBService mMenuDBService = DaoServiceFactory.getInstance().getService(MenuDBService.class);
    protected MenuSectionDBService mMenuSectionDBService = DaoServiceFactory.getInstance().getService(MenuSectionDBService.class);
    SectionItemDBService mSectionItemDBService = DaoServiceFactory.getInstance().getService(SectionItemDBService.class);
    protected RestaurantDetailsDBService mRestaurantDetailsDBService = DaoServiceFactory.getInstance().getService(RestaurantDetailsDBService.class);


    protected RestaurantDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<Restaurant, Long> getDaoObject(DaoSession daoSession) {
        return getSession().getRestaurantDao();
    }

    @Override
    public void save(Restaurant entity) {
        // The restaurant is wrapped in a one-element list so single and bulk saves share the same
        // relation code.
        super.save(entity);
        List<Restaurant> restaurants = new ArrayList<>(1);
        restaurants.add(entity);
        saveCuisineRelations(restaurants);
    }

    @Override
    public synchronized void saveAll(List<Restaurant> entities) {
        super.saveAll(entities);
        // Restaurant rows are written first; then every listed restaurant has its old relations
        // replaced.
        saveCuisineRelations(entities);
    }

    public void swap(@Nullable List<Restaurant> restaurants) {
        // deleteAll also clears every cuisine relation, so a null list leaves both tables empty
        // rather than keeping the old data.
        deleteAll();

        if (restaurants != null) {
            saveAll(restaurants);
        }
    }

    @Override
    public Restaurant readById(long id) {
        Restaurant restaurant = super.readById(id);

        if (restaurant != null) {
            List<Restaurant> restaurants = new ArrayList<>(1);
            restaurants.add(restaurant);
            // Fills in the restaurant's cuisine types and, when it is closed and has relations,
            // its details.
            loadCuisineRelations(restaurants);
        }

        return restaurant;
    }

    public Restaurant readByIdWitoutRelations(long id) {
        // Returns the row as greenDAO loads it; cuisine types and details are not attached here.
        Restaurant restaurant = super.readById(id);

        return restaurant;
    }

    @Override
    public List<Restaurant> readAll() {
        List<Restaurant> restaurants = super.readAll();

        // Relations are loaded for the whole list in one pass rather than one restaurant at a
        // time.
        loadCuisineRelations(restaurants);

        return restaurants;
    }

    public int getCountRestaurants() {
        int count = 0;
        // Counts by loading every row and taking the list size; a null list counts as zero.
        List<Restaurant> restaurants = super.readAll();
        if (restaurants != null) {
            count = restaurants.size();
        }

        return count;
    }

    @Override
    public void deleteAll() {
        super.deleteAll();

        // Clears the whole relation table, not only the rows of the deleted restaurants.
        mRestaurantToCuisineDBService.deleteAll();
    }

    @NonNull
    public Restaurant getPhysicalRestaurant(@NonNull Long restaurantPhysicalId){
        // The IN over a one-element list matches exactly that id. If several rows match, an error
        // is logged and the first row is used. No match returns a new empty Restaurant, never
        // null, so callers must check its fields rather than test for null.
        List<Long> restaurantPhysicalIds = new ArrayList<>(Collections.singletonList(restaurantPhysicalId));
        List<Restaurant> result = getSession().getRestaurantDao().queryBuilder()
                .where(RestaurantDao.Properties.PhysicalRestaurantId.in(restaurantPhysicalIds))
                .list();
        if(result.size() > 1){
            Timber.e("Got a non unique PhysicalRestaurantId=" + restaurantPhysicalId);
        }
        return result.isEmpty() ? new Restaurant() : result.get(0);
    }

    @NonNull
    public Restaurant getVirtRestaurant(@NonNull Long restaurantVirtualId){
        // Same lookup as getPhysicalRestaurant but on the virtual id: duplicates are logged, and
        // no match gives an empty Restaurant.
        List<Long> restaurantVirtualIds = new ArrayList<>(Collections.singletonList(restaurantVirtualId));
        List<Restaurant> result = getSession().getRestaurantDao().queryBuilder()
                .where(RestaurantDao.Properties.VirtualRestaurantId.in(restaurantVirtualIds))
                .list();
        if(result.size() > 1){
            Timber.e("Got a non unique VirtualRestaurantId=" + restaurantVirtualId);
        }
        return result.isEmpty() ? new Restaurant() : result.get(0);
    }
    public List<Restaurant> getRestaurants(@NonNull List<Long> restaurantsVirtualId){
        // Rows are returned as loaded, without cuisine types or details.
        return getSession().getRestaurantDao().queryBuilder()
                .where(RestaurantDao.Properties.VirtualRestaurantId.in(restaurantsVirtualId))
                .list();
    }
    public List<Restaurant> getRestaurants(@NonNull List<Long> restaurantsVirtualId, @NonNull List<Long> restaurantsPhysicalId){
        // The two where calls are combined with AND, so a row must have its virtual id in the
        // first list and its physical id in the second.
        return getSession().getRestaurantDao().queryBuilder()
                .where(RestaurantDao.Properties.VirtualRestaurantId.in(restaurantsVirtualId))
                .where(RestaurantDao.Properties.PhysicalRestaurantId.in(restaurantsPhysicalId))
                .list();
    }

    /**
     * The query must not be null. It is split on "&", and each trimmed, lowercased term is matched
     * as a substring of either normalized name; "Pizza & sushi" gives the terms "pizza" and
     * "sushi". Results of all terms are merged without duplicates in the order found, then
     * narrowed by cuisine type.
     */
    public List<Restaurant> search(CuisineType cuisineType, String query) {
        List<Restaurant> restaurants = new ArrayList<>();
        for(String q: query.split("&")) {
            QueryBuilder<Restaurant> builder = getSession().getRestaurantDao().queryBuilder();
            for (Restaurant rest: builder.where(
                    builder.or(
                            RestaurantDao.Properties.VirtualRestaurantNameNormalized.like("%" + q.trim().toLowerCase() + "%"),
                            RestaurantDao.Properties.PhysicalRestaurantNameNormalized.like("%" + q.trim().toLowerCase() + "%")
                    )
            ).list()) {
                // Duplicates are dropped with contains, which relies on Restaurant equality and
                // scans the list once per row.
                if(!restaurants.contains(rest)) {
                    restaurants.add(rest);
                }
            }
            // Cuisine types are loaded for the list built so far, after this term's menu item
            // matches are added.
            addRestaurantsFromSectionItemDB(restaurants, q.trim());
            loadCuisineRelations(restaurants);
        }

        // The filter checks the cuisine types attached inside the loop; a null cuisine type
        // returns the list unfiltered.
        return filterByCuisineType(cuisineType, restaurants);
    }

    /**
     * Section ids found by the query give menu ids, which give restaurants by virtual id; a
     * restaurant already in the list is not added again.
     */
    private void addRestaurantsFromMenuSection(List<Restaurant> restaurants, String query) {
        if(query != null && !query.isEmpty()) {
            for (Restaurant rest :
                    getRestaurants(
                            mMenuDBService.getParentListId(
                                    mMenuSectionDBService.getParentListIdByQuery(query)
                            )
                    )) {
                if(!restaurants.contains(rest)) {
                    restaurants.add(rest);
                }
            }
        }
    }

    /**
     * Item name match gives section ids, which give menu ids, which give restaurants by virtual
     * id. Section ids go in chunks of MAX_COUNT_VARIABLES (50), so each IN query gets at most 50
     * ids. A null or empty query adds nothing.
     */
    private void addRestaurantsFromSectionItemDB(List<Restaurant> restaurants, String query) {
        if(query != null && !query.isEmpty()) {
            // Each chunk is turned into menu ids and then restaurants, so a restaurant reached
            // through several chunks is still added only once.
            for(List<Long> ids: chopped(mSectionItemDBService.getParentListIdByQuery(query), MAX_COUNT_VARIABLES)) {
                for (Restaurant rest :
                        getRestaurants(
                                mMenuDBService.getParentListId(
                                        mMenuSectionDBService.getParentListId(
                                                ids
                                        )
                                )
                        )) {
                    if (!restaurants.contains(rest)) {
                        restaurants.add(rest);
                    }
                }
            }
        }
    }

    /**
     * Keeps only restaurants whose loaded cuisine types contain the given one, using CuisineType
     * equality; cuisine types must already be attached, as search does. A null type returns the
     * same list.
     */
    protected List<Restaurant> filterByCuisineType(CuisineType cuisineType, List<Restaurant> restaurants) {
        if (cuisineType != null) {
            List<Restaurant> result = new ArrayList<>();

            for (Restaurant restaurant : restaurants) {
                if (restaurant.getCuisineTypes().contains(cuisineType)) {
                    result.add(restaurant);
                }
            }

            restaurants = result;
        }

        return restaurants;
    }

    /**
     * For each restaurant the old relations are deleted and one relation per cuisine type is
     * collected, and all new relations are then saved in one saveAll. For example, a restaurant
     * with two cuisine types and one with none give two relations, and the second restaurant still
     * loses its old ones.
     */
    protected void saveCuisineRelations(List<Restaurant> restaurants) {
        List<RestaurantToCuisine> relations = new ArrayList<>(restaurants.size());

        for (Restaurant restaurant : restaurants) {
            long virtualId = restaurant.getVirtualRestaurantId();
            long physicalId = restaurant.getPhysicalRestaurantId();
            //delete previous relations for only this virtual/physical place
            mRestaurantToCuisineDBService.deleteByRestaurantId(virtualId, physicalId);

            for (CuisineType type : restaurant.getCuisineTypes()) {
                RestaurantToCuisine relation = new RestaurantToCuisine();
                relation.setCuisineId(type.getId());
                relation.setVirtualRestaurantId(virtualId);
                relation.setPhysicalRestaurantId(physicalId);

                relations.add(relation);
            }
        }

        mRestaurantToCuisineDBService.saveAll(relations);
    }

    /**
     * Builds one id list per key column, fetches the matching relations, groups cuisine ids under
     * a "virtualId_physicalId" key such as "12_3", loads all needed cuisine types in one readByIds
     * call, and then gives each restaurant a fresh list.
     */
    protected void loadCuisineRelations(List<Restaurant> restaurants) {
        List<Long> virtualRestaurantIds = new ArrayList<>(restaurants.size());
        List<Long> physicalRestaurantIds = new ArrayList<>(restaurants.size());

        for (Restaurant restaurant : restaurants) {
            virtualRestaurantIds.add(restaurant.getVirtualRestaurantId());
            physicalRestaurantIds.add(restaurant.getPhysicalRestaurantId());
        }

        Set<Long> cuisineIds = new HashSet<>();
        Map<String, List<Long>> restaurantToCuisines = new HashMap<>();

        for (RestaurantToCuisine relation : mRestaurantToCuisineDBService.readByRestaurantIds(virtualRestaurantIds, physicalRestaurantIds)) {
            cuisineIds.add(relation.getCuisineId());
            // The string key re-pairs the two ids, since the relation read checks each id list on
            // its own.
            String id = relation.getVirtualRestaurantId() + "_" + relation.getPhysicalRestaurantId();
            if (!restaurantToCuisines.containsKey(id)) {
                restaurantToCuisines.put(id, new ArrayList<Long>());
            }

            restaurantToCuisines.get(id).add(relation.getCuisineId());
        }

        Map<Long, CuisineType> cuisines = new HashMap<>();

        for (CuisineType cuisine : mCuisineTypeDBService.readByIds(new ArrayList<>(cuisineIds))) {
            cuisines.put(cuisine.getId(), cuisine);
        }

        for (Restaurant restaurant: restaurants) {
            String id = restaurant.getVirtualRestaurantId() + "_" + restaurant.getPhysicalRestaurantId();
            List<CuisineType> cuisineTypes = new ArrayList<>();
            // The list is set before it is filled, so a restaurant with no relations ends with an
            // empty list, not an old one.
            restaurant.setCuisineTypes(cuisineTypes);

            if (restaurantToCuisines.containsKey(id)) {
                for (Long cuisineId : restaurantToCuisines.get(id)) {
                    // Cuisine ids with no stored cuisine type are skipped.
                    if (cuisines.containsKey(cuisineId)) {
                        cuisineTypes.add(cuisines.get(cuisineId));
                    }
                }
                // Details are read only for restaurants marked closed (open is false, not null)
                // that also have at least one relation.
                if(restaurant.getOpen() != null && restaurant.getOpen() == false){
                    restaurant.setDetails(mRestaurantDetailsDBService.readByRestaurant(restaurant));
                }
            }
        }
    }


}
