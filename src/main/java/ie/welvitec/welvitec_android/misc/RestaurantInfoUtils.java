/*
 * Defines the two restaurant type codes and decides which type a Restaurant or RestaurantDetails
 * belongs to. A Restaurant is classified by its pickup flag, so it is always exactly one type.
 * Details are classified by their ids and can be neither type. isSameType maps a code onto those
 * tests for RestaurantInfo.
 */
package ie.welvitec.welvitec_android.misc;

import android.support.annotation.NonNull;

import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class RestaurantInfoUtils {

    /**
     * Source-only marker placed on int values that hold PICKUP or DELIVERY.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RestaurantType {}
    public static final int PICKUP = 1;
    public static final int DELIVERY = 2;

    private RestaurantInfoUtils() {}

    public static boolean isPickup(@NonNull Restaurant restaurant) {
        return restaurant.getIsPickupType();
    }

    public static boolean isDelivery(@NonNull Restaurant restaurant) {
        return !isPickup(restaurant);
    }

    public static boolean isPickup(@NonNull RestaurantDetails restaurantDetails) {
        Long virtId = restaurantDetails.getVirtualRestaurantId();
        Long physId = restaurantDetails.getPhysicalRestaurantId();
        // Pickup needs both ids and a nonzero physical id: virtual 5 with physical 9 is pickup,
        // virtual 5 with physical 0 is delivery, and a null virtual id is neither.
        return virtId != null && physId != null && physId != 0;
    }

    public static boolean isDelivery(@NonNull RestaurantDetails restaurantDetails) {
        Long virtId = restaurantDetails.getVirtualRestaurantId();
        Long physId = restaurantDetails.getPhysicalRestaurantId();
        return virtId != null && (physId == null || physId == 0);
    }

    public static boolean isSameType(@RestaurantType int type, @NonNull Restaurant restaurant) {
        boolean rez;
        switch (type) {
            case PICKUP:
                rez = isPickup(restaurant);
                break;
            case DELIVERY:
                rez = isDelivery(restaurant);
                break;
            // Any code other than 1 or 2 is rejected rather than treated as a mismatch.
            default:
                throw new IllegalArgumentException(String.format("unsupported type %s", type));
        }
        return rez;
    }

    public static boolean isSameType(@RestaurantType int type, @NonNull RestaurantDetails restaurantDetails) {
        boolean rez;
        switch (type) {
            case PICKUP:
                rez = isPickup(restaurantDetails);
                break;
            case DELIVERY:
                rez = isDelivery(restaurantDetails);
                break;
            default:
                throw new IllegalArgumentException(String.format("unsupported type %s", type));
        }
        return rez;
    }

}
