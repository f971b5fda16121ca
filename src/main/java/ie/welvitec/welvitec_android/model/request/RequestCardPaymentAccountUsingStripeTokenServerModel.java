/*
 * Carries the data for a card payment account request: a token string, Bin and the last four
 * digits as strings, a Name, and the expiry month and year as boxed Integers. Every field has a
 * plain getter and setter with no checks, so any field may be null. No range, such as month 1 to
 * 12, is enforced here.
 */
package ie.welvitec.welvitec_android.model.request;

public class RequestCardPaymentAccountUsingStripeTokenServerModel {

    private String Bin;
    /**
     * Kept as a String, so leading zeros such as "0042" are preserved.
     */
    private String Last4Digits;
    private String Name;
    private String StripeToken;
    private Integer ExpMonth;
    private Integer ExpYear;

    public String getStripeToken() {
        return StripeToken;
    }

    public void setStripeToken(String stripeToken) {
        StripeToken = stripeToken;
    }

    public String getBin() {
        return Bin;
    }

    public void setBin(String bin) {
        Bin = bin;
    }

    public String getLast4Digits() {
        return Last4Digits;
    }

    public void setLast4Digits(String last4Digits) {
        Last4Digits = last4Digits;
    }

    public Integer getExpMonth() {
        return ExpMonth;
    }

    public void setExpMonth(Integer expMonth) {
        ExpMonth = expMonth;
    }

    public Integer getExpYear() {
        return ExpYear;
    }

    public void setExpYear(Integer expYear) {
        ExpYear = expYear;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

}
