/*
 * Sends a new delivery address to the map REST service and returns the server's wrapped response,
 * whose payload is typed as an Integer. The address model is stored at construction and passed as
 * is when the request runs, with retries governed by BaseRequest.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.MapRestService;

public class AddDeliveryLocationRequest extends BaseRequest<ResponseServerModel<Integer>, MapRestService> {

    protected DeliveryAddressServerModel mDeliveryAddress;

    public AddDeliveryLocationRequest(DeliveryAddressServerModel deliveryAddress) {
        super((Class<ResponseServerModel<Integer>>) (Class<?>) ResponseServerModel.class, MapRestService.class);

        mDeliveryAddress = deliveryAddress;
    }

    @Override
    public ResponseServerModel<Integer> loadDataFromNetwork() throws Exception {

        ResponseServerModel<Integer> response = getService().addDeliveryLocation(mDeliveryAddress);
        return response;


    }
}
