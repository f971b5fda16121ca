/*
 * Holds a restaurant and its details for one fixed type, pickup or delivery, and keeps both
 * consistent with that type. The constructor rejects a mismatched object by throwing
 * AssertionError, while the update methods refuse one and return false. Every access to the two
 * mutable fields synchronizes on LOCK; type is final and is read without it.
 */
package ie.welvitec.welvitec_android.misc;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;

import org.apache.http.annotation.GuardedBy;
import org.apache.http.annotation.ThreadSafe;

@ThreadSafe
public final class RestaurantInfo {

    @RestaurantInfoUtils.RestaurantType
    private final int type;

    /**
     * Public so a caller can hold it across several calls, for example haveFullInfo followed by
     * getRestaurant, and see one consistent pair.
     */
    public final Object LOCK = new Object();

    @Nullable
    @GuardedBy("LOCK")
    private Restaurant restaurant;

    @Nullable
    @GuardedBy("LOCK")
    private RestaurantDetails restaurantDetails;

    /**
     * Either argument may be null, leaving that half to be filled in later through the update
     * methods.
     */
    public RestaurantInfo(@RestaurantInfoUtils.RestaurantType int type, @Nullable Restaurant restaurant, @Nullable RestaurantDetails restaurantDetails) {
        this.type = type;
        this.restaurant = restaurant;
        this.restaurantDetails = restaurantDetails;
        // The checks run after assignment; a mismatch throws, so the caller never receives the
        // object.
        assertCorrectType(restaurant);
        assertCorrectType(restaurantDetails);
    }

    @RestaurantInfoUtils.RestaurantType
    public int getType() {
        return type;
    }

    public boolean haveFullInfo() {
        synchronized (LOCK) {
            return restaurant != null && restaurantDetails != null;
        }
    }

    /**
     * Returns false and keeps the old value when the restaurant's type differs; isSameType throws
     * IllegalArgumentException if type is neither PICKUP nor DELIVERY.
     */
    public boolean updateRestaurant(@NonNull Restaurant restaurant) {
        synchronized (LOCK) {
            boolean wasUpdated = false;
            if (RestaurantInfoUtils.isSameType(type, restaurant)) {
                wasUpdated = true;
                this.restaurant = restaurant;
            }
            return wasUpdated;
        }
    }

    public boolean updateRestaurantDetails(@NonNull RestaurantDetails restaurantDetails) {
        synchronized (LOCK) {
            boolean wasUpdated = false;
            if (RestaurantInfoUtils.isSameType(type, restaurantDetails)) {
                wasUpdated = true;
                this.restaurantDetails = restaurantDetails;
            }
            return wasUpdated;
        }
    }

    @Nullable
    public Restaurant getRestaurant() {
        synchronized (LOCK) {
            return restaurant;
        }
    }

    @Nullable
    public RestaurantDetails getRestaurantDetails() {
        synchronized (LOCK) {
            return restaurantDetails;
        }
    }

    /**
     * A type other than DELIVERY or PICKUP skips the check, so the constructor accepts it even
     * though later updates would throw.
     */
    private void assertCorrectType(@Nullable Restaurant restaurant) {
        if (restaurant != null) {
            if (type == RestaurantInfoUtils.DELIVERY) {
                if (!RestaurantInfoUtils.isDelivery(restaurant)) {
                    throw new AssertionError("restaurant not a delivery type");
                }
            }
            else if (type == RestaurantInfoUtils.PICKUP) {
                if (!RestaurantInfoUtils.isPickup(restaurant)) {
                    throw new AssertionError("restaurant not a pickup type");
                }
            }
        }
    }

    private void assertCorrectType(@Nullable RestaurantDetails restaurantDetails) {
        if (restaurantDetails != null) {
            if (type == RestaurantInfoUtils.DELIVERY) {
                if (!RestaurantInfoUtils.isDelivery(restaurantDetails)) {
                    throw new AssertionError("restaurant not a delivery type");
                }
            }
            else if (type == RestaurantInfoUtils.PICKUP) {
                if (!RestaurantInfoUtils.isPickup(restaurantDetails)) {
                    throw new AssertionError("restaurant not a pickup type");
                }
            }
        }
    }
}
