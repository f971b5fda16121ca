package ie.welvitec.welvitec_android.model.net;

/**
 * A voucher line applied to an order. Amount is a discount, so the server sends it negative and
 * the basket adds it to the total.
 */
public class ApplyCodeToOrder {

    private String Name;
    private String Description;
    private Double Amount;

    public String getName() {
        return Name;
    }

    public String getDescription() {
        return Description;
    }

    public Double getAmount() {
        return Amount;
    }
}
