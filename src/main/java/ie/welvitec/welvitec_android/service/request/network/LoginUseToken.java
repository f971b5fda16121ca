/*
 * Logs in with a stored login token, sending it together with a messaging token to the account
 * service.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

public class LoginUseToken extends BaseRequest<ResponseServerModel<Void>, AccountRestService> {

    private String mGCMToken;

    public LoginUseToken(String gcmToken) {
        super((Class<ResponseServerModel<Void>>) (Class<?>) ResponseServerModel.class, AccountRestService.class);
        mGCMToken = gcmToken;
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        // The login token is read from settings when the request runs, not when it is built, so a
        // token stored after construction is still used.
        String loginToken = Settings.getInstance().getmLoginToken();
        return getService().loginUsingToken(loginToken, mGCMToken);
    }
}
