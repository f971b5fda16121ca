/*
 * Keeps one payment account id from construction. When loadDataFromNetwork runs, it passes that id
 * to the payment REST service to make it the default account and returns the response envelope
 * without payload.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.PaymentRestService;

/**
 * Set a new default payment account
 *
 */
public class SetDefaultPaymentAccount extends
        BaseRequest<ResponseServerModel<Void>, PaymentRestService> {

    int mDefaultId;

    public SetDefaultPaymentAccount(int id) {
        super((Class<ResponseServerModel<Void>>) (Class<?>) ResponseServerModel.class,
                PaymentRestService.class);
        mDefaultId=id;
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        return getService().setDefaultPaymentAccount(mDefaultId);
    }
}
