package ie.welvitec.welvitec_android.util;

import android.support.annotation.Nullable;

public final class MiscUtils {

    private MiscUtils() {
        // no instances
    }

    /**
     * Checks that a user name has at least 2 characters, ignoring surrounding whitespace
     *
     * @param sequence CharSequence to determine length from
     * @return true if the trimmed CharSequence is at least 2 characters
     */
    public static boolean isUserNameLongEnough(@Nullable CharSequence sequence) {
        // Whitespace is trimmed first: " a " gives false, " ab " gives true, and null gives false.
        return sequence != null && sequence.toString().trim().length() >= 2;
    }


}
