/*
 * Wraps a new email address in a body when constructed. When run, it first writes that address
 * into the cached account details held by Settings, if there are any, and then sends it by PUT to
 * the account service.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.support.annotation.NonNull;

import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.PutStringServerModel;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

/**
 * This request stores the new email address each time a new is selected by the user.
 *
 */
public class UpdateEmailAddressRequest extends BaseRequest<ResponseServerModel<Void>, AccountRestService> {

    private final PutStringServerModel.EmailAddress emailAddress;

    public UpdateEmailAddressRequest(@NonNull String newEmailAddress) {
        super((Class<ResponseServerModel<Void>>) (Class<?>) ResponseServerModel.class,
                AccountRestService.class);
        emailAddress = new PutStringServerModel.EmailAddress(newEmailAddress);
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        final Settings settings = Settings.getInstance();
        // The local copy is updated before the network call, so it holds the new address even if
        // the PUT then throws. When no account details are cached, only the server is updated.
        if (settings.getUserAccountDetail() != null) {
            settings.getUserAccountDetail().setEmailAddress(emailAddress.emailAddress);
        }
        return getService().putEmailAddress(emailAddress);
    }
}
