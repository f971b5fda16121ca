/*
 * Fetches delivery details for a given set of virtual restaurant ids at one delivery location,
 * stores them locally, and returns the same id list it was given. loadDataFromNetwork builds the
 * request body, makes one REST call and passes the response data to saveRestaurantsDetails. That
 * method converts the details to local models and stores them with swap. It then empties the
 * shared Basket unless the basket's restaurant appears among the fetched details, and may schedule
 * a status refresh alarm. The Basket and Settings singletons are the shared state it reads and
 * changes.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.content.Context;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.event.UpdateScreensAfterClearingBasket;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.RequestDeliveryRestaurantsDetails;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.DeliveryRestaurantDetails;
import ie.welvitec.welvitec_android.service.RestaurantStatusLoaderService;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;
import ie.welvitec.welvitec_android.util.FindMinTimeForUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DeliveryRestaurantDetailsRequest extends BaseRequest<
        List<Long>,
        RestaurantRestService>
{

	protected List<Long> mVirtualRestaurantIds;
	protected int mDeliveryLocationId;

	protected RestaurantDetailsDBService mRestaurantDetailsDBService;
	private Context                      mContext;

	public DeliveryRestaurantDetailsRequest(Context context,
	                                        List<Long> virtualRestaurantIds,
	                                        int deliveryLocationId)
	{
		// The cast goes through the raw Class because the result type parameter is List<Long>
		// while the class passed is ResponseServerModel.
		super((Class<List<Long>>) (Class) ResponseServerModel.class,
		      RestaurantRestService.class);

		this.mVirtualRestaurantIds = virtualRestaurantIds;
		this.mDeliveryLocationId = deliveryLocationId;
		this.mRestaurantDetailsDBService = DaoServiceFactory.getInstance()
		                                                    .getService(
				                                                    RestaurantDetailsDBService.class);
		mContext = context;
	}

	/**
	 * Synchronized on this request object, so overlapping calls on one instance run one after
	 * another. The returned list is the constructor's id list, not ids read from the response, so
	 * the caller gets back exactly what it asked for.
	 */
	@Override
	public synchronized List<Long> loadDataFromNetwork() throws Exception
	{

		RequestDeliveryRestaurantsDetails restaurantsDetails = new RequestDeliveryRestaurantsDetails();
		restaurantsDetails.setVirtualRestaurantIds(mVirtualRestaurantIds);

		ResponseServerModel<List<DeliveryRestaurantDetails>> details = getService().deliveryRestaurantDetailsList(
				mDeliveryLocationId,
				restaurantsDetails
		);

		// If the server sends null or empty data, saveRestaurantsDetails does nothing: stored
		// details, the basket and the alarm all stay as they were.
		saveRestaurantsDetails(details.getData());

		return mVirtualRestaurantIds;
	}

	protected void saveRestaurantsDetails(List<DeliveryRestaurantDetails> details)
	{
		if (details != null && details.size() != 0)
		{
			// Starts true, so a basket with no restaurant is still cleared and the event still
			// posted; only a match found below turns it off.
			boolean      needClearBasket = true;
			Restaurant   basketRestaurant = Basket.getInstance().getRestaurant();

			List<RestaurantDetails> detailsLocal = new ArrayList<>(details.size());
			for (DeliveryRestaurantDetails restDetails : details)
			{
				RestaurantDetails rd = restDetails.toLocalModel();
				detailsLocal.add(rd);
			}

			// Details are stored before the basket check, so they are saved even when the basket
			// is then cleared.
			mRestaurantDetailsDBService.swap(detailsLocal);

			if (basketRestaurant != null) {

				Long basketPhysId = basketRestaurant.getPhysicalRestaurantId();
				Long basketVirtId = basketRestaurant.getVirtualRestaurantId();
				for (RestaurantDetails rd : detailsLocal)
				{
					Long    rPhysId   = rd.getPhysicalRestaurantId();
					Long    rVirtId   = rd.getVirtualRestaurantId();
					boolean samePhysId = false;
					boolean sameVirtId = false;

					// Null-aware equality: two nulls count as a match. For example, basket ids (5,
					// null) match a detail with ids (5, null) but not one with ids (5, 7).
					if ((rPhysId == null && basketPhysId == null) || (rPhysId != null && rPhysId.equals(basketPhysId)))
					{
						samePhysId = true;
					}

					if ((rVirtId == null && basketVirtId == null) || (rVirtId != null && rVirtId.equals(basketVirtId)))
					{
						sameVirtId = true;
					}

					// One detail matching both ids is enough to keep the basket. The loop never
					// sets the flag back to true, so later entries cannot undo a match.
					if (samePhysId && sameVirtId)
					{
						needClearBasket = false;
					}
				}
			}

			if (needClearBasket)
			{
				Basket.getInstance().clearBasket();
				// Posted after clearing so that subscribers refresh against the already emptied
				// basket.
				EventBus.getDefault().post(new UpdateScreensAfterClearingBasket());
			}

			// find sync time
			long timeForUpdate = System.currentTimeMillis() +
					TimeUnit.SECONDS.toMillis(FindMinTimeForUpdate.getMinPeriodSecondsForUpdate(detailsLocal));
			// if (time to update less current) or current time not set
			if (Settings.getInstance().getTimeForUpdateDetails() == 0 ||
					timeForUpdate < Settings.getInstance().getTimeForUpdateDetails())
			{
				// Reached when no update time is stored (0) or the new time is earlier. Example:
				// now is 1,000,000 ms and the minimum period is 60 s, giving 1,060,000. A stored
				// 1,100,000 reschedules the alarm, while a stored 1,050,000 leaves it alone.
				RestaurantStatusLoaderService.startAlarm(mContext, timeForUpdate);
			}
		}
	}
}
