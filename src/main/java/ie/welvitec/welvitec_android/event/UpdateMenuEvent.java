/*
 * Reports SUCCESS or FAIL for one virtual restaurant's menu through public final fields. The
 * status is annotated non-null but not checked.
 */
package ie.welvitec.welvitec_android.event;

import android.support.annotation.NonNull;

public class UpdateMenuEvent {

	public final long virtualRestaurantId;

	public final Status status;

	public UpdateMenuEvent(long virtualRestaurantId, @NonNull Status status) {
		this.virtualRestaurantId = virtualRestaurantId;
		this.status = status;
	}

	public enum Status {SUCCESS, FAIL}
}
