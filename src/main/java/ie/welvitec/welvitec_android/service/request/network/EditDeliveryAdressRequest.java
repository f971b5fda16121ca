/*
 * Sends the edited delivery address to the map service's update endpoint, keyed by the address's
 * own location id, and returns the server response unchanged.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.MapRestService;

public class EditDeliveryAdressRequest extends
		BaseRequest<
				ResponseServerModel<Void>,
				MapRestService
				>
{
	protected DeliveryAddressServerModel mDeliveryAddress;

	public EditDeliveryAdressRequest(DeliveryAddressServerModel deliveryAddress)
	{
		// The raw Class cast lets ResponseServerModel.class stand for ResponseServerModel<Void>.
		super((Class) ResponseServerModel.class,
		      MapRestService.class);

		this.mDeliveryAddress = deliveryAddress;
	}

	@Override
	public ResponseServerModel<Void> loadDataFromNetwork() throws Exception
	{
		// mDeliveryAddress must be non-null; it is passed both as the id source and as the body.
		ResponseServerModel<Void> response =
				getService().updateDeliveryLocation(mDeliveryAddress.getDeliveryLocationId(),
				                                    mDeliveryAddress
				);

		return response;
	}
}
