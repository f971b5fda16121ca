/*
 * Carries a list of Favorites. The getter returns the exact list reference given to the
 * constructor.
 */
package ie.welvitec.welvitec_android.event;

import ie.welvitec.welvitec_android.dao.model.Favorites;

import java.util.List;

public class FavoritesDownloadedEvent {
	List<Favorites>  mFavorites;

	public FavoritesDownloadedEvent(List<Favorites> favorites) {
		mFavorites = favorites;
	}

	public List<Favorites> getFavorites() {
		return mFavorites;
	}
}
