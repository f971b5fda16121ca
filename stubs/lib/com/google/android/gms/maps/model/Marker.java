// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps): a marker the stand-in
// GoogleMap keeps (it is made from its options by GoogleMap.addMarker).
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
