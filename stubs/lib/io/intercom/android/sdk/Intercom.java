// Stand-in for io.intercom.android.sdk.Intercom (Intercom SDK; the served versions need AndroidX and
// another API): keeps the user, attributes and events it is given in memory; nothing is sent and no
// messenger screen exists.
package io.intercom.android.sdk;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Intercom {

    private static final Intercom client = new Intercom();

    private String userId;
    private boolean registered;
    private final Map<String, Object> attributes = new HashMap<>();
    private final List<String> events = new ArrayList<>();

    public static Intercom client() {
        return client;
    }

    public synchronized void registerIdentifiedUser(Registration registration) {
        userId = registration.getUserId();
        registered = true;
    }

    public synchronized void registerUnidentifiedUser() {
        userId = null;
        registered = true;
    }

    public synchronized void updateUser(Map<String, ?> attributes) {
        this.attributes.putAll(attributes);
    }

    public synchronized void logEvent(String event) {
        events.add(event);
    }

    public synchronized void logEvent(String event, Map<String, ?> metaData) {
        events.add(event + " " + metaData);
    }

    /** The messenger is not part of the stand-in: nothing opens. */
    public void displayMessageComposer() {
    }

    public synchronized void reset() {
        userId = null;
        registered = false;
        attributes.clear();
        events.clear();
    }
}
