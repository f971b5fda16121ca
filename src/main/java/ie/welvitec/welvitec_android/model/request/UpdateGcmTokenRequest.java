package ie.welvitec.welvitec_android.model.request;

/**
 * Body of PUT /Account/ApnToken: {Id, DeviceId, wlid}, where Id is the push token.
 */
public class UpdateGcmTokenRequest {

    private String Id;
    private String DeviceId;
    private Integer wlid;

    public void setId(String id) {
        Id = id;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setWlid(Integer wlid) {
        this.wlid = wlid;
    }
}
