// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (play-services-location):
// without the Play services app, the last known location and the updates come from Android's own
// LocationManager (GPS and network providers; the passive one for last known fixes too).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    private static final String[] UPDATE_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final String[] LAST_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};

    FusedLocationProviderApi() {
    }

    /** Available while the GPS or network provider is on and a fix is known. */
    public LocationAvailability getLocationAvailability(GoogleApiClient client) {
        LocationManager lm = manager(client);
        boolean on = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return new LocationAvailability(on && getLastLocation(client) != null);
    }

    /** The newest last known fix of the providers, or null (also without the location permission). */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location best = null;
        for (String provider : LAST_PROVIDERS) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no fix from it
            }
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        for (String provider : UPDATE_PROVIDERS) {
            register(client, provider, request, new Forwarder() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            }, null);
        }
    }

    /** The callback hears of each change of availability as fixes arrive and providers go on or off. */
    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationCallback callback, Looper looper) {
        final boolean[] available = {getLocationAvailability(client).isLocationAvailable()};
        for (String provider : UPDATE_PROVIDERS) {
            register(client, provider, request, new Forwarder() {
                @Override
                public void onLocationChanged(Location location) {
                    changed();
                }

                @Override
                public void onProviderEnabled(String provider) {
                    changed();
                }

                @Override
                public void onProviderDisabled(String provider) {
                    changed();
                }

                private void changed() {
                    LocationAvailability availability = getLocationAvailability(client);
                    if (availability.isLocationAvailable() != available[0]) {
                        available[0] = availability.isLocationAvailable();
                        callback.onLocationAvailability(availability);
                    }
                }
            }, looper);
        }
    }

    /** One listener per provider; without the permission or the provider there are no updates from it. */
    private void register(GoogleApiClient client, String provider, LocationRequest request,
                          android.location.LocationListener listener, Looper looper) {
        try {
            manager(client).requestLocationUpdates(provider, request.fastestInterval, request.smallestDisplacement, listener, looper);
        } catch (SecurityException | IllegalArgumentException e) {
            // nothing to register
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private abstract static class Forwarder implements android.location.LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
