/*
 * Carries a primitive int order id, so it can never be null.
 */
package ie.welvitec.welvitec_android.event;

public class OrderWasCreated {
	private int mOrderId;

	public OrderWasCreated(int orderId) {
		mOrderId = orderId;
	}

	public int getOrderId() {
		return mOrderId;
	}
}
