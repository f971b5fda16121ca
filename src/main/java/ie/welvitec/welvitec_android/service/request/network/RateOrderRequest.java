/*
 * Sends a rating for one order through the order service, passing the order id and rating exactly
 * as given, and returns the server's reply without looking at it.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.OrderRestService;

public class RateOrderRequest extends BaseRequest<ResponseServerModel<Void>, OrderRestService> {

    int mOrderId;
    int mRate;

    public RateOrderRequest(int orderId,int rate) {
        super((Class<ResponseServerModel<Void>>) (Class) ResponseServerModel.class, OrderRestService.class);

        mOrderId = orderId;
        mRate = rate;
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        return getService().rateOrder(mOrderId,mRate);
    }
}
