// Stand-in for com.mobileapptracker.MATEvent (MobileAppTracker/Tune SDK, not served): an event name
// with its rating.
package com.mobileapptracker;

public class MATEvent {

    private final String eventName;
    private double rating;

    public MATEvent(String eventName) {
        this.eventName = eventName;
    }

    public MATEvent withRating(double rating) {
        this.rating = rating;
        return this;
    }

    @Override
    public String toString() {
        return eventName + " rating=" + rating;
    }
}
