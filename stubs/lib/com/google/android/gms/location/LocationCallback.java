// Stand-in for com.google.android.gms.location.LocationCallback (play-services-location): told when
// location availability changes.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }
}
