/*
 * Fetches the app configuration from the sharing REST service, caches it in the Settings
 * singleton, then starts the analytics trackers with tokens taken from it. loadDataFromNetwork
 * stores the config and calls save before either init method, because each of them reads the
 * config back from Settings and only sends a Sentry message if it is missing. A null response or a
 * null payload skips every local update, and the response is returned unchanged.
 */
package ie.welvitec.welvitec_android.service.request.network;

import com.joshdholtz.sentry.Sentry;

import ie.welvitec.welvitec_android.WelvitecApplication;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.AppConfigServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.SharingRestService;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;

public class AppConfigRequest extends BaseRequest<ResponseServerModel<AppConfigServerModel>, SharingRestService> {


    public AppConfigRequest() {
        super((Class<ResponseServerModel<AppConfigServerModel>>) (Class<?>) ResponseServerModel.class, SharingRestService.class);
    }


    @Override
    public ResponseServerModel<AppConfigServerModel> loadDataFromNetwork() throws Exception {
        ResponseServerModel<AppConfigServerModel> responseServerModel = getService().getAppConfig();
        if (responseServerModel != null) {
            AppConfigServerModel model = responseServerModel.getData();
            if (model != null) {

                // The contact form type is applied before the full model is stored, and both are
                // set before save is called.
                Settings.getInstance().setContactFormById(model.getContactFormType());
                //set the app config model and save it
                Settings.getInstance().setAppConfigServerModel(model);
                Settings.getInstance().save();
                //init google analytics
                initGoogleAnalytics();
                //init facebook analytics
                initFacebookAnalytics();

            }
        }
        return responseServerModel;
    }

    private void initFacebookAnalytics() {
        Settings s = Settings.getInstance();
        if (s.getAppConfigServerModel() == null) {
            Sentry.captureMessage("trying to init facebook analytics before config was set");
        } else {
            // The Facebook tracker needs the application, a context and the first Facebook token
            // from the cached config.
            WelvitecEventTracker.getInstance().initFacebookAnalytics(WelvitecApplication.getApplication()
                    , WelvitecApplication.getContext()
                    , s.getAppConfigServerModel().getFacebookFirstToken());
        }
    }

    private void initGoogleAnalytics() {
        Settings s = Settings.getInstance();

        if (s.getAppConfigServerModel() == null) {
            Sentry.captureMessage("trying to init google analytics before config was set");
        } else {
            // The Google tracker receives the whole token list from the cached config rather than
            // a single token.
            WelvitecEventTracker.getInstance().initGoogleAnalytics(WelvitecApplication.getContext(), s.getAppConfigServerModel().getGoogleAnalyticsTokensList());
        }
    }


}
