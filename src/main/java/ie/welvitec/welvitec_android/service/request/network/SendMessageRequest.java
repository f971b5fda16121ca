/*
 * Sends a contact message with the given email and text through the sharing service and returns
 * the reply unchanged; neither value is checked or trimmed before it is sent.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.SharingRestService;

public class SendMessageRequest extends BaseRequest<ResponseServerModel<Void>, SharingRestService> {

    String mEmail;
    String mMessage;

    public SendMessageRequest(String email, String message) {
        super((Class<ResponseServerModel<Void>>) (Class) ResponseServerModel.class, SharingRestService.class);

        mEmail = email;
        mMessage = message;
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        return getService().contactUs(mEmail,mMessage);
    }

}
