/*
 * Fetches delivery locations for a device at a latitude and longitude through the map REST service
 * and returns the server envelope unchanged, with no local storage or checks.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.DataDeliveryServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.MapRestService;

public class GetDeliveryLocationsRequest extends BaseRequest<ResponseServerModel<DataDeliveryServerModel>, MapRestService> {
    protected String mDeviceId;
    protected double mLatitude;
    protected double mLongitude;

    public GetDeliveryLocationsRequest(String deviceId, double latitude, double longitude) {
        // The raw envelope class is cast through Class<?> because a generic type such as
        // ResponseServerModel<DataDeliveryServerModel> has no class literal of its own.
        super((Class<ResponseServerModel<DataDeliveryServerModel>>) (Class<?>) ResponseServerModel.class, MapRestService.class);
        mDeviceId = deviceId;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    public ResponseServerModel<DataDeliveryServerModel> loadDataFromNetwork() throws Exception {
        ResponseServerModel<DataDeliveryServerModel> response = getService().getDeliveryLocations(mDeviceId, mLatitude, mLongitude);
        return response;
    }
}
