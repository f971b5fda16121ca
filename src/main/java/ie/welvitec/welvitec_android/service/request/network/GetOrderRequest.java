/*
 * Fetches one previous order by its integer id from the order REST service and returns the server
 * envelope as received, without storing it.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;
import ie.welvitec.welvitec_android.service.rest.OrderRestService;

public class GetOrderRequest extends BaseRequest<ResponseServerModel<PreviousOrderDmServerModel>, OrderRestService> {
    int mOrderId, mRate;

    public GetOrderRequest(int orderId) {
        super((Class<ResponseServerModel<PreviousOrderDmServerModel>>) (Class<?>) ResponseServerModel.class, OrderRestService.class);
        mOrderId = orderId;
    }

    @Override
    public ResponseServerModel<PreviousOrderDmServerModel> loadDataFromNetwork() throws Exception {
        // Nothing is cached, so each run calls the service.
        return getService().getPreviousOrder(mOrderId);
    }
}
