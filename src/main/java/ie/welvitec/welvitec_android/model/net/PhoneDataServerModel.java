/*
 * Holds a phone number, a separate display-format string for it, and an opening-hours message.
 * Accessors store and return the values as given, with nothing derived or validated.
 */
package ie.welvitec.welvitec_android.model.net;

public class PhoneDataServerModel {

    private String PhoneNumber;
    private String PhoneNumberDisplayFormat;
    private String OpeningHoursMessage;

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getPhoneNumberDisplayFormat() {
        return PhoneNumberDisplayFormat;
    }

    public void setPhoneNumberDisplayFormat(String phoneNumberDisplayFormat) {
        PhoneNumberDisplayFormat = phoneNumberDisplayFormat;
    }

    public String getOpeningHoursMessage() {
        return OpeningHoursMessage;
    }

    public void setOpeningHoursMessage(String openingHoursMessage) {
        OpeningHoursMessage = openingHoursMessage;
    }
}
