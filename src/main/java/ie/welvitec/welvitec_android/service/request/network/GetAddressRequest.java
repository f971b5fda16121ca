/*
 * Reverse-geocodes a LatLng through the geocoding service, asking only for street_address results.
 * The first result becomes an Android Address with an English locale that keeps the requested
 * coordinates. The method throws IllegalStateException when the response is not OK, has no
 * results, or its first result is null.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import ie.welvitec.welvitec_android.model.net.geo.GeoAddress;
import ie.welvitec.welvitec_android.model.net.geo.GeoResponse;
import ie.welvitec.welvitec_android.service.rest.GeoCodingRestService;

import java.util.Locale;

public class GetAddressRequest extends BaseRequest<
        Address,
        GeoCodingRestService>
{

	protected LatLng mLocation;

	public GetAddressRequest(LatLng location)
	{
		super(Address.class,
		      GeoCodingRestService.class);
		mLocation = location;
	}

	@Override
	public Address loadDataFromNetwork() throws Exception
	{
		// The location is sent as one "lat,lng" string built from the two doubles; for example,
		// 1.5 and -2.25 give "1.5,-2.25".
		GeoResponse response = getService().getGeoCodeByLocation(mLocation.latitude + "," + mLocation.longitude,
		                                                         "street_address"
		);
		if (response.isOk() && !response.getResults()
		                                .isEmpty())
		{
			GeoAddress address = response.getResults()
			                             .get(0);
			if (address != null)
			{
				// House, street, city and country map to subThoroughfare, thoroughfare,
				// subAdminArea and countryName; the city goes into subAdminArea rather than
				// locality.
				Address result = new Address(Locale.ENGLISH);
				result.setSubThoroughfare(address.getHouse());
				result.setThoroughfare(address.getStreet());
				result.setSubAdminArea(address.getCity());
				result.setCountryName(address.getCountry());
				// The coordinates are the ones requested, not any coordinates from the geocoder
				// result.
				result.setLatitude(mLocation.latitude);
				result.setLongitude(mLocation.longitude);
				return result;
			}
			else
			{
				throw new IllegalStateException("Address not found");
			}
		}
		else
		{
			throw new IllegalStateException("Address not found");
		}
	}
}
