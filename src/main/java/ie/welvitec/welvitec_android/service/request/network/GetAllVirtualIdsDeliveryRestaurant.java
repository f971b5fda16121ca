/*
 * Loads up to 500 delivery restaurant summaries for an address's coordinates and location id and
 * returns only their virtual ids, in response order, without storing anything.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.DeliveryRestaurantSummary;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;

import java.util.ArrayList;
import java.util.List;

public class GetAllVirtualIdsDeliveryRestaurant extends BaseRequest<
        List<Long>,
        RestaurantRestService>
{

	protected double mLatitude;
	protected double mLongitude;
	protected int mDeliveryLocationId;

	public GetAllVirtualIdsDeliveryRestaurant(DeliveryAddressServerModel deliveryAddressServerModel)
	{
		// The cast through the raw Class makes ResponseServerModel.class fit the List<Long> result
		// type.
		super((Class<List<Long>>) (Class) ResponseServerModel.class,
		      RestaurantRestService.class);

		// The address and its coordinates must be non-null.
		this.mLatitude = deliveryAddressServerModel.getCoordinates()
		                                           .getLatitude();
		this.mLongitude = deliveryAddressServerModel.getCoordinates()
		                                            .getLongitude();

		// A null location id leaves the field at 0, which is then sent as the location id.
		if (deliveryAddressServerModel.getDeliveryLocationId() != null) {
			this.mDeliveryLocationId = deliveryAddressServerModel.getDeliveryLocationId();
		}
	}

	@Override
	public List<Long> loadDataFromNetwork() throws Exception
	{
		// Fixed offset 0 and page size 500, so at most 500 ids come back; restaurants beyond the
		// first page are not fetched.
		ResponseServerModel<List<DeliveryRestaurantSummary>> response =
				getService().deliveryRestaurantSummaries(
						mDeliveryLocationId,
						mLatitude,
						mLongitude,
						0,
						500
				);

		// The response data must be non-null; its size presizes the list.
		List<Long> idLocalRestaurants = new ArrayList<>(response.getData()
		                                                        .size());
		for (DeliveryRestaurantSummary localRest : response.getData())
		{
			idLocalRestaurants.add(localRest.getVirtualRestaurantId());
		}
		return idLocalRestaurants;
	}
}
