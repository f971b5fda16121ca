/*
 * Declares the payment-account endpoints for the Retrofit 1 adapter: listing accounts, deleting
 * one, choosing a default, and adding card accounts. Each method has a return type and no callback
 * parameter, so Retrofit runs each call synchronously on the calling thread.
 */
package ie.welvitec.welvitec_android.service.rest;

import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.RequestCardPaymentAccountServerModel;
import ie.welvitec.welvitec_android.model.request.RequestCardPaymentAccountUsingStripeTokenServerModel;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface PaymentRestService {
    @GET("/Payment/PaymentAccounts")
    ResponseServerModel<List<PaymentAccountServerModel>> getPaymentAccounts();

    /**
     * The account id goes in the query string, not the path. For example, id 7 gives
     * /Payment/PaymentAccount?PaymentAccountId=7. The Void return gives callers no payload.
     */
    @DELETE("/Payment/PaymentAccount")
    Void deletePaymentAccount(@Query("PaymentAccountId") int paymentAccountId);

    @POST("/Payment/SetDefaultPaymentAccount")
    ResponseServerModel<Void> setDefaultPaymentAccount(@Query("PaymentAccountId") int paymentAccountId);

    /**
     * The request model is serialized by the adapter's converter as the POST body, and the
     * response wraps a single Integer.
     */
    @POST("/Payment/CardPaymentAccount")
    ResponseServerModel<Integer> createCardPaymentAccount(@Body RequestCardPaymentAccountServerModel request);

    /**
     * Sends only the body model and returns Void, so unlike createCardPaymentAccount no wrapped
     * value comes back to the caller.
     */
    @POST("/Payment/CardPaymentAccountUsingStripeToken")
    Void createCardPaymentAccountUsingStripeToken(@Body RequestCardPaymentAccountUsingStripeTokenServerModel request);
}
