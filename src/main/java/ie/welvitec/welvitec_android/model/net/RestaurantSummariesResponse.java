/*
 * Pairs a list of local ids with a list of restaurant ids, both held by reference exactly as
 * given.
 */
package ie.welvitec.welvitec_android.model.net;

import java.util.List;

public class RestaurantSummariesResponse {

    protected List<Long> mRestaurantIds;
    protected List<Long> mLocalIds;

    /**
     * Local ids come first and restaurant ids second, the reverse of the field order, so callers
     * must pass them in this order.
     */
    public RestaurantSummariesResponse(List<Long> localIds, List<Long> restaurantIds){
        mLocalIds = localIds;
        mRestaurantIds = restaurantIds;
    }

    public List<Long> getLocalIds(){
        return mLocalIds;
    }

    public List<Long> getRestaurantIds(){
        return mRestaurantIds;
    }
}
