/*
 * Loads the pickup restaurant list around the coordinates of mAddress as a chain: summaries by
 * latitude and longitude, then details for the returned ids, then previous orders. Each step is
 * started by the previous step's success listener. A failed details request posts a
 * RestaurantDetailsUpdateEvent with a null list and stops there. loadChainedDataFromServer runs
 * the base class's work before starting the chain. loadDataFromServer and loadPreviousOrders send
 * the first and last requests on their own.
 */
package ie.welvitec.welvitec_android.fragment.restaurans;

import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.RestaurantDetailsUpdateEvent;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.RestaurantSummariesResponse;
import ie.welvitec.welvitec_android.service.request.network.GetPreviousOrdersRequest;
import ie.welvitec.welvitec_android.service.request.network.PickupRestaurantDetailsRequest;
import ie.welvitec.welvitec_android.service.request.network.PickupRestaurantSummariesRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PickupRestaurantsFragment extends RestaurantsFragment {

    /**
     * Holds the most recent details request; each loadDetails call replaces it.
     */
    protected PickupRestaurantDetailsRequest requestLoadRestaurantsDetails;
    protected List<PickupRestaurantDetailsRequest> mQueueRequest = new ArrayList<>();

    @Override
    public void loadDataFromServer()
    {
        mSpiceManager.execute(new PickupRestaurantSummariesRequest(mAddress.getCoordinates().getLatitude(),
                mAddress.getCoordinates().getLongitude(),
                Settings.STEP_COUNT_LOAD_RESTAURANT, false), new PickupRestaurantSummariesRequestListener());
    }

    @Override
    public void loadPreviousOrders()
    {
        // Same request as loadReorders, with 1 as its third argument where the delivery list
        // passes 0.
        mSpiceManager.execute(new GetPreviousOrdersRequest(STEP_COUNT_LOAD_PREVIOUS_ORDER, 0, 1, mAddress.getCoordinates().toLocation()), new GetPreviousOrdersListener());
    }

    void loadSummaries()
    {
        mSpiceManager.execute(new PickupRestaurantSummariesRequest(mAddress.getCoordinates().getLatitude(),
                mAddress.getCoordinates().getLongitude(),
                Settings.STEP_COUNT_LOAD_RESTAURANT,false), new PickupRestaurantSummariesRequestListener());

    }

    public class PickupRestaurantSummariesRequestListener extends RestaurantSummariesRequestListener {

        @Override
        public void onRequestSuccess(RestaurantSummariesResponse result) {
            Timber.d("PickupRestaurantSummariesRequestListener success");
            super.onRequestSuccess(result);
            // Unlike the delivery list, the details request needs only the ids from this reply,
            // with no location id.
            loadDetails(result.getRestaurantIds());

        }
    }

    void loadDetails(List<Long> restaurantIds) {

        // getContext must be non-null here, so the fragment must still be attached when the
        // summaries reply arrives.
        requestLoadRestaurantsDetails = new PickupRestaurantDetailsRequest(getContext().getApplicationContext(), restaurantIds);
        mSpiceManager.execute(requestLoadRestaurantsDetails, new RestaurantDetailsRequestListener());

    }

    void loadReorders() {

        mSpiceManager.execute(new GetPreviousOrdersRequest(STEP_COUNT_LOAD_PREVIOUS_ORDER, 0, 1, mAddress.getCoordinates().toLocation()), new GetPreviousOrdersListener());

    }


    @Override
    void loadChainedDataFromServer()
    {

        super.loadChainedDataFromServer();

        loadSummaries();

    }

    public class RestaurantDetailsRequestListener extends BaseRequestListener<List<Long>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            // An accepted failure posts null in place of the id list and does not go on to
            // previous orders.
            if (checkFailAndContinue(spiceException)) {
                EventBus.getDefault().post(new RestaurantDetailsUpdateEvent(null));
            }
        }
        @Override
        public void onRequestSuccess(List<Long> listIdRestaurant) {

            Timber.d("RestaurantDetailsRequestListener success");

            EventBus.getDefault().post(new RestaurantDetailsUpdateEvent(listIdRestaurant));

            // Previous orders are requested only after the details request succeeds.
            loadReorders();

        }
    }

}
