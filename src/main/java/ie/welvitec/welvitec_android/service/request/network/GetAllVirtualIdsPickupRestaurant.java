/*
 * Loads up to 500 pickup restaurant summaries around an address's coordinates and returns only
 * their virtual ids, in response order, without storing anything. Unlike the delivery variant, the
 * address's delivery location id is not used.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.PickupRestaurantSummary;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;

import java.util.ArrayList;
import java.util.List;

public class GetAllVirtualIdsPickupRestaurant extends BaseRequest<
        List<Long>,
        RestaurantRestService>
{

	protected double mLatitude;
	protected double mLongitude;

	public GetAllVirtualIdsPickupRestaurant(DeliveryAddressServerModel deliveryAddressServerModel)
	{
		super((Class<List<Long>>) (Class) ResponseServerModel.class,
		      RestaurantRestService.class);

		// Only the coordinates are taken from the address; both the address and its coordinates
		// must be non-null.
		this.mLatitude = deliveryAddressServerModel.getCoordinates()
		                                           .getLatitude();
		this.mLongitude = deliveryAddressServerModel.getCoordinates()
		                                            .getLongitude();
	}

	@Override
	public List<Long> loadDataFromNetwork() throws Exception
	{
		// Fixed offset 0 and page size 500, so any restaurants beyond the first 500 are not
		// included.
		ResponseServerModel<List<PickupRestaurantSummary>> response =
				getService().pickupPhysicalRestaurantSummariesFromCoordinates(
						mLatitude,
						mLongitude,
						0,
						500
				);

		// Response data must be non-null; one virtual id is added per summary.
		List<Long> idLocalRestaurants = new ArrayList<>(response.getData()
		                                                        .size());
		for (PickupRestaurantSummary localRest : response.getData())
		{
			idLocalRestaurants.add(localRest.getVirtualRestaurantId());
		}
		return idLocalRestaurants;
	}
}
