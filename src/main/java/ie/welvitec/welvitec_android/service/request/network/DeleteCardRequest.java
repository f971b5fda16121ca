/*
 * Deletes one payment account by id through the payment REST service. The result type is Void, so
 * a successful run carries no data.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.service.rest.PaymentRestService;

public class DeleteCardRequest extends BaseRequest<Void, PaymentRestService> {

    protected int mPaymentId;

    public DeleteCardRequest(int paymentId) {
        super(Void.class, PaymentRestService.class);

        mPaymentId = paymentId;
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        return getService().deletePaymentAccount(mPaymentId);
    }
}
