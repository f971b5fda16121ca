/*
 * Sends a new customer name to the account REST service, wrapped in a CustomerName body that is
 * built once at construction.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.PutStringServerModel;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

public class ChangeUserNameRequest extends BaseRequest<ResponseServerModel<Void>, AccountRestService> {


    private final PutStringServerModel.CustomerName mNameServerModel;

    public ChangeUserNameRequest(String newName) {
        super((Class<ResponseServerModel<Void>>) (Class<?>) ResponseServerModel.class, AccountRestService.class);
        mNameServerModel = new PutStringServerModel.CustomerName(newName);
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        Settings settings = Settings.getInstance();

        // When a cached account detail exists, it gets the new name before the server call, so it
        // already shows that name even if putCustomerName throws.
        if (settings.getUserAccountDetail() != null) {
            settings.getUserAccountDetail().setCustomerName(mNameServerModel.customerName);
        }
        return getService().putCustomerName(mNameServerModel);

    }
}
