/*
 * Asks the order REST service to cancel one order by id, first logging the id at debug level
 * through Timber, and returns the server's wrapped empty response. Unlike the voucher and bump
 * requests, its order id cannot be changed after construction.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.OrderRestService;

import timber.log.Timber;

public class CancelOrderRequest extends BaseRequest<ResponseServerModel<Void>, OrderRestService> {

    int mOrderId;

    public CancelOrderRequest(int orderId) {
        super((Class<ResponseServerModel<Void>>) (Class<?>) ResponseServerModel.class, OrderRestService.class);

        mOrderId = orderId;
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        Timber.d("shoot CancelOrderRequest " + mOrderId);

        return getService().cancelOrder(mOrderId);
    }
}
