/*
 * Carries one payment account model, returned by the getter. The field has package access, so
 * classes in this package can also read or reassign it directly.
 */
package ie.welvitec.welvitec_android.event;

import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;

public class NewDefaultPaymentAccountEvent {
	PaymentAccountServerModel mPaymentAccountServerModel;

	public NewDefaultPaymentAccountEvent(PaymentAccountServerModel paymentAccountServerModel) {
		mPaymentAccountServerModel = paymentAccountServerModel;
	}

	public PaymentAccountServerModel getPaymentAccountServerModel() {
		return mPaymentAccountServerModel;
	}
}
