package ie.welvitec.welvitec_android.event;

/**
 * Event which causes to start a call
 */
public class CallPhoneEvent {
    /**
     * The number is stored as given, with no formatting or validation.
     */
    String number;

    public CallPhoneEvent(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
