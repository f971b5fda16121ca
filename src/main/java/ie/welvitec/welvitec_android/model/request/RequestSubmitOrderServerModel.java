/*
 * Holds an order id, a chef note and a payment account id for submitting an order. Only ChefNote
 * starts in upper case. All three are unchecked and stay null unless set.
 */
package ie.welvitec.welvitec_android.model.request;

public class RequestSubmitOrderServerModel {

    private Integer orderId;
    private String ChefNote;
    private Integer paymentAccountId;

    public Integer getPaymentAccountId() {
        return paymentAccountId;
    }

    public void setPaymentAccountId(Integer paymentAccountId) {
        this.paymentAccountId = paymentAccountId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getChefNote() {
        return ChefNote;
    }

    public void setChefNote(String chefNote) {
        ChefNote = chefNote;
    }

}
