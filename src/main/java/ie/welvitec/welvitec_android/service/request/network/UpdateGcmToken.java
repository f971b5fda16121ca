/*
 * Keeps a push token and a device id from construction. Each time the request runs, it builds a
 * fresh body holding both values plus the build's white label id and sends it to the sharing
 * service's putApnToken endpoint.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.BuildConfig;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.UpdateGcmTokenRequest;
import ie.welvitec.welvitec_android.service.rest.SharingRestService;

/**
 * This request store the GCM token to the server
 *
 */
public class UpdateGcmToken extends
        BaseRequest<ResponseServerModel<Void>, SharingRestService> {
    private String mGCMToken;
    private String mDeviceId;
    public UpdateGcmToken(String gcmToken, String deviceId) {
        super((Class<ResponseServerModel<Void>>) (Class<?>) ResponseServerModel.class,
                SharingRestService.class);
        mGCMToken=gcmToken;
        mDeviceId=deviceId;
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        UpdateGcmTokenRequest updateGcmTokenRequest = new UpdateGcmTokenRequest();

        // The push token goes into the body's id field, and the device id goes into its own field.
        updateGcmTokenRequest.setId(mGCMToken);
        updateGcmTokenRequest.setDeviceId(mDeviceId);
        // The same fixed wlid that WelvitecRetrofitSpiceService adds as a query parameter to every
        // request.
        updateGcmTokenRequest.setWlid(BuildConfig.WHITE_LABEL_ID);

        return getService().putApnToken(updateGcmTokenRequest);
    }
}
