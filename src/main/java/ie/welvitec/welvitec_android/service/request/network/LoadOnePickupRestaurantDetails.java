/*
 * Fetches the pickup details of one physical restaurant, keyed only by its id, stores a local copy
 * through the restaurant details database service, and returns the server envelope. The delivery
 * and pickup requests both write the same local RestaurantDetails type.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.PickupRestaurantDetails;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;

public class LoadOnePickupRestaurantDetails extends BaseRequest<ResponseServerModel<PickupRestaurantDetails>, RestaurantRestService> {

    protected long mPhisycalRestaurant;
    /**
     * Obtained once when the request is built and reused by every load.
     */
    protected RestaurantDetailsDBService mRestaurantDetailsDBService;

    public LoadOnePickupRestaurantDetails(long phisycalRestaurant) {
        super((Class<ResponseServerModel<PickupRestaurantDetails>>) (Class<?>) ResponseServerModel.class, RestaurantRestService.class);
        mPhisycalRestaurant = phisycalRestaurant;
        mRestaurantDetailsDBService = DaoServiceFactory.getInstance().getService(RestaurantDetailsDBService.class);
    }

    @Override
    public ResponseServerModel<PickupRestaurantDetails> loadDataFromNetwork() throws Exception {
        ResponseServerModel<PickupRestaurantDetails> response = getService().pickupRestaurantDetails(mPhisycalRestaurant);
        // The local copy is written before the response is returned to the caller.
        saveRestaurantsDetails(response.getData());
        return response;
    }

    protected void saveRestaurantsDetails(@Nullable PickupRestaurantDetails details) {
        // Null data is skipped, leaving any stored details as they were; the envelope is still
        // returned.
        if (details != null) {
            RestaurantDetails r = details.toLocalModel();
            mRestaurantDetailsDBService.save(r);
        }
    }
}
