/*
 * Carries a list of restaurant ids. The field is protected, so subclasses and package classes can
 * read it directly.
 */
package ie.welvitec.welvitec_android.event;

import java.util.List;

/**
 * Update of details of restaurant 
 */
public class RestaurantDetailsUpdateEvent {
	protected List<Long> mIdRestaurant;
	
	public RestaurantDetailsUpdateEvent(List<Long> ids) {
		mIdRestaurant = ids;
	}

	public List<Long> getIdRestaurants() {
		return mIdRestaurant;
	}
}
