package ie.welvitec.welvitec_android.service.request.network;

import android.util.Log;

import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.PaymentRestService;

import java.util.List;

/**
 * Loads the user's saved payment accounts. Any exception from the call is passed on to the
 * caller.
 */
public class GetListPaymentAccount extends BaseRequest<ResponseServerModel<List<PaymentAccountServerModel>>, PaymentRestService> {

    public GetListPaymentAccount() {
        super((Class<ResponseServerModel<List<PaymentAccountServerModel>>>) (Class<?>) ResponseServerModel.class, PaymentRestService.class);
    }

    @Override
    public ResponseServerModel<List<PaymentAccountServerModel>> loadDataFromNetwork() throws Exception {
        ResponseServerModel<List<PaymentAccountServerModel>> listResponseServerModel = getService().getPaymentAccounts();
        if(listResponseServerModel != null) {
            for (PaymentAccountServerModel paymentAccountServerModel : listResponseServerModel.getData()) {
                if(paymentAccountServerModel.getIsDefaultPaymentMethod() != null && paymentAccountServerModel.getIsDefaultPaymentMethod()) {
                    break;
                }
            }
        } else {
            Log.e("TAG", "listResponseServerModel == null");
            // Never returns null. A null response yields a new empty envelope, so callers must check
            // its contents rather than the reference.
            listResponseServerModel = new ResponseServerModel<>();
        }
        return listResponseServerModel;
    }
}
