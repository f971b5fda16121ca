/*
 * Asks the account service for an SMS code using the given request model, and returns the reply,
 * whose data is typed as an Integer, without reading it.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.RequestCodeSmsServerModel;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

public class SendPhoneNumberRequest extends BaseRequest<ResponseServerModel<Integer>, AccountRestService> {

    RequestCodeSmsServerModel mSmsServerModel;

    public SendPhoneNumberRequest(RequestCodeSmsServerModel requestCodeSmsServerModel) {
        // The raw class cast is unchecked, because a class literal cannot carry the Integer type
        // argument.
        super((Class<ResponseServerModel<Integer>>) (Class) ResponseServerModel.class, AccountRestService.class);
        mSmsServerModel = requestCodeSmsServerModel;
    }

    @Override
    public ResponseServerModel<Integer> loadDataFromNetwork() throws Exception {
        ResponseServerModel<Integer> response = getService().requestCodeSms(mSmsServerModel);
        return response;
    }
}
