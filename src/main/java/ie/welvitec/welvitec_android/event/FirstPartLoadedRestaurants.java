/*
 * Reports a restaurant load outcome through public final fields: local restaurant ids and a
 * SUCCESS or FAIL status. Both are annotated non-null but not checked at runtime.
 */
package ie.welvitec.welvitec_android.event;

import android.support.annotation.NonNull;

import java.util.List;

public class FirstPartLoadedRestaurants {
    public final List<Long> restaurantLocalIds;

    public final Status status;

    public FirstPartLoadedRestaurants(@NonNull List<Long> restaurantLocalIds, @NonNull Status status) {
        this.restaurantLocalIds = restaurantLocalIds;
        this.status = status;
    }

    public enum Status {
        SUCCESS, FAIL
    }
}
