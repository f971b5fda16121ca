// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps; Google's map renderer needs
// the Play services app): keeps the camera and the markers and draws nothing. A camera move takes
// effect at once; the camera-change listener and the animation callback hear of it from the main
// looper (a newer move cancels a callback still waiting). Dragging the placeholder view pans the
// camera; tapping near a marker clicks it.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private CancelableCallback pendingCallback;
    private boolean changePosted;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            changePosted = false;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(camera);
            }
            if (callback != null) {
                callback.onFinish();
            }
        }
    };

    GoogleMap(View view) {
        this.view = view;
        view.setOnTouchListener(new Gestures());
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Only a flag here: no location permission is checked, while the real map throws a
     * SecurityException without it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The device's last known location while the my-location layer is on, else null. */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        return LocationServices.FusedLocationApi.getLastLocation(
                new GoogleApiClient.Builder(view.getContext()).addApi(LocationServices.API).build());
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        move(update, null);
    }

    /**
     * Takes effect at once like moveCamera; the real map moves the camera gradually before
     * reporting the change.
     */
    public void animateCamera(CameraUpdate update) {
        move(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        move(update, callback);
    }

    private void move(CameraUpdate update, CancelableCallback callback) {
        camera = update.apply(camera);
        CancelableCallback previous = pendingCallback;
        pendingCallback = callback;
        if (previous != null) {
            previous.onCancel();
        }
        if (!changePosted) {
            changePosted = true;
            handler.post(settle);
        }
    }

    private class Gestures implements View.OnTouchListener {
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only single-finger drags and taps are handled: there is no pinch zoom, rotation or
            // fling as on the real map, and UiSettings changes none of this.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY)
                            > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        dragging = true;
                    }
                    if (dragging) {
                        Point center = new Point(Math.round(v.getWidth() / 2f - (event.getX() - lastX)),
                                Math.round(v.getHeight() / 2f - (event.getY() - lastY)));
                        moveCamera(CameraUpdateFactory.newLatLng(getProjection().fromScreenLocation(center)));
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        tap(event.getX(), event.getY());
                    }
                    break;
            }
            return true;
        }

        /** The top-most marker within 24 dp of the tap is clicked; unless the listener consumes it, the camera centres on it. */
        private void tap(float x, float y) {
            Projection projection = getProjection();
            float radius = 24 * view.getResources().getDisplayMetrics().density;
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                Point at = projection.toScreenLocation(marker.getPosition());
                if (Math.hypot(at.x - x, at.y - y) <= radius) {
                    // When the listener does not consume the click, the real map also opens the
                    // marker's info window; here the camera only centres on it.
                    if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                    }
                    return;
                }
            }
        }
    }
}
