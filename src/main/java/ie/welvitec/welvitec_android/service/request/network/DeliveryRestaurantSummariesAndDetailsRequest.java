/*
 * Loads up to mCount delivery restaurant summaries near a coordinate for one delivery location,
 * then loads details for the same restaurants in a second call. loadDataFromNetwork collects the
 * summaries' virtual ids and calls saveRestaurants, which converts and swaps restaurants under
 * Settings.restaurantsWasLoadedLock and returns their local ids. The result pairs those local ids
 * with the virtual ids. Details go through saveRestaurantsDetails, which stores them and may
 * schedule the status alarm; unlike the details-only request, the basket is not touched.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.content.Context;
import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.RequestDeliveryRestaurantsDetails;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.RestaurantSummariesResponse;
import ie.welvitec.welvitec_android.model.net.restaurant.CuisineTypeServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.DeliveryRestaurantDetails;
import ie.welvitec.welvitec_android.model.net.restaurant.DeliveryRestaurantSummary;
import ie.welvitec.welvitec_android.service.RestaurantStatusLoaderService;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDBService;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;
import ie.welvitec.welvitec_android.util.FindMinTimeForUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DeliveryRestaurantSummariesAndDetailsRequest extends BaseRequest<
        RestaurantSummariesResponse,
        RestaurantRestService>
{

	/**
	 * Sent as the page size, always with offset 0, so only the first mCount summaries are loaded.
	 */
	protected int    mCount;
	protected double mLatitude;
	protected double mLongitude;
	protected int    mDeliveryLocationId;
	/**
	 * When true, restaurants are stored without marking Settings as having loaded restaurants.
	 */
	protected boolean mIsServiceRequest;

	protected RestaurantDBService        mRestaurantDBService;
	protected RestaurantDetailsDBService mRestaurantDetailsDBService;
	private Context mContext;

	/**
	 * Reads coordinates and the location id directly, so the address and its coordinates must be
	 * non-null. A null location id would fail when unboxed into the int field.
	 */
	public DeliveryRestaurantSummariesAndDetailsRequest(
			Context context,
			DeliveryAddressServerModel deliveryAddressServerModel,
			int count,
			boolean isServiceRequest
	)
	{
		super(RestaurantSummariesResponse.class,
		      RestaurantRestService.class);

		this.mCount = count;
		this.mLatitude = deliveryAddressServerModel.getCoordinates()
		                                           .getLatitude();
		this.mLongitude = deliveryAddressServerModel.getCoordinates()
		                                            .getLongitude();
		this.mDeliveryLocationId = deliveryAddressServerModel.getDeliveryLocationId();
		this.mRestaurantDBService = DaoServiceFactory.getInstance()
		                                             .getService(
				                                             RestaurantDBService.class);
		this.mRestaurantDetailsDBService = DaoServiceFactory.getInstance()
		                                                    .getService(
				                                                    RestaurantDetailsDBService.class);
		mIsServiceRequest = isServiceRequest;
		mContext = context;
	}

	/**
	 * Makes two calls in sequence. Summaries are stored before the details call, so if that call
	 * throws, the restaurants have already been replaced and the exception propagates to the
	 * caller.
	 */
	@Override
	public synchronized RestaurantSummariesResponse loadDataFromNetwork() throws Exception
	{

		ResponseServerModel<List<DeliveryRestaurantSummary>> response =
				getService().deliveryRestaurantSummaries(mDeliveryLocationId,
				                                         mLatitude,
				                                         mLongitude,
				                                         0,
				                                         mCount
				);

		RequestDeliveryRestaurantsDetails restaurantsDetails = new RequestDeliveryRestaurantsDetails();
		List<Long>                        ids                = new ArrayList<>();
		// Virtual ids keep the order of the summary response, which is also the order of the local
		// ids returned by saveRestaurants.
		for (DeliveryRestaurantSummary rest : response.getData())
		{
			ids.add(rest.getVirtualRestaurantId());
		}
		// The result is built before the details call, so it reflects only the summaries.
		RestaurantSummariesResponse restaurantSummariesResponse = new RestaurantSummariesResponse(saveRestaurants(response.getData()), ids);

		restaurantsDetails.setVirtualRestaurantIds(ids);

		ResponseServerModel<List<DeliveryRestaurantDetails>> details = getService().deliveryRestaurantDetailsList(
				mDeliveryLocationId,
				restaurantsDetails
		);

		// Null or empty details data leaves stored details and the alarm unchanged.
		saveRestaurantsDetails(details.getData());

		return restaurantSummariesResponse;
	}

	/**
	 * Each summary must carry a non-null cuisine type list, since its size and items are read.
	 * Local ids are read from the same objects after the swap, one per summary and in input order.
	 */
	protected List<Long> saveRestaurants(List<DeliveryRestaurantSummary> restaurants)
			throws Exception
	{
		List<Restaurant> localRestaurants = new ArrayList<>(restaurants.size());
		for (DeliveryRestaurantSummary restaurant : restaurants)
		{
			Restaurant            localRestaurant = restaurant.toLocalModel();
			List<CuisineType>     cuisineTypes    = new ArrayList<>(restaurant.getCuisineTypes()
			                                                                  .size());
			for (CuisineTypeServerModel cuisineType : restaurant.getCuisineTypes())
			{
				cuisineTypes.add(cuisineType.toLocalModel());
			}
			localRestaurant.setCuisineTypes(cuisineTypes);

			localRestaurants.add(localRestaurant);
		}

		// Holding this shared lock makes the swap and the flag update a single step with respect
		// to any other code that synchronizes on the same lock.
		synchronized (Settings.restaurantsWasLoadedLock)
		{
			mRestaurantDBService.swap(localRestaurants);
			// Service requests leave the flag as it was.
			if (!mIsServiceRequest) {
				Settings.getInstance()
				        .setRestaurantsWasLoaded(true);
			}
		}



		List<Long> idLocalRestaurants = new ArrayList<>(localRestaurants.size());
		for (Restaurant localRest : localRestaurants)
		{
			idLocalRestaurants.add(localRest.getId());
		}
		return idLocalRestaurants;
	}

	/**
	 * Same storing and alarm logic as the details-only request, without the basket check.
	 */
	protected void saveRestaurantsDetails(@Nullable List<DeliveryRestaurantDetails> details)
	{
		if (details != null && details.size() != 0)
		{
			List<RestaurantDetails> detailsesLocal = new ArrayList<>(details.size());
			for (DeliveryRestaurantDetails restDetails : details)
			{
				detailsesLocal.add(restDetails.toLocalModel());
			}

			mRestaurantDetailsDBService.swap(detailsesLocal);

			// find sync time
			long timeForUpdate = System.currentTimeMillis() +
					TimeUnit.SECONDS.toMillis(FindMinTimeForUpdate.getMinPeriodSecondsForUpdate(detailsesLocal));
			// if (time to update less current) or current time not set
			if (Settings.getInstance().getTimeForUpdateDetails() == 0 ||
					timeForUpdate < Settings.getInstance().getTimeForUpdateDetails())
			{
				// Scheduled only when no update time is stored or the new time comes sooner. The
				// time is now plus the smallest update period among the details, converted from
				// seconds.
				RestaurantStatusLoaderService.startAlarm(mContext, timeForUpdate);
			}
		}
	}
}
