// Stand-in for com.mobileapptracker.MobileAppTracker (MobileAppTracker/Tune SDK, not served): keeps
// the user data and events it is given in memory; nothing is sent.
package com.mobileapptracker;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class MobileAppTracker {

    private static final MobileAppTracker instance = new MobileAppTracker();

    private String userName;
    private String userId;
    private Location location;
    private final List<String> events = new ArrayList<>();

    public static MobileAppTracker getInstance() {
        return instance;
    }

    public synchronized void setUserName(String userName) {
        this.userName = userName;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized void setLocation(Location location) {
        this.location = location;
    }

    public synchronized void measureEvent(String eventName) {
        events.add(eventName);
    }

    public synchronized void measureEvent(MATEvent event) {
        events.add(event.toString());
    }
}
