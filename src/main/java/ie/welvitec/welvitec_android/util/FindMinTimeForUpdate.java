/*
 * Finds the smallest minimum-update period across a list of restaurant details, where -1 means "no
 * value", and returns -1 for a null list or when no detail has a value.
 */
package ie.welvitec.welvitec_android.util;

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;

import java.util.List;

public class FindMinTimeForUpdate {
    public static long getMinPeriodSecondsForUpdate(List<RestaurantDetails> restaurantDetailses) {
        long time = -1;
        if (restaurantDetailses == null)
            return time;
        for (RestaurantDetails detail : restaurantDetailses) {
            if (detail.getMinTimeForUpdate() != -1) {
                // The first real value seeds the result, and later values are compared with min.
                // For example, inputs -1, 30, 10 give 30 and then min(30, 10) = 10.
                if (time == -1) {
                    time = detail.getMinTimeForUpdate();
                } else {
                    time = Math.min(time, detail.getMinTimeForUpdate());
                }
            }
        }
        return time;
    }
}
