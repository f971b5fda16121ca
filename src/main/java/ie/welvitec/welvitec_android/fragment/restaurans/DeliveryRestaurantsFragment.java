/*
 * Loads the delivery restaurant list for mAddress as a chain of requests: summaries first, then
 * details for the returned ids at the address's delivery location, then previous orders. Each step
 * is started from the previous step's success listener. A failed details request therefore posts a
 * RestaurantDetailsUpdateEvent with a null list and skips the previous orders.
 * loadChainedDataFromServer enters the chain after the base class's own work. loadDataFromServer
 * and loadPreviousOrders start the first and last steps directly.
 */
package ie.welvitec.welvitec_android.fragment.restaurans;

import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.RestaurantDetailsUpdateEvent;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.RestaurantSummariesResponse;
import ie.welvitec.welvitec_android.service.request.network.DeliveryRestaurantDetailsRequest;
import ie.welvitec.welvitec_android.service.request.network.DeliveryRestaurantSummariesRequest;
import ie.welvitec.welvitec_android.service.request.network.GetPreviousOrdersRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;

import java.util.List;

import timber.log.Timber;

public class DeliveryRestaurantsFragment extends RestaurantsFragment {


    @Override
    public void loadDataFromServer()
    {
        mSpiceManager.execute(new DeliveryRestaurantSummariesRequest(mAddress,
                Settings.STEP_COUNT_LOAD_RESTAURANT,false), new DeliveryRestaurantSummariesRequestListener(mAddress.getDeliveryLocationId()));
    }

    @Override
    public void loadPreviousOrders()
    {
        // Same request as loadReorders; its third argument is 0 here, where the pickup list passes
        // 1.
        mSpiceManager.execute(new GetPreviousOrdersRequest(STEP_COUNT_LOAD_PREVIOUS_ORDER, 0, 0, mAddress.getCoordinates().toLocation()), new GetPreviousOrdersListener());
    }


    void loadSummaries()
    {

        mSpiceManager.execute(new DeliveryRestaurantSummariesRequest(
                mAddress,Settings.STEP_COUNT_LOAD_RESTAURANT,false),new DeliveryRestaurantSummariesRequestListener(mAddress.getDeliveryLocationId()));

    }

    void loadDetails(List<Long> restaurantIds, int deliveryLocationId)
    {
        // Uses the application context, so getContext must be non-null, meaning the fragment must
        // still be attached when the summaries reply arrives.
        DeliveryRestaurantDetailsRequest requestLoadRestaurantsDetails = new DeliveryRestaurantDetailsRequest(getContext().getApplicationContext(),restaurantIds, deliveryLocationId);
        mSpiceManager.execute(requestLoadRestaurantsDetails, new RestaurantDetailsRequestListener());

    }

    void loadReorders() {

        mSpiceManager.execute(new GetPreviousOrdersRequest(STEP_COUNT_LOAD_PREVIOUS_ORDER, 0, 0, mAddress.getCoordinates().toLocation()), new GetPreviousOrdersListener());

    }


    @Override
    void loadChainedDataFromServer()
    {

        super.loadChainedDataFromServer();

        loadSummaries();

    }

    public class DeliveryRestaurantSummariesRequestListener extends RestaurantSummariesRequestListener {

        /**
         * Fixed when the summaries request is made, so the details request uses that location id
         * even if mAddress changes in the meantime.
         */
        protected int mDeliveryLocationId;

        public DeliveryRestaurantSummariesRequestListener(Integer deliveryLocationId) {
            // A missing location id leaves it 0, as in the request.
            this.mDeliveryLocationId=deliveryLocationId != null ? deliveryLocationId : 0;
        }

        @Override
        public void onRequestSuccess(RestaurantSummariesResponse result) {
            Timber.d("DeliveryRestaurantSummariesRequest success");
            super.onRequestSuccess(result);
            // The details request is built from the ids in this summaries reply.
            loadDetails (result.getRestaurantIds(), mDeliveryLocationId);

        }
    }

    public class RestaurantDetailsRequestListener extends BaseRequestListener<List<Long>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            // On an accepted failure the event carries null, and previous orders are not loaded.
            if (checkFailAndContinue(spiceException)) {
                EventBus.getDefault().post(new RestaurantDetailsUpdateEvent(null));
            }
        }
        @Override
        public void onRequestSuccess(List<Long> listIdRestaurant) {

            Timber.d("RestaurantDetailsRequest success");

            EventBus.getDefault().post(new RestaurantDetailsUpdateEvent(listIdRestaurant));

            // Previous orders load only after the details request succeeds, which ends the chain.
            loadReorders();

        }
    }
}
