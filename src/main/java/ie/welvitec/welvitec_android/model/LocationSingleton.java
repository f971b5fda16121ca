/*
 * Keeps one process-wide source of the device location, built on the Google Play services fused
 * location API, and passes it on to registered FlipLocationListener objects. init stores a context
 * and, if Play services are available, builds and connects a GoogleApiClient. Only after
 * onConnected does it read the last known location, create the LocationRequest and register both a
 * LocationListener for new positions and a LocationCallback for availability changes. All three
 * client callbacks write the shared mLocation and mWasFailedConnection fields, then notify
 * listeners with a location, an Error or a resumed signal.
 */
package ie.welvitec.welvitec_android.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.joshdholtz.sentry.Sentry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LocationSingleton {

    /**
     * Request code handed to the Play services error dialog, so the activity's result callback can
     * tell which request the result belongs to.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    /**
     * Update interval in milliseconds, used by createLocationRequest together with the fastest
     * interval (5000 ms) and the smallest displacement (10 metres) below.
     */
    private static int UPDATE_INTERVAL = 10000;
    private static int FASTEST_INTERVAL = 5000;
    private static int DISPLACEMENT = 10;

    /**
     * Created lazily by getInstance; every caller shares this one object and its listener list.
     */
    private static LocationSingleton instance;

    /**
     * addLocationListener skips a listener that is already present by equals, so each listener is
     * held at most once.
     */
    private List<FlipLocationListener> listeners = new ArrayList<>();

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Last known position: null until the first fix, and set back to null when location becomes
     * unavailable or the client connection fails.
     */
    private Location mLocation;

    /**
     * Set only by init; checkPlayServices(), isLocationServiceEnabled and isPermissionEnabled
     * dereference it, so init must run first or they throw NullPointerException.
     */
    private Context mContext;

    /**
     * Set when an error is reported and cleared on recovery, so connectionGPSResumed goes out once
     * per failure-to-recovery change rather than on every update.
     */
    private boolean mWasFailedConnection;


    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);

            if(locationAvailability != null) {
                // sendErrorToListeners with ERROR_LOCATION_NOT_AVAILABLE reaches listeners only
                // when the fine location permission is missing or no real provider is enabled.
                if(!locationAvailability.isLocationAvailable()){
                    mLocation = null;
                    sendErrorToListeners(Error.ERROR_LOCATION_NOT_AVAILABLE);
                    mWasFailedConnection = true;
                }else if (mWasFailedConnection){
                    sendResumedConnectionGPS();
                    mWasFailedConnection = false;
                }

                // The client is asked again after the argument has been handled; if the fused
                // provider reports location available, the last location is read and pushed, which
                // can refill mLocation right after it was cleared above.
                LocationAvailability fusedLocationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);
                if (fusedLocationAvailability != null && fusedLocationAvailability.isLocationAvailable()) {
                    mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    sendLocationToListeners();
                }
            }
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
            sendLocationToListeners();
        }
    };

    private GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            // Updates are registered only when the client reports an availability object; if it
            // reports none, no request is made and no callback fires.
            if(mGoogleApiClient != null) {
                LocationAvailability locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);
                if(locationAvailability != null) {
                    if (locationAvailability.isLocationAvailable()) {
                        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        sendLocationToListeners();
                        if(mWasFailedConnection) {
                            sendResumedConnectionGPS();
                            mWasFailedConnection = false;
                        }
                    } else {
                        sendErrorToListeners(Error.ERROR_LOCATION_NOT_AVAILABLE);
                        mWasFailedConnection = true;
                    }
                    // mLocationRequest is null until this call, so it must come before both
                    // registrations that pass it.
                    createLocationRequest();
                    startLocationUpdates();

                    startLocationAvailabilityUpdates();
                }
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            // Reconnecting makes onConnected run again, which rebuilds the request and registers
            // the listener and the callback again.
            mGoogleApiClient.connect();
        }
    };

    private GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            mLocation = null;
            sendErrorToListeners(Error.ERROR_GOOGLE_CLIENT_CONNECTION_FAILED);
            mWasFailedConnection = true;
        }
    };

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock keeps two threads from each creating one.
     */
    public static LocationSingleton getInstance() {
        if (instance == null) {
            synchronized (LocationSingleton.class) {
                if (instance == null) {
                    instance = new LocationSingleton();
                }
            }
        }
        return instance;
    }

    /**
     * Static variant that shows UI: a recoverable error opens the Play services dialog, any other
     * error shows a toast and finishes the activity; in both cases it returns false.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
        boolean isAvailable = true;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                activity.finish();
            }
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * If Play services are missing, no client is built, so no location, error or resumed callback
     * ever reaches the listeners.
     */
    public void init(Context context) {
        mContext = context;
        if (checkPlayServices()) {
            buildGoogleApiClient();
        }
    }

    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .addApi(LocationServices.API).build();

        mGoogleApiClient.connect();
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Quiet variant for the stored context: it only reports whether Play services answered SUCCESS
     * and shows nothing.
     */
    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(mContext.getApplicationContext());
        return resultCode == ConnectionResult.SUCCESS;
    }

    private void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationListener);
    }

    private void startLocationAvailabilityUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, locationCallback, null);
    }

    /**
     * A listener added after a fix gets the cached location at once instead of waiting for the
     * next update.
     */
    public void addLocationListener(FlipLocationListener locationListener) {
        if (!listeners.contains(locationListener)) {
            listeners.add(locationListener);
            if (mLocation != null) {
                sendLocation(locationListener);
            }
        }
    }

    /**
     * Removes every entry equal to the given listener; the iterator's remove keeps the loop valid
     * while it deletes.
     */
    public void deleteListener(FlipLocationListener locationListener) {
        try {
            Iterator<FlipLocationListener> iter = listeners.iterator();
            while (iter.hasNext()) {
                FlipLocationListener item = iter.next();
                if (item.equals(locationListener))
                    iter.remove();
            }
        } catch (Exception e) {
            Sentry.captureException(e);
        }
    }

    public boolean isGPSLocationExist() {
        return mLocation != null;
    }

    private synchronized void sendLocationToListeners() {
        if(mLocation != null){
            // a copy: a listener may remove itself when it gets the location
            for (FlipLocationListener listener : new ArrayList<>(listeners)) {
                sendLocation(listener);
            }
        }
    }

    /**
     * getBestProvider is asked for enabled providers only; with just the passive provider enabled
     * it returns "passive" and this gives false, and with none enabled the blank result also gives
     * false.
     */
    public boolean isLocationServiceEnabled(){
        LocationManager lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        String provider = lm.getBestProvider(new Criteria(), true);
        return StringUtils.isNotBlank(provider) && !LocationManager.PASSIVE_PROVIDER.equals(provider);
    }

    public boolean isPermissionEnabled(){
        return ActivityCompat.checkSelfPermission(mContext.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==  PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks run in priority order: a missing permission is reported as
     * ERROR_LOCATION_PERMITS_NOT_INCLUDED whatever typeError was, then a disabled service as
     * ERROR_LOCATION_NOT_AVAILABLE, and only then is ERROR_GOOGLE_CLIENT_CONNECTION_FAILED passed
     * through; any other typeError with permission and service present sends nothing.
     */
    private void sendErrorToListeners(Error typeError) {
        if (!isPermissionEnabled()) {
            for (FlipLocationListener listener : new ArrayList<>(listeners)) {
                sendError(listener, Error.ERROR_LOCATION_PERMITS_NOT_INCLUDED);
            }
        } else if (!isLocationServiceEnabled()) {
            for (FlipLocationListener listener : new ArrayList<>(listeners)) {
                sendError(listener, Error.ERROR_LOCATION_NOT_AVAILABLE);
            }
        } else if(Error.ERROR_GOOGLE_CLIENT_CONNECTION_FAILED == typeError){
            for (FlipLocationListener listener : new ArrayList<>(listeners)) {
                sendError(listener, typeError);
            }
        }
    }

    private void sendResumedConnectionGPS() {
        for (FlipLocationListener listener : new ArrayList<>(listeners)) {
                listener.connectionGPSResumed();
        }
    }

    private void sendLocation(FlipLocationListener listener) {
        if (listener != null)
            listener.onLocationChanged(mLocation);
    }

    private void sendError(FlipLocationListener listener, Error typeError) {
        if (listener != null)
            listener.connectionGPSFailed(typeError);
    }

    public interface FlipLocationListener {
        void onLocationChanged(Location location);
        void connectionGPSResumed();
        void connectionGPSFailed(Error typeError);
    }

    public Location getLocation(){
        return mLocation;
    }

    /**
     * Dereferences mLocation directly, so callers must first confirm a fix with
     * isGPSLocationExist, or this throws NullPointerException.
     */
    public LatLng getLocationInLatLng() {
        return new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
    }

    /**
     * Failure kinds passed to connectionGPSFailed.
     */
    public enum Error {
        ERROR_LOCATION_NOT_AVAILABLE,
        ERROR_GOOGLE_CLIENT_CONNECTION_FAILED,
        ERROR_LOCATION_PERMITS_NOT_INCLUDED
    }
}
