/*
 * Formats the current time as a "yyyy-MM-dd HH:mm:ss'Z'" string. It does this through one shared
 * SimpleDateFormat that is only touched while holding fLock.
 */
package ie.welvitec.welvitec_android.util;

import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class GeneralUtils {

    private static final Object fLock = new Object();

    /**
     * No time zone is set, so this formatter renders dates in the device's default zone.
     */
    private static final SimpleDateFormat DATE_TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'");

    /**
     * Throwing here means even reflective construction fails.
     */
    private GeneralUtils() {
        throw new UnsupportedOperationException("util class cannot be instantiated");
    }

    @Nullable
    public static String currentTimeUtcFormatted() {
        synchronized (fLock) {
            String sUtcTime = null;

            try {
                // the shared formatter is not thread-safe, hence the lock
                int nTimeOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
                // Subtracts the default zone's offset at this instant from the epoch millis. For
                // example, in a zone at +1h (3,600,000 ms) the Date is shifted one hour back, and
                // is then formatted in that same default zone.
                long lTimeUtc = System.currentTimeMillis() - nTimeOffset;

                sUtcTime = DATE_TIME_FORMATTER.format(new Date(lTimeUtc));
            } catch (Exception ignored) {
                // no-op; good enough
            }

            // Stays null if anything in the try block threw, which is why the method is @Nullable.
            return sUtcTime;
        }
    }
}
