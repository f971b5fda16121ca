package ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal;

import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType;

import java.util.regex.Pattern;

/**
 * Brand, length, grouping and check digit rules of card numbers.
 */
public class CreditCardUtil {

    private static final Pattern VISA = Pattern.compile("^4");
    private static final Pattern MASTERCARD = Pattern.compile("^(5[1-5]|2(22[1-9]|2[3-9][0-9]|[3-6][0-9]{2}|7[01][0-9]|720))");
    private static final Pattern AMEX = Pattern.compile("^3[47]");
    private static final Pattern DINERS = Pattern.compile("^3(0[0-5]|[689])");
    private static final Pattern DISCOVER = Pattern.compile("^6(011|5|4[4-9])");
    private static final Pattern JCB = Pattern.compile("^35(2[89]|[3-8][0-9])");

    private CreditCardUtil() {
    }

    /**
     * Brand from the leading digits of a number or BIN; anything but digits is ignored. A prefix
     * too short to tell, or one that matches no brand, gives INVALID.
     */
    public static CardType findCardType(String number) {
        String digits = onlyDigits(number);
        if (VISA.matcher(digits).find()) return CardType.VISA;
        if (MASTERCARD.matcher(digits).find()) return CardType.MASTERCARD;
        if (AMEX.matcher(digits).find()) return CardType.AMEX;
        if (DINERS.matcher(digits).find()) return CardType.DINERS;
        if (DISCOVER.matcher(digits).find()) return CardType.DISCOVER;
        if (JCB.matcher(digits).find()) return CardType.JCB;
        return CardType.INVALID;
    }

    /**
     * Length of the security code: 4 for AMEX, 3 for every other brand and for null.
     */
    public static int securityCodeValid(CardType type) {
        return type == CardType.AMEX ? 4 : 3;
    }

    /**
     * Number of digits of a full number of the brand.
     */
    static int cardNumberLength(CardType type) {
        switch (type) {
            case AMEX:
                return 15;
            case DINERS:
                return 14;
            default:
                return 16;
        }
    }

    /**
     * Groups the digits as printed on the card: 4-6-5 for AMEX, 4-6-4 for DINERS, else by four.
     */
    static String formatForViewing(String digits, CardType type) {
        int[] groups = type == CardType.AMEX || type == CardType.DINERS ? new int[]{4, 6, 5} : new int[]{4, 4, 4, 4};
        StringBuilder sb = new StringBuilder();
        int start = 0;
        for (int i = 0; i < groups.length && start < digits.length(); i++) {
            int end = Math.min(start + groups[i], digits.length());
            if (start > 0) {
                sb.append(' ');
            }
            sb.append(digits, start, end);
            start = end;
        }
        return sb.toString();
    }

    /**
     * Luhn check: doubling every second digit from the right, the digit sum must end in 0.
     */
    static boolean isValidNumber(String digits) {
        if (digits.isEmpty()) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    static String onlyDigits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }
}
