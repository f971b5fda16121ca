/*
 * Logs the user out. It tells listeners through the event bus, resets Intercom to an unidentified
 * user, and re-identifies Mixpanel by device id with a fresh GCM registration. It then clears the
 * locally stored favourites, and only then calls the server logout and returns its reply.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.joshdholtz.sentry.Sentry;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.MainActivity;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.LoginEvent;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.FavoritesDBService;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

import io.intercom.android.sdk.Intercom;

import org.json.JSONObject;

public class LogoutRequest extends BaseRequest<ResponseServerModel<Void>, AccountRestService> {

    Context mContext;

    public LogoutRequest(Context context) {
        super((Class<ResponseServerModel<Void>>) (Class) ResponseServerModel.class, AccountRestService.class);

        mContext = context;
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        // Posted first, before any network work, so listeners react even if a later step throws.
        EventBus.getDefault().post(new LoginEvent(LoginEvent.Event.LOG_OUT));

        Intercom.client().reset();
        Intercom.client().registerUnidentifiedUser();

        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
            // register blocks until GCM answers, and any failure lands in the catch below.
            String regId = gcm.register(mContext.getString(R.string.app_senderid));
            MixpanelAPI mix = MainActivity.initMixpanel(mContext);

            mix.identify(Settings.getInstance().getDeviceId());
            final MixpanelAPI.People people = mix.getPeople();
            people.identify(Settings.getInstance().getDeviceId());
            people.initPushHandling(regId);
            people.setPushRegistrationId(regId);
            JSONObject data = new JSONObject();
            mix.track("Logout success");
            // A single space overwrites the phone and name stored on the Mixpanel profile.
            data.put("$phone", " ");
            data.put("$name", " ");
            people.set(data);
        } catch (Exception e) {
            // Analytics failures are reported and swallowed, so favourites are still cleared and
            // the server logout still runs.
            Sentry.captureException(e, "Error clearing MAT and MixPanel");
        }

        FavoritesDBService mFavoritesDBService = DaoServiceFactory.getInstance().getService(FavoritesDBService.class);
        mFavoritesDBService.deleteAll();
        // Any exception from the server call reaches the caller after the local favourites are
        // already gone.
        return getService().logout();
    }

}
