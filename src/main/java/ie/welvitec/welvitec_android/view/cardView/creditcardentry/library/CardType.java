package ie.welvitec.welvitec_android.view.cardView.creditcardentry.library;

import ie.welvitec.welvitec_android.R;

/**
 * Card brands the entry form recognises, each with its logo. INVALID is a number whose prefix
 * matches no brand; it has no logo (0).
 */
public enum CardType {
    VISA(R.drawable.ic_card_visa),
    MASTERCARD(R.drawable.ic_card_mastercard),
    AMEX(R.drawable.ic_card_amex),
    DISCOVER(R.drawable.ic_card_discover),
    DINERS(R.drawable.ic_card_diners),
    JCB(R.drawable.ic_card_jcb),
    INVALID(0);

    /**
     * Drawable id of the brand logo.
     */
    public final int frontResource;

    CardType(int frontResource) {
        this.frontResource = frontResource;
    }
}
