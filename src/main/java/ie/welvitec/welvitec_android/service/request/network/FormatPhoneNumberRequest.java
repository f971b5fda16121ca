/*
 * Asks the account service for the phone number format at a location. When the reply has a
 * non-empty prefix and a positive length, both are written into the stored app config and Settings
 * is saved. The request always returns null, so its only visible effect is the change in Settings.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.location.Location;
import android.text.TextUtils;

import ie.welvitec.welvitec_android.model.ConfigPhoneNumberModel;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

public class FormatPhoneNumberRequest extends BaseRequest<
        ResponseServerModel<ConfigPhoneNumberModel>,
        AccountRestService>
{
	Location mLocation;

	public FormatPhoneNumberRequest(Location location)
	{
		super((Class<ResponseServerModel<ConfigPhoneNumberModel>>) (Class) ResponseServerModel.class,
		      AccountRestService.class);
		this.mLocation = location;
	}

	@Override
	public ResponseServerModel<ConfigPhoneNumberModel> loadDataFromNetwork() throws Exception
	{
		ResponseServerModel<ConfigPhoneNumberModel> configPhoneNumber = getService().getFormatPhoneNumber(
				mLocation.getLatitude(),
				mLocation.getLongitude()
		);

		ConfigPhoneNumberModel phoneNumberModel = configPhoneNumber.getData();
		// The null checks let missing response data pass through without errors.
		String                 prefix           = phoneNumberModel != null ? phoneNumberModel.getPrefix() : null;
		int                    length           = phoneNumberModel != null ? phoneNumberModel.getLength() : 0;

		// For example, an empty prefix or a length of 0 leaves the stored config untouched.
		if (phoneNumberModel != null && !TextUtils.isEmpty(prefix) && length > 0)
		{
			// The stored app config and its phone number config must both exist.
			Settings.getInstance()
			        .getAppConfigServerModel()
			        .getPhoneNumberConfig()
			        .setPrefix(prefix);
			Settings.getInstance()
			        .getAppConfigServerModel()
			        .getPhoneNumberConfig()
			        .setLength(length);
			Settings.getInstance()
			        .save();
		}

		// Callers always get null; they must read the format from Settings instead.
		return null;
	}
}
