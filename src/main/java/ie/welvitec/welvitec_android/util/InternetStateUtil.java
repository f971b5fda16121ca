/*
 * Answers whether the device has a connected active network, as reported by the system
 * ConnectivityManager.
 */
package ie.welvitec.welvitec_android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class InternetStateUtil {

    /**
     * Throws, so even a reflective call cannot create an instance.
     */
    private InternetStateUtil() {
        throw new UnsupportedOperationException("util class cannot be instantiated");
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no network is active, and counts as offline.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
