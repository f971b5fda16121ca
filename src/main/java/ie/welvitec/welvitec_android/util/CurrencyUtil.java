/*
 * Turns ISO currency codes into symbols and builds price formatters that put a symbol before a
 * number with two decimals.
 */
package ie.welvitec.welvitec_android.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;

public class CurrencyUtil {
    @NonNull
    public static String symbolFrom(@Nullable String currencyCode) {
        String currencySymbol = "";
        try {
            // getSymbol uses the default locale, so the same code can print differently on
            // different devices. A null or unknown code falls through to the empty string.
            currencySymbol = Currency.getInstance(currencyCode).getSymbol();
        } catch (IllegalArgumentException | NullPointerException e) {
            currencySymbol = "";
        }
        return currencySymbol;
    }

    public static class Formatter {
        private static final String PRICE_FORMAT = "0.00";

        public static NumberFormat priceForCode(@Nullable String currencyCode) {
            // The pattern keeps at least one integer digit and exactly two decimals, using
            // DecimalFormat's default half-even rounding. For example, 12 gives "12.00" and 0.125
            // gives "0.12" after the symbol; an unknown code gives a bare number.
            return new DecimalFormat(symbolFrom(currencyCode) + PRICE_FORMAT);
        }

        public static NumberFormat priceForSymbol(@Nullable String currencySymbol) {
            return new DecimalFormat(currencySymbol + PRICE_FORMAT);
        }
    }
}
