/*
 * Registers a card payment account with the payment REST service, sending the request model given
 * at construction unchanged. It returns the server's wrapped response, whose payload is typed as
 * an Integer. The model field is protected, so a subclass can replace it before the request runs.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.RequestCardPaymentAccountServerModel;
import ie.welvitec.welvitec_android.service.rest.PaymentRestService;

public class CreateCardPaymentRequest extends BaseRequest<ResponseServerModel<Integer>, PaymentRestService> {

    protected RequestCardPaymentAccountServerModel mCardPaymentServerModel;


    public CreateCardPaymentRequest(RequestCardPaymentAccountServerModel cardPaymentServerModel) {
        super((Class<ResponseServerModel<Integer>>) (Class<?>) ResponseServerModel.class, PaymentRestService.class);

        mCardPaymentServerModel = cardPaymentServerModel;
    }

    @Override
    public ResponseServerModel<Integer> loadDataFromNetwork() throws Exception {
        return getService().createCardPaymentAccount(mCardPaymentServerModel);

    }
}
