/*
 * Declares a single reverse geocoding call that takes a latlng string and a result type filter.
 * RESULT_TYPE_ADDRESS is the filter value for street addresses.
 */
package ie.welvitec.welvitec_android.service.rest;

import ie.welvitec.welvitec_android.model.net.geo.GeoResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GeoCodingRestService {

    public static final String RESULT_TYPE_ADDRESS = "street_address";

    @GET("/maps/api/geocode/json")
    GeoResponse getGeoCodeByLocation(@Query("latlng") String latlng,
                                     @Query("result_type") String resultType);
}
