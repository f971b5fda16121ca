/*
 * Chooses the order type for a saved address: delivery when its delivery location id is present
 * and nonzero, pickup otherwise.
 */
package ie.welvitec.welvitec_android.misc;

import android.support.annotation.NonNull;

import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;

public final class DeliveryAddressUtils {

    private DeliveryAddressUtils() {}

    public static int guessOrderType(@NonNull DeliveryAddressServerModel address) {
        int type = RestaurantInfoUtils.PICKUP;
        Integer deliveryId = address.getDeliveryLocationId();
        // Both null and 0 count as having no delivery location.
        if (deliveryId != null && deliveryId != 0) {
            type = RestaurantInfoUtils.DELIVERY;
        }
        return type;
    }
}
