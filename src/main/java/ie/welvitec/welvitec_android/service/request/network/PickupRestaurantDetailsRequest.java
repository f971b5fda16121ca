/*
 * Fetches pickup details for a given list of physical restaurant ids and passes the converted
 * local models to the details DB service's swap. It may also schedule the status-refresh alarm for
 * the soonest update time the details need. The result is the same id list the request was built
 * with.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.PickupRestaurantDetails;
import ie.welvitec.welvitec_android.model.request.RequestPickupRestaurantDetailsList;
import ie.welvitec.welvitec_android.service.RestaurantStatusLoaderService;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;
import ie.welvitec.welvitec_android.util.FindMinTimeForUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PickupRestaurantDetailsRequest extends BaseRequest<List<Long>, RestaurantRestService> {

    protected List<Long> mPhysicalRestaurantIds;
    protected RestaurantDetailsDBService mRestaurantDetailsDBService;
    private Context mContext;

    public PickupRestaurantDetailsRequest(Context context, List<Long> physicalRestaurantIds) {
        super((Class<List<Long>>) (Class) ResponseServerModel.class, RestaurantRestService.class);
        mPhysicalRestaurantIds = physicalRestaurantIds;
        mRestaurantDetailsDBService = DaoServiceFactory.getInstance().getService(RestaurantDetailsDBService.class);
        mContext = context;
    }

    @Override
    public List<Long> loadDataFromNetwork() throws Exception {
        RequestPickupRestaurantDetailsList detailsList = new RequestPickupRestaurantDetailsList();
        detailsList.setPhysicalRestaurantIds(mPhysicalRestaurantIds);
        ResponseServerModel<List<PickupRestaurantDetails>> details = getService().pickupRestaurantDetailsList(detailsList);
        saveRestaurantsDetails(details.getData());
        // Returns the input list itself, not ids read from the reply.
        return mPhysicalRestaurantIds;
    }

    protected void saveRestaurantsDetails(@Nullable List<PickupRestaurantDetails> details) {
        // A null or empty reply returns before swap and before the alarm check, so this method
        // writes nothing.
        if (details == null || details.size() == 0) {
            return;
        }
        final List<RestaurantDetails> detailsLocal = new ArrayList<>(details.size());
        for (PickupRestaurantDetails restDetails : details) {
            detailsLocal.add(restDetails.toLocalModel());
            if (restDetails.getPhysicalRestaurantId() == 1697) {
                Log.d("LOAD_FAIL", "==1697  is" + restDetails.getIsOpen());
            }
        }
        mRestaurantDetailsDBService.swap(detailsLocal);

        // The soonest needed refresh as an absolute time: if the shortest period among the details
        // is 300 seconds, this is now plus 300000 ms.
        final long timeForUpdate = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(FindMinTimeForUpdate.getMinPeriodSecondsForUpdate(detailsLocal));
        // The alarm starts when no time is stored yet (0) or when the new time is earlier; a time
        // later than the stored one leaves the schedule alone.
        if (Settings.getInstance().getTimeForUpdateDetails() == 0 || timeForUpdate < Settings.getInstance().getTimeForUpdateDetails()) {
            RestaurantStatusLoaderService.startAlarm(mContext, timeForUpdate);
        }
    }
}
