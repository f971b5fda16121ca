package ie.welvitec.welvitec_android.model.net;

import android.location.Location;

/**
 * A point as the server sends and takes it: {"Latitude": .., "Longitude": ..}. Both values are
 * primitives, so an unset point is 0,0.
 */
public class CoordinatesServerModel {

    private double Latitude;
    private double Longitude;

    public CoordinatesServerModel() {
    }

    public CoordinatesServerModel(double latitude, double longitude) {
        Latitude = latitude;
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    /**
     * The provider name is empty and only latitude and longitude are set.
     */
    public Location toLocation() {
        final Location location = new Location("");
        location.setLatitude(Latitude);
        location.setLongitude(Longitude);
        return location;
    }
}
