package ie.welvitec.welvitec_android.model.net.geo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a geocoded address, e.g. {"long_name": "Main Street", "types": ["route"]}.
 */
public class GeoAddressComponent {

    /**
     * The component types the app reads, with the string Google sends for each.
     */
    public enum GeoAddressComponentType {
        STREET_NUMBER("street_number"),
        ROUTE("route"),
        LOCALITY("locality"),
        COUNTRY("country");

        private final String mValue;

        GeoAddressComponentType(String value) {
            mValue = value;
        }
    }

    @SerializedName("long_name")
    private String longName;

    @SerializedName("types")
    private List<String> types = new ArrayList<>();

    public String getLongName() {
        return longName;
    }

    public boolean containsType(GeoAddressComponentType type) {
        return types != null && types.contains(type.mValue);
    }
}
