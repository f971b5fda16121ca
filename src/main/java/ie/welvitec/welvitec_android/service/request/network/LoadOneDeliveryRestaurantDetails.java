/*
 * Fetches the details of one restaurant for a given delivery location, stores a local copy through
 * the restaurant details database service, and returns the server envelope. The database service
 * is looked up once in the constructor and used after each fetch that returns data.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.DeliveryRestaurantDetails;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;

public class LoadOneDeliveryRestaurantDetails extends BaseRequest<ResponseServerModel<DeliveryRestaurantDetails>, RestaurantRestService> {

    protected long mVirtualRestaurantId;
    protected int mDeliveryLocationId;
    protected RestaurantDetailsDBService mRestaurantDetailsDBService;

    /**
     * The arguments come as virtual restaurant id, then delivery location id.
     */
    public LoadOneDeliveryRestaurantDetails(long virtualId, int deliveryId) {
        super((Class<ResponseServerModel<DeliveryRestaurantDetails>>) (Class<?>) ResponseServerModel.class, RestaurantRestService.class);
        mDeliveryLocationId = deliveryId;
        mVirtualRestaurantId = virtualId;
        mRestaurantDetailsDBService = DaoServiceFactory.getInstance().getService(RestaurantDetailsDBService.class);
    }

    @Override
    public ResponseServerModel<DeliveryRestaurantDetails> loadDataFromNetwork() throws Exception {
        ResponseServerModel<DeliveryRestaurantDetails> response = getService().deliveryRestaurantDetails(mVirtualRestaurantId, mDeliveryLocationId);
        // Saving happens before returning, so the local copy is current by the time the caller
        // sees the result.
        saveRestaurantsDetails(response.getData());
        return response;
    }

    protected void saveRestaurantsDetails(@Nullable DeliveryRestaurantDetails details) {
        // An envelope without data stores nothing but is still returned to the caller.
        if (details != null) {
            RestaurantDetails r = details.toLocalModel();
            mRestaurantDetailsDBService.save(r);
        }
    }
}
