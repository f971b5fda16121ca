/*
 * Logs in with a phone number and SMS code, and on a successful reply stores the session cookie,
 * the login time and the login token in the shared Settings singleton. It then makes two more
 * blocking calls on the same account service. The first gets account details, which decide whether
 * Intercom sees an identified or an unidentified user. The second gets the payment accounts. A
 * failed reply skips all of this and is returned as is.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.util.Log;

import com.google.gson.Gson;

import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.AccountDetailServerModel;
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.RequestLoginUsingPhoneNumberServerModel;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class LoginUsingPhoneNumberAndCodeSmsRequest extends BaseRequest<ResponseServerModel<String>, AccountRestService> {

    private String KEY_COOKIE = "Set-Cookie";

    RequestLoginUsingPhoneNumberServerModel mPhoneNumberServerModel;

    public LoginUsingPhoneNumberAndCodeSmsRequest(RequestLoginUsingPhoneNumberServerModel phoneNumberServerModel) {
        // A class literal cannot carry type arguments, so the raw class is cast through Class to
        // the generic type the base class expects; the cast is unchecked.
        super((Class<ResponseServerModel<String>>) (Class) ResponseServerModel.class, AccountRestService.class);

        mPhoneNumberServerModel = phoneNumberServerModel;

        // The stored push id is set as the token only when it is non-null and non-empty; the model
        // is the caller's own object, so the caller sees this change.
        if (Settings.getInstance().getGCMId() != null && !Settings.getInstance().getGCMId().isEmpty()) {
            mPhoneNumberServerModel.setApnToken(Settings.getInstance().getGCMId());
        }
    }

    @Override
    public ResponseServerModel<String> loadDataFromNetwork() throws Exception {
        Response response = getService().loginUsingPhoneNumber(mPhoneNumberServerModel);
        Gson gson = new Gson();
        // The body is decoded with the platform default charset and parsed against the raw class,
        // so Gson gets no type argument for the data field.
        ResponseServerModel<String> result = gson.fromJson(new String(((TypedByteArray) response.getBody()).getBytes()), ResponseServerModel.class);
        if (result.isSuccess()) {
            for (Header header : response.getHeaders()) {
                // Compared with equals, so only a header name in this exact case matches.
                if (KEY_COOKIE.equals(header.getName())) {
                    // Keeps only the text before the first semicolon, so "sid=abc; Path=/" is
                    // stored as "sid=abc"; the break means only the first matching header is used.
                    Settings.getInstance().setCookie(header.getValue().split(";")[0]);
                    Settings.getInstance().setmTimeLogin(System.currentTimeMillis());
                    Settings.getInstance().save();
                    break;
                }
            }

            if (result.getData() != null) {
                Settings.getInstance().setmLoginToken(result.getData());
                Settings.getInstance().save();
            }

            Settings.getInstance().setUserAccountDetail((AccountDetailServerModel) ((AccountRestService) getService()).getAccountdetails().getData());

            if (Settings.getInstance().getUserAccountDetail() != null) {
                Log.i("TAG", "getUserAccountDetail != null, white label userId == " + Settings.getInstance().getUserAccountDetail().getWhiteLabelUserId());
                // The numeric id is turned into a string by appending an empty string.
                Intercom.client().registerIdentifiedUser(new Registration().withUserId(Settings.getInstance().getUserAccountDetail().getWhiteLabelUserId() + ""));
                Settings.getInstance().updateIntercomParamsOnServer();
            } else {
                Log.i("TAG", "getUserAccountDetail == null, user unregistered");
                Intercom.client().registerUnidentifiedUser();
            }

            List<PaymentAccountServerModel> paymentAccountServerModels = ((AccountRestService) getService()).getPaymentAccounts().getData();
            for (PaymentAccountServerModel card : paymentAccountServerModels) {
                if (card.getIsDefaultPaymentMethod() != null && card.getIsDefaultPaymentMethod()) {
                    break;
                }
            }
        }

        return result;
    }
}
