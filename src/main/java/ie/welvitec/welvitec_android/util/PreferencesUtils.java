/*
 * Persists and reads back a single delivery flag in the app's private "welvitec_prefs" preference
 * file.
 */
package ie.welvitec.welvitec_android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    public static final String PREFERENCES_NAME = "welvitec_prefs";
    public static final String IS_DELIVERY = "is_delivery";

    public static void saveIsDelivery(Context context, boolean isDelivery) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();

        prefsEditor.putBoolean(IS_DELIVERY, isDelivery);

        // apply writes to disk in the background, but the new value is visible to
        // restoreIsDelivery straight away.
        prefsEditor.apply();
    }

    public static boolean restoreIsDelivery(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns false when the flag has never been saved.
        return preferences.getBoolean(IS_DELIVERY, false);
    }
}
