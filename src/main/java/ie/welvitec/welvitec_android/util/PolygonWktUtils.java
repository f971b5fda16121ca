package ie.welvitec.welvitec_android.util;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolygonWktUtils {

    private PolygonWktUtils() {
        // no objects for util class
    }

    /**
     * Parse a polygon string to a list of LatLng objects.
     *
     * @param deliveryZoneWkt String to parse
     * @return list of coordinates generated from the delivery zone polygon
     * @throws IllegalArgumentException if parsing couldn't happen
     */
    @NonNull
    public static List<LatLng> parseDeliveryZoneWKT(@NonNull String deliveryZoneWkt) throws IllegalArgumentException {
        try {
            // Keywords and all parentheses are removed, so the rings of every polygon merge into
            // one flat list of points.
            String tmpStr = deliveryZoneWkt
                    .replace("MULTIPOLYGON", "")
                    .replace("POLYGON", "")
                    .replace("(", "")
                    .replace(")", "");

            final String[] pointsStr = tmpStr.split(",");
            final ArrayList<LatLng> latlngPoints = new ArrayList<>(pointsStr.length);
            for (String ps : pointsStr) {
                latlngPoints.add(parsePoints(ps));
            }

            // The returned list is read-only.
            return Collections.unmodifiableList(latlngPoints);
        } catch (Exception e) {
            // Any parse failure is rethrown with the input string in the message.
            throw new IllegalArgumentException(String.format(
                    "error trying to parse deliveryZoneWkt:\n'%s'", deliveryZoneWkt));
        }
    }

    @NonNull
    private static LatLng parsePoints(@NonNull String pointWkt) {
        String tmp = pointWkt.trim();
        if (tmp.startsWith("(")) {
            tmp = tmp.substring(1, pointWkt.length() - 1);
        }

        final String[] latLngStr = tmp.split(" ");
        // Points come as "lng lat", so they are swapped: "-6.26 53.35" becomes LatLng(53.35,
        // -6.26).
        final LatLng point = new LatLng(Double.parseDouble(latLngStr[1].trim()), Double.parseDouble(latLngStr[0].trim()));

        return point;
    }
}
