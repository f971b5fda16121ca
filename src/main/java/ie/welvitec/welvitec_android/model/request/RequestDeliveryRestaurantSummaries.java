/*
 * Holds a device id string and a delivery location id. Both are boxed and unchecked, and either
 * may be left null.
 */
package ie.welvitec.welvitec_android.model.request;

public class RequestDeliveryRestaurantSummaries {

    private String DeviceId;
    private Integer DeliveryLocationId;

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public Integer getDeliveryLocationId() {
        return DeliveryLocationId;
    }

    public void setDeliveryLocationId(Integer deliveryLocationId) {
        DeliveryLocationId = deliveryLocationId;
    }
}
