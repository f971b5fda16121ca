/*
 * Declares the restaurant endpoints for the Retrofit 1 adapter: user ratings, favourites, delivery
 * and pickup restaurant details and summaries, cuisine types, and menus. Every method returns a
 * value and takes no callback, so each call blocks the calling thread until the response is
 * converted. Ids named in braces in a path come from @Path arguments, other scalar arguments
 * become query parameters, and the two detail-list endpoints take a request model as the POST
 * body.
 */
package ie.welvitec.welvitec_android.service.rest;

import ie.welvitec.welvitec_android.model.net.FavoritesDataServerModel;
import ie.welvitec.welvitec_android.model.net.RequestDeliveryRestaurantsDetails;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.UserRatingServerModel;
import ie.welvitec.welvitec_android.model.net.menu.MenuServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.CuisineTypeServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.DeliveryRestaurantDetails;
import ie.welvitec.welvitec_android.model.net.restaurant.DeliveryRestaurantSummary;
import ie.welvitec.welvitec_android.model.net.restaurant.PickupRestaurantDetails;
import ie.welvitec.welvitec_android.model.net.restaurant.PickupRestaurantSummary;
import ie.welvitec.welvitec_android.model.request.RequestPickupRestaurantDetailsList;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface RestaurantRestService {
    @GET("/Restaurant/UserRatings")
    ResponseServerModel<List<UserRatingServerModel>> getUserRatings();

    @GET("/Restaurant/Favourites")
    ResponseServerModel<List<FavoritesDataServerModel>> getFavorites();

    @POST("/Restaurant/HideFavourite")
    Void hideFavorite(@Query("MenuItemId") int menuItemId);

    /**
     * The {VirtualRestaurantId} segment is replaced by the long argument. For example, 42 with
     * location 3 gives /Restaurant/DeliveryRestaurantDetails/42?DeliveryLocationId=3.
     */
    @GET("/Restaurant/DeliveryRestaurantDetails/{VirtualRestaurantId}")
    ResponseServerModel<DeliveryRestaurantDetails> deliveryRestaurantDetails(@Path("VirtualRestaurantId") long virtualRestaurantId,
                                                                       @Query("DeliveryLocationId") int deliveryLocationId);

    @GET("/Restaurant/PickupRestaurantDetails/{PhysicalRestaurantId}")
    ResponseServerModel<PickupRestaurantDetails> pickupRestaurantDetails(@Path("PhysicalRestaurantId") long physicalRestaurantId);

    /**
     * skip and count are sent unchanged as query values. The coordinates use dotted query names
     * and are written in the double's string form, so 53.35 becomes Coordinates.Latitude=53.35.
     */
    @GET("/Restaurant/DeliveryRestaurantSummaries")
    ResponseServerModel<List<DeliveryRestaurantSummary>> deliveryRestaurantSummaries(@Query("DeliveryLocationId") int deliveryLocationId,
                                                                           @Query("Coordinates.Latitude") double latitude,
                                                                           @Query("Coordinates.Longitude") double longitude,
                                                                           @Query("skip") int skip,
                                                                           @Query("count") int count);

    /**
     * Takes the same coordinate and skip/count parameters as the delivery summaries, but has no
     * delivery location.
     */
    @GET("/Restaurant/PickupPhysicalRestaurantSummariesFromCoordinates")
    ResponseServerModel<List<PickupRestaurantSummary>> pickupPhysicalRestaurantSummariesFromCoordinates(
                                                                           @Query("Coordinates.Latitude") double latitude,
                                                                           @Query("Coordinates.Longitude") double longitude,
                                                                           @Query("skip") int skip,
                                                                           @Query("count") int count);

    @GET("/Restaurant/CuisineTypes")
    ResponseServerModel<List<CuisineTypeServerModel>> getCuisineTypes();

    /**
     * The restaurant id fills the path and newVersion is sent as MenuVersionNumber. For example,
     * getMenu(42, 5) requests /Restaurant/Menu/42?MenuVersionNumber=5.
     */
    @GET("/Restaurant/Menu/{VirtualRestaurantId}")
    ResponseServerModel<MenuServerModel> getMenu(@Path("VirtualRestaurantId") long virtualRestaurantId,
                                                 @Query("MenuVersionNumber") long newVersion);

    /**
     * Mixes the two forms: the delivery location goes in the URL, while the request model is
     * serialized as the POST body.
     */
    @POST("/Restaurant/DeliveryRestaurantDetailsList")
    ResponseServerModel<List<DeliveryRestaurantDetails>> deliveryRestaurantDetailsList(@Query("DeliveryLocationId") int deliveryLocationId,
                                                                                       @Body RequestDeliveryRestaurantsDetails request);

    /**
     * Each map entry becomes its own query parameter, with the key as the name and the Integer as
     * the value. A map holding "42" to 5 gives /Restaurant/Menus?42=5, and an empty map sends the
     * bare path.
     */
    @GET("/Restaurant/Menus")
    ResponseServerModel<List<MenuServerModel>> getMultipleMenu(@QueryMap Map<String, Integer > restaurantVersionPairs);

    /**
     * Unlike the delivery list, this takes no location; all input travels in the body model.
     */
    @POST("/Restaurant/PickupRestaurantDetailsList")
    ResponseServerModel<List<PickupRestaurantDetails>> pickupRestaurantDetailsList(@Body RequestPickupRestaurantDetailsList request);
}
