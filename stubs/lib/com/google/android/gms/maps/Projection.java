// Stand-in for com.google.android.gms.maps.Projection (play-services-maps): Web Mercator maths for a
// camera and a view size (256 dp world tile at zoom 0, camera target at the view centre).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final double centerX;
    private final double centerY;
    private final double halfWidth;
    private final double halfHeight;
    private final double scale;

    Projection(CameraPosition camera, int width, int height, float density) {
        centerX = x(camera.target.longitude);
        centerY = y(camera.target.latitude);
        halfWidth = width / 2.0;
        halfHeight = height / 2.0;
        scale = 256 * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(halfWidth + (x(location.longitude) - centerX) * scale),
                (int) Math.round(halfHeight + (y(location.latitude) - centerY) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centerX + (point.x - halfWidth) / scale;
        double y = centerY + (point.y - halfHeight) / scale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** Longitude to a world fraction, 0 at -180 and 1 at 180. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to a world fraction, 0 at the top (about 85 N) and 1 at the bottom. */
    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
