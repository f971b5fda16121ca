package ie.welvitec.welvitec_android.model.request;

/**
 * A new card as the server takes it: {CardNumber, Cvv, ExpMonth, ExpYear}. Nothing is checked
 * here; the entry form validates before this is built.
 */
public class RequestCardPaymentAccountServerModel {

    /**
     * Digits only, as a string so leading zeros stay.
     */
    private String CardNumber;
    private String Cvv;
    private Integer ExpMonth;
    /**
     * Four-digit year, e.g. 2030.
     */
    private Integer ExpYear;

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public void setCvv(String cvv) {
        Cvv = cvv;
    }

    public void setExpMonth(Integer expMonth) {
        ExpMonth = expMonth;
    }

    public void setExpYear(Integer expYear) {
        ExpYear = expYear;
    }
}
