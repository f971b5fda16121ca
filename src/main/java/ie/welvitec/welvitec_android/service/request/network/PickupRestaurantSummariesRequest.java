/*
 * Loads the first page of pickup restaurant summaries near a coordinate, without details, and
 * saves them as local restaurants. Physical ids are collected in reply order, and the local ids
 * come back in that same order, so entry i of each list in the result is the same restaurant.
 * Saving marks restaurants as loaded in Settings unless the request is a service request.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.util.Log;

import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.RestaurantSummariesResponse;
import ie.welvitec.welvitec_android.model.net.restaurant.CuisineTypeServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.PickupRestaurantSummary;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;

import java.util.ArrayList;
import java.util.List;

public class PickupRestaurantSummariesRequest extends BaseRequest<RestaurantSummariesResponse, RestaurantRestService> {

    /**
     * The most summaries to ask for; the skip sent to the server is always 0, so only the first
     * page is loaded.
     */
    protected int mCount;
    protected double mLatitude;
    protected double mLongitude;
    protected RestaurantDBService mRestaurantDBService;
    /**
     * When true, the loaded flag in Settings is not set.
     */
    protected boolean mIsServiceRequest;

    public PickupRestaurantSummariesRequest(double latitude, double longitude, int count, boolean isServiceRequest) {
        super(RestaurantSummariesResponse.class, RestaurantRestService.class);

        mCount = count;
        mLatitude = latitude;
        mLongitude = longitude;
        mRestaurantDBService = DaoServiceFactory.getInstance().getService(RestaurantDBService.class);
        mIsServiceRequest = isServiceRequest;
    }

    @Override
    public RestaurantSummariesResponse loadDataFromNetwork() throws Exception {
        ResponseServerModel<List<PickupRestaurantSummary>> response =
                getService().pickupPhysicalRestaurantSummariesFromCoordinates(mLatitude, mLongitude, 0, mCount);
        List<Long> physicalIds = new ArrayList<>();
        // A null data list throws here, before anything is saved.
        for(PickupRestaurantSummary rest : response.getData()){
            physicalIds.add(rest.getPhysicalRestaurantId());
        }
        return new RestaurantSummariesResponse(saveRestaurants(response.getData()), physicalIds);
    }

    /**
     * Builds local Restaurant models with their cuisine types and hands them to swap under the
     * lock shared with other loaders. It then returns each local id in input order; an empty input
     * still calls swap with an empty list.
     */
    protected List<Long> saveRestaurants(List<PickupRestaurantSummary> restaurants) throws Exception {
        List<Restaurant> localRestaurants = new ArrayList<>(restaurants.size());
        for (PickupRestaurantSummary restaurant : restaurants) {
            Restaurant localRestaurant = restaurant.toLocalModel();
            // Cuisine types are converted one by one and attached to the local model before it is
            // stored.
            List<CuisineType> cuisineTypes = new ArrayList<>(restaurant.getCuisineTypes().size());
            for (CuisineTypeServerModel cuisineType : restaurant.getCuisineTypes()) {
                cuisineTypes.add(cuisineType.toLocalModel());
            }
            localRestaurant.setCuisineTypes(cuisineTypes);
            localRestaurants.add(localRestaurant);
            if (restaurant.getPhysicalRestaurantId() == 1697) {
                Log.d("LOAD_FAIL", " RESTAURANT SUMMARIES 1697  is " + restaurant.getIsOpen());
            }
        }
        // swap and loaded flag share one lock so other loaders see a consistent state
        synchronized (Settings.restaurantsWasLoadedLock) {
            mRestaurantDBService.swap(localRestaurants);

            if (!mIsServiceRequest) {
                Settings.getInstance().setRestaurantsWasLoaded(true);
            }
        }
        List<Long> idLocalRestaurants = new ArrayList<>(localRestaurants.size());
        for (Restaurant localRest : localRestaurants) {
            idLocalRestaurants.add(localRest.getId());
        }
        return idLocalRestaurants;
    }
}
