/*
 * Declares Retrofit 1 endpoints for app configuration, phone and contact details, push token
 * registration, sharing and app rating, split between /Account and /Sharing paths. All methods
 * return a value and take no callback, so each runs synchronously on the calling thread.
 */
package ie.welvitec.welvitec_android.service.rest;

import ie.welvitec.welvitec_android.model.net.AppConfigServerModel;
import ie.welvitec.welvitec_android.model.net.NotifyBumpServerModel;
import ie.welvitec.welvitec_android.model.net.PhoneDataServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.SmsShareContactViewServerModel;
import ie.welvitec.welvitec_android.model.request.UpdateGcmTokenRequest;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface SharingRestService {
    @GET("/Account/AppConfig")
    ResponseServerModel<AppConfigServerModel> getAppConfig();

    @GET("/Account/PhoneUs")
    ResponseServerModel<PhoneDataServerModel> phoneUs();

    /**
     * Sends the token model as the PUT body; the wrapped Void carries no data back.
     */
    @PUT("/Account/ApnToken")
    ResponseServerModel<Void> putApnToken(@Body UpdateGcmTokenRequest model);

    /**
     * The order id and both coordinates are sent as query parameters on a POST with no body. The
     * coordinates use the same dotted names as the restaurant searches.
     */
    @POST("/Sharing/Bump")
    ResponseServerModel<NotifyBumpServerModel> notifyServerOfBump(@Query("orderId") int orderId,
                                                           @Query("Coordinates.Latitude") double latitude,
                                                           @Query("Coordinates.Longitude") double longitude);

    /**
     * Each contacts entry becomes a query parameter named by its key, with the model's string form
     * as its value, sent alongside orderId.
     */
    @POST("/Sharing/DuringOrderSmsShare")
    ResponseServerModel<Void> duringorderSmsShare(@Query("orderId") int orderId,
                                                  @QueryMap Map<String, SmsShareContactViewServerModel> contacts);

    @GET("/Sharing/SmsShareRemainingInvites")
    ResponseServerModel<Integer> getNumberOfRemainingInvites();

    /**
     * All contacts travel as one pre-built string in a single query parameter, so the caller must
     * format the whole list before the call; sharingType is passed as a raw int.
     */
    @POST("/Sharing/SmsShare")
    ResponseServerModel<Void> shareSMS(@Query("smsShareContacts") String smsShareContacts,
                                                  @Query("type") int sharingType);

    @POST("/Sharing/RateApp")
    ResponseServerModel<Void> rateApp(@Query("rating") int ratingScore);

    @POST("/Account/Contact")
    ResponseServerModel<Void> contactUs(@Query("email") String email, @Query("message") String message);
}
