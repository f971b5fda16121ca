/*
 * Carries one delivery address model. It has the same field and getter as NewDeliveryAddressEvent,
 * and only the class type differs.
 */
package ie.welvitec.welvitec_android.event;

import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;

public class EditDeliveryAddressEvent {

	private DeliveryAddressServerModel mDeliveryAddress;

	public EditDeliveryAddressEvent(DeliveryAddressServerModel adress) {
		mDeliveryAddress = adress;
	}

	public DeliveryAddressServerModel getNewAddress() {
		return mDeliveryAddress;
	}
}
