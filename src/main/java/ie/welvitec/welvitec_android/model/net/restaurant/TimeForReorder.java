/*
 * Pairs a key string with a value string for one order time choice. The accessors are named
 * getOrderTimeKey and getOrderTimeValue, even though the fields are Key and Value.
 */
package ie.welvitec.welvitec_android.model.net.restaurant;

public class TimeForReorder {
    private String Key;
    private String Value;

    public String getOrderTimeKey() {
        return Key;
    }

    public void setOrderTimeKey(String orderTimeKey) {
        Key = orderTimeKey;
    }

    public String getOrderTimeValue() {
        return Value;
    }

    public void setOrderTimeValue(String orderTimeValue) {
        Value = orderTimeValue;
    }
}
