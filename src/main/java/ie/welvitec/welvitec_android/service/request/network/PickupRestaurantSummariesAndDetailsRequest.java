/*
 * Loads one page of pickup restaurants near a coordinate, together with their details, in one
 * background request. It fetches summaries with skip and count and collects their physical ids in
 * reply order. It then fetches details for exactly those ids and saves them, which may start the
 * refresh alarm, and after that saves the summaries as local restaurants. The result pairs the
 * local ids with the physical ids, both in reply order, so entry i of each list is the same
 * restaurant. Saving the summaries also marks restaurants as loaded in Settings unless the request
 * was made as a service request.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.content.Context;
import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.RestaurantSummariesResponse;
import ie.welvitec.welvitec_android.model.net.restaurant.CuisineTypeServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.PickupRestaurantDetails;
import ie.welvitec.welvitec_android.model.net.restaurant.PickupRestaurantSummary;
import ie.welvitec.welvitec_android.model.request.RequestPickupRestaurantDetailsList;
import ie.welvitec.welvitec_android.service.RestaurantStatusLoaderService;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDBService;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;
import ie.welvitec.welvitec_android.util.FindMinTimeForUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PickupRestaurantSummariesAndDetailsRequest extends BaseRequest<RestaurantSummariesResponse, RestaurantRestService> {

    /**
     * Number of leading results to skip; it is passed straight to the server together with mCount
     * to page through results.
     */
    protected int mSkip;
    protected int mCount;
    protected double mLatitude;
    protected double mLongitude;
    protected RestaurantDBService mRestaurantDBService;
    protected RestaurantDetailsDBService mRestaurantDetailsDBService;
    /**
     * When true, saving restaurants leaves the loaded flag in Settings unchanged.
     */
    protected boolean mIsServiceRequest;
    private Context mContext;

    public PickupRestaurantSummariesAndDetailsRequest(Context context, double latitude, double longitude, int skip, int count, boolean isServiceRequest) {
        super(RestaurantSummariesResponse.class, RestaurantRestService.class);

        mSkip = skip;
        mCount = count;
        mLatitude = latitude;
        mLongitude = longitude;
        mRestaurantDBService = DaoServiceFactory.getInstance().getService(RestaurantDBService.class);
        mRestaurantDetailsDBService = DaoServiceFactory.getInstance().getService(RestaurantDetailsDBService.class);
        mIsServiceRequest = isServiceRequest;
        mContext = context;
    }

    @Override
    public RestaurantSummariesResponse loadDataFromNetwork() throws Exception {
        ResponseServerModel<List<PickupRestaurantSummary>> response =
                getService().pickupPhysicalRestaurantSummariesFromCoordinates(mLatitude, mLongitude, mSkip, mCount);
        List<Long> ids = new ArrayList<>();
        for(PickupRestaurantSummary rest : response.getData()){
            ids.add(rest.getPhysicalRestaurantId());
        }

        RequestPickupRestaurantDetailsList detailsList = new RequestPickupRestaurantDetailsList();
        detailsList.setPhysicalRestaurantIds(ids);
        // Details are asked for the same ids just received, so they cover exactly this page.
        ResponseServerModel<List<PickupRestaurantDetails>> details = getService().pickupRestaurantDetailsList(detailsList);
        // Details are saved before the summaries, so an exception while saving the summaries still
        // leaves the details written.
        saveRestaurantsDetails(details.getData());
        return new RestaurantSummariesResponse(saveRestaurants(response.getData()), ids);
    }

    /**
     * Converts each summary and its cuisine types to a local Restaurant and hands the whole list
     * to swap under the shared lock. It then reads each local id, in the same order as the input.
     */
    protected List<Long> saveRestaurants(List<PickupRestaurantSummary> restaurants) throws Exception {
        List<Restaurant> localRestaurants = new ArrayList<>(restaurants.size());
        for (PickupRestaurantSummary restaurant : restaurants) {
            Restaurant localRestaurant = restaurant.toLocalModel();
            List<CuisineType> cuisineTypes = new ArrayList<>(restaurant.getCuisineTypes().size());
            for (CuisineTypeServerModel cuisineType : restaurant.getCuisineTypes()) {
                cuisineTypes.add(cuisineType.toLocalModel());
            }
            localRestaurant.setCuisineTypes(cuisineTypes);
            localRestaurants.add(localRestaurant);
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

    protected void saveRestaurantsDetails(@Nullable List<PickupRestaurantDetails> details) {
        // Null or empty details skip both swap and the alarm check.
        if (details == null || details.size() == 0) {
            return;
        }
        final List<RestaurantDetails> detailsLocal = new ArrayList<>(details.size());
        for (PickupRestaurantDetails restDetails : details) {
            detailsLocal.add(restDetails.toLocalModel());
        }
        mRestaurantDetailsDBService.swap(detailsLocal);

        // If the shortest update period among these details is 60 seconds, the alarm time is now
        // plus 60000 ms.
        final long timeForUpdate = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(FindMinTimeForUpdate.getMinPeriodSecondsForUpdate(detailsLocal));
        // A stored time of 0 means none is set; otherwise the alarm starts only if it would fire
        // earlier than the stored time.
        if (Settings.getInstance().getTimeForUpdateDetails() == 0 || timeForUpdate < Settings.getInstance().getTimeForUpdateDetails()) {
            RestaurantStatusLoaderService.startAlarm(mContext, timeForUpdate);
        }
    }
}
