package ie.welvitec.welvitec_android.view.cardView.creditcardentry.library;

/**
 * Told about every change of the card number. After each change textCardChanged comes first, then
 * cardType when the brand changed, then cardValid or cardError once the number has its full
 * length.
 */
public interface CardValidCallback {

    /**
     * The number is complete and passes the check digit test.
     */
    void cardValid(CreditCard card);

    /**
     * The number is complete but its brand is unknown or its check digit is wrong.
     */
    void cardError();

    /**
     * The brand found from the prefix; null while the prefix matches no brand.
     */
    void cardType(CardType cardType);

    void textCardChanged();
}
