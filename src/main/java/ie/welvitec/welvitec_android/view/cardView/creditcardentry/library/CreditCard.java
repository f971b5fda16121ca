package ie.welvitec.welvitec_android.view.cardView.creditcardentry.library;

/**
 * The number as shown in the entry field (grouped with spaces) and its brand.
 */
public class CreditCard {

    private final String mCardNumber;
    private final CardType mCardType;

    public CreditCard(String cardNumber, CardType cardType) {
        mCardNumber = cardNumber;
        mCardType = cardType;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public CardType getCardType() {
        return mCardType;
    }
}
