/*
 * Holds one payment account: its id, the owning user id, a type string, a description, a bin
 * string, and flags for whether it is the default and whether the customer may remove it. Every
 * field is boxed, so the Boolean getters return null when unset, and callers must check for null
 * before unboxing.
 */
package ie.welvitec.welvitec_android.model.net;

public class PaymentAccountServerModel {

    private Integer PaymentAccountId;
    private Boolean CanRemoveFromCustomerView;
    private Boolean IsDefaultPaymentMethod;
    /**
     * A free-form String. Nothing here checks it against a fixed set of types.
     */
    private String PaymentAccountType;
    private String Description;
    private Integer UserId;
    /**
     * Kept as a String, so leading zeros are preserved.
     */
    private String Bin;

    public Integer getPaymentAccountId() {
        return PaymentAccountId;
    }

    public void setPaymentAccountId(Integer paymentAccountId) {
        PaymentAccountId = paymentAccountId;
    }

    public Boolean getCanRemoveFromCustomerView() {
        return CanRemoveFromCustomerView;
    }

    public void setCanRemoveFromCustomerView(Boolean canRemoveFromCustomerView) {
        CanRemoveFromCustomerView = canRemoveFromCustomerView;
    }

    public Boolean getIsDefaultPaymentMethod() {
        return IsDefaultPaymentMethod;
    }

    public void setIsDefaultPaymentMethod(Boolean isDefaultPaymentMethod) {
        IsDefaultPaymentMethod = isDefaultPaymentMethod;
    }

    public String getPaymentAccountType() {
        return PaymentAccountType;
    }

    public void setPaymentAccountType(String paymentAccountType) {
        PaymentAccountType = paymentAccountType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer userId) {
        UserId = userId;
    }

    public String getBin() {
        return Bin;
    }

    public void setBin(String bin) {
        Bin = bin;
    }
}
