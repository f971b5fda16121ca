/*
 * Holds one CuisineType reference with a getter and a setter, storing the reference as given
 * without copying or null checks.
 */
package ie.welvitec.welvitec_android.event;

import ie.welvitec.welvitec_android.dao.model.CuisineType;

public class CuisineTypeEvent {
	private CuisineType mCuisine;

	public CuisineTypeEvent(CuisineType cuisineType) {
		mCuisine = cuisineType;
	}

	public CuisineType getCuisine() {
		return mCuisine;
	}

	public void setCuisine(CuisineType mCuisine) {
		this.mCuisine = mCuisine;
	}
}
