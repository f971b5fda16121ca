/*
 * Wraps a card.io CreditCard. A setter lets the card be replaced after construction, so the field
 * is mutable.
 */
package ie.welvitec.welvitec_android.event;

import io.card.payment.CreditCard;

public class CardFromCameraEvent {
	private CreditCard mCard;

	public CardFromCameraEvent(CreditCard card) {
		mCard = card;
	}

	public CreditCard getCard() {
		return mCard;
	}

	public void setCard(CreditCard mCard) {
		this.mCard = mCard;
	}
}
