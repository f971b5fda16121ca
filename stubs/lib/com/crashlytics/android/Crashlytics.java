// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, not served): keeps the keys
// and log lines it is given in memory; nothing is sent.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit {

    private static final Map<String, Object> keys = new HashMap<>();
    private static final List<String> logs = new ArrayList<>();

    public static synchronized void log(String msg) {
        logs.add(msg);
    }

    public static synchronized void setInt(String key, int value) {
        keys.put(key, value);
    }

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }
}
