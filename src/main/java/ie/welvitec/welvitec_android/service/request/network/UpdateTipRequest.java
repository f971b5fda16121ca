/*
 * Sends a new tip amount for one order to the order service. The order id can be replaced through
 * changeOrderId before the request runs, while the amount stays as given in the constructor.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.OrderRestService;

/**
 * This Request allow user to update his tip for a specific order
 */
public class UpdateTipRequest extends
        BaseRequest<ResponseServerModel<Void>, OrderRestService> implements IRequestWithUnstableOrderId {

    int mOrderId;
    double mNewTipAmount;


    public UpdateTipRequest(int orderId, double tipAmount) {
        super((Class<ResponseServerModel<Void>>) (Class<?>) ResponseServerModel.class,
                OrderRestService.class);
        mOrderId=orderId;
        mNewTipAmount=tipAmount;
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork()  throws Exception{
        // Both values travel in the query string; for example, order 42 with amount 2.5 becomes
        // OrderId=42&newTipAmount=2.5.
        return getService().updateTip(mOrderId, mNewTipAmount);
    }

    @Override
    public void changeOrderId(int orderId) {
        mOrderId=orderId;
    }
}
