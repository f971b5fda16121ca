/*
 * Loads up to mCount delivery restaurant summaries for an address, stores them as local
 * restaurants and returns their local ids alongside their virtual ids; no details are requested.
 * The constructor accepts a null address or null coordinates by falling back to
 * MapFragment.DEFAULT_LOCATION. loadDataFromNetwork makes one REST call and then uses
 * saveRestaurants, which converts, swaps and optionally marks restaurants as loaded under
 * Settings.restaurantsWasLoadedLock.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.RestaurantSummariesResponse;
import ie.welvitec.welvitec_android.model.net.restaurant.CuisineTypeServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.DeliveryRestaurantSummary;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDBService;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;

import java.util.ArrayList;
import java.util.List;

public class DeliveryRestaurantSummariesRequest extends BaseRequest<
        RestaurantSummariesResponse,
        RestaurantRestService>
{

	protected int     mCount;
	protected double  mLatitude;
	protected double  mLongitude;
	protected int     mDeliveryLocationId;
	protected boolean mIsServiceRequest;

	protected RestaurantDBService        mRestaurantDBService;
	protected RestaurantDetailsDBService mRestaurantDetailsDBService;

	public DeliveryRestaurantSummariesRequest(
			DeliveryAddressServerModel deliveryAddressServerModel,
			int count,
			boolean isServiceRequest
	)
	{
		super(RestaurantSummariesResponse.class,
		      RestaurantRestService.class);

		this.mCount = count;
		// In this branch mDeliveryLocationId is never assigned, so it stays 0 along with the
		// default coordinates.
		if (deliveryAddressServerModel == null ||
				deliveryAddressServerModel.getCoordinates() == null) {
			this.mLatitude  = MapFragment.DEFAULT_LOCATION.latitude;
			this.mLongitude = MapFragment.DEFAULT_LOCATION.longitude;
		} else {
			this.mLatitude =
					deliveryAddressServerModel.getCoordinates().getLatitude();
			this.mLongitude =
					deliveryAddressServerModel.getCoordinates().getLongitude();
			// Auto-unboxed into an int; a missing location id leaves it 0.
			this.mDeliveryLocationId =
					deliveryAddressServerModel.getDeliveryLocationId() != null
							? deliveryAddressServerModel.getDeliveryLocationId()
							: 0;
		}
		this.mRestaurantDBService = DaoServiceFactory.getInstance()
		                                             .getService(
				                                             RestaurantDBService.class);
		this.mRestaurantDetailsDBService = DaoServiceFactory.getInstance()
		                                                    .getService(
				                                                    RestaurantDetailsDBService.class);
		mIsServiceRequest = isServiceRequest;
	}

	/**
	 * Synchronized on this instance. One call with offset 0 and page size mCount; the response
	 * data must be non-null, because it is iterated directly.
	 */
	@Override
	public synchronized RestaurantSummariesResponse loadDataFromNetwork() throws Exception
	{
		ResponseServerModel<List<DeliveryRestaurantSummary>> response =
				getService().deliveryRestaurantSummaries(
						mDeliveryLocationId,
						mLatitude,
						mLongitude,
						0,
						mCount
				);

		// Collected in response order so they line up with the local ids returned by
		// saveRestaurants.
		List<Long> virtualIds = new ArrayList<>();
		for (DeliveryRestaurantSummary rest : response.getData()) {
			virtualIds.add(rest.getVirtualRestaurantId());
		}

		return new RestaurantSummariesResponse(
				saveRestaurants(response.getData()), virtualIds);
	}

	/**
	 * Each summary becomes a Restaurant carrying its converted cuisine types; getCuisineTypes must
	 * not return null.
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

		// The swap and the loaded flag change together under the lock shared with other users of
		// restaurantsWasLoadedLock.
		synchronized (Settings.restaurantsWasLoadedLock)
		{
			mRestaurantDBService.swap(localRestaurants);
			// Background service requests leave the loaded flag untouched; only other callers set
			// it to true.
			if (!mIsServiceRequest) {
				Settings.getInstance()
				        .setRestaurantsWasLoaded(true);
			}
		}



		// Ids are read from the local objects after the swap, one per summary, in input order.
		List<Long> idLocalRestaurants = new ArrayList<>(localRestaurants.size());
		for (Restaurant localRest : localRestaurants)
		{
			idLocalRestaurants.add(localRest.getId());
		}
		return idLocalRestaurants;
	}
}
