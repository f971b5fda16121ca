/*
 * Carries a single int size value, returned unchanged by getSize.
 */
package ie.welvitec.welvitec_android.event;

public class RestaurantUpdateEvent {
	int mSize;
	public RestaurantUpdateEvent(int size) {
		mSize = size;
	}
	
	public int getSize() {
		return mSize;
	}
}
