/*
 * Holds a phone number and a device name, both set by the constructor. The accessors are spelled
 * getPhoneNumder, setPhoneNumder, getDeviceNmae and setDeviceNmae, so callers must use exactly
 * those names.
 */
package ie.welvitec.welvitec_android.model.request;

public class RequestCodeSmsServerModel {

    private String PhoneNumber;
    private String DeviceName;

    public RequestCodeSmsServerModel(String phoneNumder, String deviceName) {
        PhoneNumber = phoneNumder;
        DeviceName = deviceName;
    }

    public String getPhoneNumder() {
        return PhoneNumber;
    }

    public void setPhoneNumder(String phoneNumder) {
        PhoneNumber = phoneNumder;
    }

    public String getDeviceNmae() {
        return DeviceName;
    }

    public void setDeviceNmae(String deviceNmae) {
        DeviceName = deviceNmae;
    }

}
