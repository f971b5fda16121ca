/*
 * Looks for a login cookie stored by other installed apps that share this app's package prefix and
 * signing certificate. It walks every installed application, opens a context for each matching
 * package and reads that package's own preference file. It keeps the cookie with the highest
 * TIME_LOGIN value, and a null or empty cookie is never chosen. Returns null when no sibling app
 * holds a cookie.
 */
package ie.welvitec.welvitec_android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import ie.welvitec.welvitec_android.model.Settings;

import java.util.List;

public class GlobalLoginUtil {


    private static final String PREFIX_PACKAGE_NAMME = "ie.welvitec";

    public static String getGlobalCookies(Context context) {
        List<ApplicationInfo> prefList = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        String globalCookie = null;

        long lastUpdateToken = -1;
        Context otherAppsContext;
        for (ApplicationInfo packageInfo : prefList) {
            // Three filters apply: the package name starts with the prefix, it is not this app
            // itself, and its signature matches this app's.
            if (packageInfo.packageName.startsWith(PREFIX_PACKAGE_NAMME) &&
                    !context.getApplicationContext().getPackageName().equals(packageInfo.packageName) &&
                    context.getPackageManager().checkSignatures(context.getApplicationContext().getPackageName(),
                            packageInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
                try {
                    // CONTEXT_IGNORE_SECURITY is passed when creating the other package's context.
                    // Its preference file is named by that package's name followed by
                    // Settings.Param.PREF_NAME.
                    otherAppsContext = context.createPackageContext(packageInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
                    if (otherAppsContext != null) {
                        SharedPreferences sharedPreferences = otherAppsContext.getSharedPreferences(packageInfo.packageName + Settings.Param.PREF_NAME, Context.MODE_PRIVATE);
                        String cookie = sharedPreferences.getString(Settings.Param.LOGIN_COOKIE, "");
                        long localTimeCookie = sharedPreferences.getLong(Settings.Param.TIME_LOGIN, 0);
                        // Strictly greater wins, so on equal times the package earlier in the list
                        // keeps its cookie. A missing time reads as 0, which still beats the
                        // starting value of -1.
                        if (localTimeCookie > lastUpdateToken) {
                            if (cookie != null && !cookie.isEmpty()) {
                                lastUpdateToken = localTimeCookie;
                                globalCookie = cookie;
                            }
                        }
                    } else {
                        // A null context ends the whole search with null, discarding any cookie
                        // found in earlier packages.
                        return null;
                    }
                } catch (PackageManager.NameNotFoundException exception) {
                    // A lookup failure for one package is logged, and the loop moves on to the
                    // next package.
                    Log.e("Not data shared", exception.toString());
                }
            }
        }

        return globalCookie;
    }
}
