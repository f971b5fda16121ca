/*
 * Loads the signed-in user's account details and passes them on to other parts of the app: a login
 * event, the install tracker, Mixpanel, the stored settings and Intercom. The steps run in a fixed
 * order inside loadDataFromNetwork. The tracker and Mixpanel steps sit in their own try blocks
 * that report failures to Sentry, so their errors do not stop the later steps. A failed or
 * unsuccessful response still updates Mixpanel with blank profile values and registers Intercom as
 * an unidentified user.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.joshdholtz.sentry.Sentry;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mobileapptracker.MobileAppTracker;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.MainActivity;
import ie.welvitec.welvitec_android.event.LoginEvent;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.AccountDetailServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import org.json.JSONObject;

public class GetProfileDetailsRequest extends BaseRequest<ResponseServerModel<AccountDetailServerModel>, AccountRestService> {

    /**
     * Context used for the messaging registration, the sender id string and Mixpanel setup.
     */
    private final Context mContext;

    public GetProfileDetailsRequest(Context context) {
        super((Class<ResponseServerModel<AccountDetailServerModel>>) (Class<?>) ResponseServerModel.class, AccountRestService.class);
        mContext = context;
    }

    /**
     * Loads the account details from the API and updates tracking, Mixpanel,
     * the stored settings and Intercom with them.
     * @return ResponseServerModel<AccountDetailServerModel>
     * @throws Exception
     */
    @Override
    public ResponseServerModel<AccountDetailServerModel> loadDataFromNetwork() throws Exception {
        // call the web service
        // A failed call is thrown to the caller. Later steps must still handle a null response.
        ResponseServerModel<AccountDetailServerModel> response = getService().getAccountdetails();
        if(response != null && response.isSuccess()){
            // The login event is posted before the settings are updated further down, so a
            // listener that reads Settings at once may still see the previous account detail.
            EventBus.getDefault().post(new LoginEvent(LoginEvent.Event.LOG_IN));

            try {
                MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
                mobileAppTracker.setUserName(response.getData().getCustomerName());
                // The numeric user id is turned into a string by concatenation.
                mobileAppTracker.setUserId("" + response.getData().getUserId());
                if (LocationSingleton.getInstance().isGPSLocationExist()) {
                    // The location is set only when a GPS fix exists.
                    mobileAppTracker.setLocation(LocationSingleton.getInstance().getLocation());
                }
                mobileAppTracker.measureEvent("login");
            } catch (Exception e) {
                Sentry.captureException(e, "Error dealing with MAT");
            }
        }
        Settings settings = Settings.getInstance();
        try {


            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
            // If this registration throws, the catch below skips the rest of the Mixpanel block,
            // so no profile properties are set.
            String regid = gcm.register(mContext.getString(ie.welvitec.welvitec_android.R.string.app_senderid));
            MixpanelAPI mixpanel = MainActivity.initMixpanel(mContext);

            // Mixpanel is identified by the device id, not by the account's user id.
            mixpanel.identify(Settings.getInstance().getDeviceId());

            MixpanelAPI.People people = mixpanel.getPeople();
            people.identify(settings.getDeviceId());

            people.initPushHandling(regid);
            people.setPushRegistrationId(regid);
            JSONObject props = new JSONObject();

            if (response != null && response.isSuccess()) {

                mixpanel.track("Login success");

                props.put("$phone", response.getData().getPhoneNumber());
                props.put("$name", response.getData().getCustomerName());
                // A null email becomes a single space; the else branch uses single spaces for all
                // three values.
                props.put("$email", response.getData().getEmailAddress() == null ? " " : response.getData().getEmailAddress());


            } else {
                props.put("$phone", " ");
                props.put("$name", " ");
                props.put("$email", " ");
            }
            people.set(props);
        } catch (Exception ex)
        {
            Sentry.captureException(ex, "Error with MixPanel data");
        }



        // The stored account detail is updated for any non-null response, even an unsuccessful
        // one, unless a logout has ended the session meanwhile.
        if(response != null && !settings.getCookie().isEmpty()) {
            settings.setUserAccountDetail(response.getData());
        }

        // Intercom account update
        updateIntercomData(response);

        return response;
    }

    private void updateIntercomData(ResponseServerModel<AccountDetailServerModel> response) {
        if(response != null && response.isSuccess()){
            // The Intercom identity uses the white label user id rather than getUserId.
            Intercom.client().registerIdentifiedUser(new Registration().withUserId("" + response.getData().getWhiteLabelUserId()));
            Log.i("TAG", "response != null, white label userId == " + response.getData().getWhiteLabelUserId());
            Settings.getInstance().updateIntercomParamsOnServer();
        } else {
            // A null or unsuccessful response leaves Intercom with an anonymous user.
            Intercom.client().registerUnidentifiedUser();
            Log.i("TAG", "response == null, user unregistered");
        }
    }
}
