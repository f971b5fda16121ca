/*
 * Searches the locally stored restaurants by query and cuisine type, as a RoboSpice request. The
 * restaurant service comes from the shared factory when the request is built. loadDataFromNetwork
 * forwards the cuisine type and then the query to search, and returns the list it gets back.
 */
package ie.welvitec.welvitec_android.service.request.local;

import com.octo.android.robospice.request.SpiceRequest;

import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDBService;

import java.util.List;

public class SearchRestaurantRequest extends SpiceRequest<List<Restaurant>> {

    private String mQuery;
    private CuisineType mCuisineType;

    protected RestaurantDBService mRestaurantDBService;

    public SearchRestaurantRequest(String query, CuisineType cuisineType) {
        // List.class is cast through Class<?> because a parameterised class literal cannot be
        // written.
        super((Class<List<Restaurant>>) (Class<?>) List.class);
        this.mQuery = query;
        this.mCuisineType = cuisineType;

        mRestaurantDBService = DaoServiceFactory.getInstance().getService(RestaurantDBService.class);
    }

    @Override
    public List<Restaurant> loadDataFromNetwork() throws Exception {
        List<Restaurant> restaurants = mRestaurantDBService.search(mCuisineType, mQuery);
        return restaurants;
    }
}
