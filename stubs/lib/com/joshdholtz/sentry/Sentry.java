// Stand-in for com.joshdholtz.sentry.Sentry (Sentry-Android by joshdholtz, not served): builds each
// event, passes it through the capture listener, logs it and keeps it in memory; nothing is sent.
package com.joshdholtz.sentry;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sentry {

    private static final String TAG = "Sentry";
    private static final List<SentryEventBuilder> events = new ArrayList<>();
    private static String dsn;
    private static SentryEventCaptureListener captureListener;

    public enum SentryEventLevel {
        FATAL, ERROR, WARNING, INFO, DEBUG
    }

    public interface SentryEventCaptureListener {
        SentryEventBuilder beforeCapture(SentryEventBuilder builder);
    }

    public static class SentryEventBuilder {
        private final Map<String, Object> event = new HashMap<>();
        private final Map<String, String> extra = new HashMap<>();

        public SentryEventBuilder setUser(Map<String, String> user) {
            event.put("user", user);
            return this;
        }

        public SentryEventBuilder setRelease(String release) {
            event.put("release", release);
            return this;
        }

        public SentryEventBuilder setServerName(String serverName) {
            event.put("server_name", serverName);
            return this;
        }

        public SentryEventBuilder addExtra(String key, String value) {
            extra.put(key, value);
            return this;
        }
    }

    public static void init(Context context, String dsn) {
        // Only stores the DSN, which nothing reads here; the real client uses it to post events to
        // its server.
        Sentry.dsn = dsn;
    }

    public static void setCaptureListener(SentryEventCaptureListener listener) {
        captureListener = listener;
    }

    public static void captureMessage(String message) {
        captureMessage(message, SentryEventLevel.INFO);
    }

    public static void captureMessage(String message, SentryEventLevel level) {
        capture(message, level, null);
    }

    public static void captureException(Throwable t) {
        captureException(t, t.getMessage(), SentryEventLevel.ERROR);
    }

    public static void captureException(Throwable t, String message) {
        captureException(t, message, SentryEventLevel.ERROR);
    }

    public static void captureException(Throwable t, String message, SentryEventLevel level) {
        capture(message, level, t);
    }

    private static synchronized void capture(String message, SentryEventLevel level, Throwable t) {
        Log.w(TAG, level + ": " + message, t);
        SentryEventBuilder builder = new SentryEventBuilder();
        builder.event.put("message", message);
        builder.event.put("level", level);
        builder.event.put("exception", t);
        if (captureListener != null) {
            builder = captureListener.beforeCapture(builder);
        }
        // Each event stays in this list for the life of the process and is never sent, while the
        // real client posts it over the network.
        events.add(builder);
    }
}
