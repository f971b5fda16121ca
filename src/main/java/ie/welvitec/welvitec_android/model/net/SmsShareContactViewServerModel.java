package ie.welvitec.welvitec_android.model.net;

/**
 * One contact to invite by SMS, as the server takes it: {"Name": .., "PhoneNumber": ..}. The
 * number is sent as the device contact holds it.
 */
public class SmsShareContactViewServerModel {

    private String Name;
    private String PhoneNumber;

    public SmsShareContactViewServerModel(String name, String phoneNumber) {
        Name = name;
        PhoneNumber = phoneNumber;
    }
}
