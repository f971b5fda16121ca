/*
 * Builds the submit-order body from an order id, a payment account id and a chef note, then posts
 * it to the order service and returns the server's submit response. The body is kept in a field,
 * so changeOrderId can replace the order id after construction and the next loadDataFromNetwork
 * sends the new id.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.SubmitOrderResponseDm;
import ie.welvitec.welvitec_android.model.request.RequestSubmitOrderServerModel;
import ie.welvitec.welvitec_android.service.rest.OrderRestService;

/**
 * This is a request that notify the server that you confirm your order and want to pay
 */
public class SubmitOrderRequest  extends
        BaseRequest<ResponseServerModel<SubmitOrderResponseDm>, OrderRestService>
 implements IRequestWithUnstableOrderId {

    RequestSubmitOrderServerModel mSubmitOrderServerModel=new RequestSubmitOrderServerModel();

    public SubmitOrderRequest(int orderId, int paymentAccountId, String chef_note ) {
        super((Class<ResponseServerModel<SubmitOrderResponseDm>>) (Class<?>) ResponseServerModel.class,
                OrderRestService.class);
        mSubmitOrderServerModel.setChefNote(chef_note);
        mSubmitOrderServerModel.setOrderId(orderId);
        mSubmitOrderServerModel.setPaymentAccountId(paymentAccountId);
    }

    @Override
    public ResponseServerModel<SubmitOrderResponseDm> loadDataFromNetwork()  throws Exception{
        return getService().submitOrder(mSubmitOrderServerModel);

    }

    /**
     * Only the order id is replaced; the payment account id and chef note stay as set in the
     * constructor.
     */
    @Override
    public void changeOrderId(int orderId) {
        mSubmitOrderServerModel.setOrderId(orderId);
    }
}
