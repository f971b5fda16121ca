package ie.welvitec.welvitec_android.service.rest;

import ie.welvitec.welvitec_android.model.net.DataDeliveryServerModel;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 *
 * It will create end point of the REST API that allow to communicate with the server.
 *
 * Each function look do the work as stated in it's annotation.
 */
public interface MapRestService {

    /**
     * DeviceId is passed here as an argument. The interceptor in WelvitecRetrofitSpiceService also
     * appends DeviceId to every request.
     */
    @GET("/Map/DeliveryLocations")
    ResponseServerModel<DataDeliveryServerModel> getDeliveryLocations(@Query("DeviceId") String deviceId, @Query("Coordinates.Latitude") double lat, @Query("Coordinates.Longitude") double lng);

    @POST("/Map/DeliveryLocation")
    ResponseServerModel<Integer> addDeliveryLocation(@Body DeliveryAddressServerModel deliveryAddressModel);

    /**
     * The id goes in the path and the full address model in the body.
     */
    @PUT("/Map/DeliveryLocation/{DeliveryLocationId}")
    ResponseServerModel<Void> updateDeliveryLocation(@Path("DeliveryLocationId") int deliveryAddressModelId, @Body DeliveryAddressServerModel deliveryAddressModel);

    @DELETE("/Map/DeliveryLocation/{DeliveryLocationId}")
    ResponseServerModel<Void> deleteDeliveryLocation(@Path("DeliveryLocationId") int deliveryAddressModelId);

    /**
     * VirtualRestaurantId is an Integer, so passing null leaves that query parameter out.
     */
    @GET("/Map/DeliveryTimeEstimate")
    ResponseServerModel<Integer> getDeliveryTimeEstimate(@Query("Coordinates.Latitude") double lat, @Query("Coordinates.Longitude") double lng, @Query("VirtualRestaurantId") Integer virtualRestaurantId);
}
