package ie.welvitec.welvitec_android;

import android.support.annotation.NonNull;

public abstract class Strings {

    /**
     * Returns <code>true</code> if the given <var>str</var> is empty or
     * consists only of white space code points, otherwise <code>false</code>.
     */
    public static boolean isWhiteSpace(@NonNull String str) {
        // Steps by code point, so a surrogate pair is tested as one character.
        for (int i = 0, len = str.length(); i < len; i += Character.charCount(str.codePointAt(i))) {
            int codepoint = str.codePointAt(i);
            if (!Character.isWhitespace(codepoint)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrBlank(String result) {
        // Both null and "" count as blank.
        return result == null || isWhiteSpace(result);
    }
}
