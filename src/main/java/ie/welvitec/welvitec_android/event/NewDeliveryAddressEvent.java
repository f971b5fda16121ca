/*
 * Carries one delivery address model. It shares its shape with EditDeliveryAddressEvent and
 * differs only in class type.
 */
package ie.welvitec.welvitec_android.event;

import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;

public class NewDeliveryAddressEvent {

	private DeliveryAddressServerModel mDeliveryAddress;

	public NewDeliveryAddressEvent(DeliveryAddressServerModel adress) {
		mDeliveryAddress = adress;
	}

	public DeliveryAddressServerModel getNewAddress() {
		return mDeliveryAddress;
	}
}
