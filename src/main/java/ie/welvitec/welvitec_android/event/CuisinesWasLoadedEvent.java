/*
 * Carries the list of cuisine types. The getter returns the same list reference passed to the
 * constructor.
 */
package ie.welvitec.welvitec_android.event;

import ie.welvitec.welvitec_android.dao.model.CuisineType;

import java.util.List;

public class CuisinesWasLoadedEvent {
	List<CuisineType> mCuisineTypes;

	public CuisinesWasLoadedEvent(List<CuisineType> types){
		mCuisineTypes = types;
	}

	public List<CuisineType> getCuisineTypes() {
		return mCuisineTypes;
	}
}
