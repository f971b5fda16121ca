/*
 * Carries one previous-order server model. The getter returns the same reference given to the
 * constructor, and the field has package access.
 */
package ie.welvitec.welvitec_android.event;

import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;

public class PreviousOrderReloadedEvent {
	PreviousOrderDmServerModel mPreviousOrder;

	public PreviousOrderReloadedEvent(PreviousOrderDmServerModel dmServerModel) {
		mPreviousOrder = dmServerModel;
	}

	public PreviousOrderDmServerModel getPreviousOrder() {
		return mPreviousOrder;
	}
}
