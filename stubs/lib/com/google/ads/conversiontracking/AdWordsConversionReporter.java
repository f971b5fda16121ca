// Stand-in for com.google.ads.conversiontracking.AdWordsConversionReporter (AdWords conversion
// tracking SDK, not served): keeps the referrers and conversions it is given; nothing is sent.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {

    private static final List<String> reports = new ArrayList<>();

    public static synchronized boolean registerReferrer(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        reports.add("referrer " + uri);
        return true;
    }

    public static synchronized void reportWithConversionId(Context context, String conversionId, String label,
                                                           String value, boolean isRepeatable) {
        reports.add("conversion " + conversionId + "/" + label + " value=" + value + " repeatable=" + isRepeatable);
    }
}
