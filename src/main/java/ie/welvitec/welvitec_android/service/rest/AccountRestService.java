/*
 * Declares the account-related endpoints of the REST API as Retrofit interface methods. Each
 * annotation gives the HTTP verb and path, @Body parameters are sent as the request body, and
 * @Query parameters are appended to the URL. Most calls return the server's response envelope, but
 * loginUsingPhoneNumber returns the raw Retrofit Response and putFlagPushNotificationsPromotions
 * returns Void. The host these paths resolve against comes from the spice service that registers
 * this interface.
 */
package ie.welvitec.welvitec_android.service.rest;

import ie.welvitec.welvitec_android.model.ConfigPhoneNumberModel;
import ie.welvitec.welvitec_android.model.net.AccountDetailServerModel;
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.PutStringServerModel;
import ie.welvitec.welvitec_android.model.request.RequestCodeSmsServerModel;
import ie.welvitec.welvitec_android.model.request.RequestLoginUsingPhoneNumberServerModel;
import ie.welvitec.welvitec_android.model.request.RequestPutDefaultTipPercentageServerModel;
import ie.welvitec.welvitec_android.model.request.RequestPutFlagServerModel;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

/**
 *
 *
 * It will create end point of the REST API that allow to communicate with the server.
 *
 * Each function look do the work as stated in it's annotation.
 */
public interface AccountRestService {
    @GET("/Account/AccountDetails")
    ResponseServerModel<AccountDetailServerModel> getAccountdetails();

    /**
     * The coordinates are sent as query parameters with dotted names; for example, latitude 53.35
     * becomes coordinates.latitude=53.35.
     */
    @GET("/Account/PhoneNumberConfig")
    ResponseServerModel<ConfigPhoneNumberModel> getFormatPhoneNumber(
            @Query("coordinates.latitude") double latitude,
            @Query("coordinates.longitude") double longitude
    );

    /**
     * The value true is fixed in the path, so this call can only record agreement and cannot
     * withdraw it.
     */
    @PUT("/Account/OverAlcoholAgeLimit/true")
    ResponseServerModel<Void> agreeOldEnoughToHaveAlcohol();

    @GET("/Payment/PaymentAccounts")
    ResponseServerModel<List<PaymentAccountServerModel>> getPaymentAccounts();

    /**
     * Returns the raw Response instead of a parsed envelope, so the caller receives the status,
     * headers and body as they arrived.
     */
    @POST("/Account/LoginUsingPhoneNumber")
    Response loginUsingPhoneNumber(@Body RequestLoginUsingPhoneNumberServerModel request);

    @POST("/Account/RequestPhoneLoginCodeSms")
    ResponseServerModel<Integer> requestCodeSms(@Body RequestCodeSmsServerModel request);

    @PUT("/Account/EmailAddress")
    ResponseServerModel<Void> putEmailAddress(@Body PutStringServerModel.EmailAddress emailAddress);

    @PUT("/Account/CustomerName")
    ResponseServerModel<Void> putCustomerName(@Body PutStringServerModel.CustomerName customerName);

    @POST("/Account/LogOff")
    ResponseServerModel<Void> logout();

    /**
     * Both the login token and the push token travel in the query string, not in a request body.
     */
    @POST("/Account/LoginUsingToken")
    ResponseServerModel<Void> loginUsingToken(@Query("token") String token,
                                              @Query("apnToken") String gcm);

    @PUT("/Account/SmsPromotionsEnabledFlag")
    ResponseServerModel<Void> putFlagSmsPromotions(
            @Body RequestPutFlagServerModel flag);

    @PUT("/Account/DisplayTipOption")
    ResponseServerModel<Void> putFlagDisplayTipOption(
            @Body RequestPutFlagServerModel flag);

    @PUT("/Account/DefaultTipPercentage")
    ResponseServerModel<Void> putDefaultTipPercentage(
            @Body RequestPutDefaultTipPercentageServerModel tipPercentage);


    /**
     * Declared with a Void return, so no response envelope is parsed for this flag update.
     */
    @PUT("/Account/PushNotificationsPromotionsEnabledFlag")
    Void putFlagPushNotificationsPromotions(
            @Body RequestPutFlagServerModel flag);

}
