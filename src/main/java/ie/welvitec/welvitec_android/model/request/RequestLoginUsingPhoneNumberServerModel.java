/*
 * Holds the fields for a phone-number login: the phone number, the SMS code, a selected delivery
 * location id and an apn token string. Each field has a plain getter and setter with no checks.
 */
package ie.welvitec.welvitec_android.model.request;

public class RequestLoginUsingPhoneNumberServerModel {

    private String PhoneNumber;
    private String SmsCode;
    /**
     * Unlike PhoneNumber and SmsCode, this field and apnToken start in lower case. Their accessors
     * hide that difference from Java callers.
     */
    private Integer selectedDeviceDeliveryLocationId;
    private String apnToken;

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getSmsCode() {
        return SmsCode;
    }

    public void setSmsCode(String smsCode) {
        SmsCode = smsCode;
    }

    public Integer getSelectedDeviceDeliveryLocationId() {
        return selectedDeviceDeliveryLocationId;
    }

    public void setSelectedDeviceDeliveryLocationId(Integer selectedDeviceDeliveryLocationId) {
        this.selectedDeviceDeliveryLocationId = selectedDeviceDeliveryLocationId;
    }

    public String getApnToken() {
        return apnToken;
    }

    public void setApnToken(String apnToken) {
        this.apnToken = apnToken;
    }
}
