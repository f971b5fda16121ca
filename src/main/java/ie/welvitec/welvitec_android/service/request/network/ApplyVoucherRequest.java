/*
 * Applies a voucher code to an order for a given payment account through the order REST service,
 * and returns the server's list of applied codes. The order id is not final: changeOrderId
 * replaces it, so a request built earlier sends whichever id was last set at the moment
 * loadDataFromNetwork runs.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ApplyCodeToOrder;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.OrderRestService;

import java.util.List;

public class ApplyVoucherRequest extends BaseRequest<ResponseServerModel<List<ApplyCodeToOrder>>, OrderRestService> implements IRequestWithUnstableOrderId {

    private String mVoucher;
    private int mOrderId;
    private int mPaymentId;

    public ApplyVoucherRequest(int orderId, int paymentId, String voucher) {
        super((Class<ResponseServerModel<List<ApplyCodeToOrder>>>) (Class<?>) ResponseServerModel.class, OrderRestService.class);

        mOrderId = orderId;
        mPaymentId = paymentId;
        mVoucher = voucher;
    }

    @Override
    public ResponseServerModel<List<ApplyCodeToOrder>> loadDataFromNetwork() throws Exception {
        return getService().applyVoucherCodeToOrder(mOrderId, mVoucher, mPaymentId);
    }


    @Override
    public void changeOrderId(int orderId) {
        mOrderId = orderId;
    }
}
