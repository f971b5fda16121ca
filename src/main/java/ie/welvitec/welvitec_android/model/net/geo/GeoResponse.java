package ie.welvitec.welvitec_android.model.net.geo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the Google geocoding API: {"status": "OK", "results": [...]}.
 */
public class GeoResponse {

    private static final String STATUS_OK = "OK";

    @SerializedName("status")
    private String status;

    /**
     * Starts empty, so a response without results gives an empty list, not null.
     */
    @SerializedName("results")
    private List<GeoAddress> results = new ArrayList<>();

    public boolean isOk() {
        return STATUS_OK.equals(status);
    }

    public List<GeoAddress> getResults() {
        return results;
    }
}
