package ie.welvitec.welvitec_android.service.rest;

import ie.welvitec.welvitec_android.model.net.ApplyCodeToOrder;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.SaveOrderResponseDmServerModel;
import ie.welvitec.welvitec_android.model.net.SubmitOrderResponseDm;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;
import ie.welvitec.welvitec_android.model.request.RequestOrderServerModel;
import ie.welvitec.welvitec_android.model.request.RequestSubmitOrderServerModel;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/*
 * It will create end point of the REST API that allow to communicate with the server.
 *
 * Each function look do the work as stated in it's annotation.
 */
public interface OrderRestService {
    /**
     * count and skip page through past orders, e.g. count=10, skip=20 gives the third page of ten.
     * Passing a null deliveryType leaves that filter out, as does an empty coordinates map.
     */
    @GET("/Order/Orders")
    ResponseServerModel<List<PreviousOrderDmServerModel>> getOrders(@Query("count") int count, @Query("skip") int skip, @Query("deliveryType") Integer deliveryType, @QueryMap Map<String, Double> coordinates);

    @GET("/Order/Order")
    ResponseServerModel<PreviousOrderDmServerModel> getPreviousOrder(@Query("orderId") int previousOrderId);

    /**
     * Returns bare Void, not ResponseServerModel, so no result envelope is parsed.
     */
    @POST("/Order/HideOrder")
    Void hideOrder(@Query("OrderId") int orderId);

    @POST("/Order/RateOrder")
    ResponseServerModel<Void> rateOrder(@Query("OrderId") int orderId, @Query("rating") int rating);

    /**
     * This request is used to update tip for a specific order
     */
    @POST("/Order/UpdateTip")
    ResponseServerModel<Void> updateTip(@Query("OrderId") int orderId, @Query("newTipAmount") double newTipAmount);

    /**
     * The voucher code travels as a query parameter, not in a body. The payment account id is sent
     * along with it.
     */
    @POST("/Order/ApplyVoucherCodeToOrder")
    ResponseServerModel<List<ApplyCodeToOrder>> applyVoucherCodeToOrder(@Query("OrderId") int orderId, @Query("voucherCode") String voucherCode, @Query("paymentAccountId") int paymentAccountId);

    @POST("/Order/CancelOrder")
    ResponseServerModel<Void> cancelOrder(@Query("OrderId") int orderId);

    /**
     * Shares the path /Order/Order with getPreviousOrder. Only the HTTP method tells the two
     * apart.
     */
    @POST("/Order/Order")
    ResponseServerModel<SaveOrderResponseDmServerModel> createOrder(@Body RequestOrderServerModel requestOrderServerModel);

    /**
     * This request is used to actually submit your order
     */
    @POST("/Order/SubmitOrder")
    ResponseServerModel<SubmitOrderResponseDm> submitOrder(@Body RequestSubmitOrderServerModel requestSubmitOrderServerModel);

}
