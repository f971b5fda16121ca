// Stand-in for com.google.android.gms.analytics.ecommerce.ProductAction (Google Analytics; the
// served play-services-analytics cannot load with the other Play services): an e-commerce action.
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {

    public static final String ACTION_REFUND = "refund";

    private final String action;
    private String transactionId;

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    @Override
    public String toString() {
        return action + " " + transactionId;
    }
}
