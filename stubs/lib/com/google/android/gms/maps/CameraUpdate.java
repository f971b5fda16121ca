// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps): a new target and/or
// zoom for the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    /** A null target or a NaN zoom keeps the camera's own. */
    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition from) {
        return new CameraPosition.Builder()
                .target(target != null ? target : from.target)
                .zoom(Float.isNaN(zoom) ? from.zoom : zoom)
                .build();
    }
}
