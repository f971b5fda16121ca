/*
 * Specializes the shared delivery address form for editing: it supplies an edit request and an
 * edit listener, and starts with the created flag raised.
 */
package ie.welvitec.welvitec_android.fragment.deliveryAdresses;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.service.request.network.EditDeliveryAdressRequest;

/**
 * Class which executes edit request as main functional
 */
public class EditExistingDeliveryAddressFragment extends DeliveryAddressFragment {
    @Override
    public RetrofitSpiceRequest getRequest(DeliveryAddressServerModel mAddress) {
        return new EditDeliveryAdressRequest(mAddress);
    }

    @Override
    protected void initActions() {
        super.initActions();
        // Set after the base setup has run, so this edit screen begins with the flag already true.
        mFlagDeliveryWasCreated = true;
    }

    @Override
    public BaseDeliveryRequestListener getDeliveryListener() {
        return new EditAddressRequestListener();
    }
}
