package ie.welvitec.welvitec_android.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * One-string PUT bodies, one nested class per field the server takes.
 */
public class PutStringServerModel {

    /**
     * Sent as {"EmailAddress": ".."}.
     */
    public static class EmailAddress {
        @SerializedName("EmailAddress")
        public final String emailAddress;

        public EmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }
    }

    /**
     * Sent as {"CustomerName": ".."}.
     */
    public static class CustomerName {
        @SerializedName("CustomerName")
        public final String customerName;

        public CustomerName(String customerName) {
            this.customerName = customerName;
        }
    }
}
