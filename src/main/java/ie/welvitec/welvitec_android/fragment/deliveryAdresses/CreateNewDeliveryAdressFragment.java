/*
 * Variant of the delivery address screen for a new address. As soon as the form is set up, it
 * sends an add request if the prefilled fields pass validation, without waiting for the OK button.
 */
package ie.welvitec.welvitec_android.fragment.deliveryAdresses;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.service.request.network.AddDeliveryLocationRequest;

public class CreateNewDeliveryAdressFragment extends DeliveryAddressFragment {

    @Override
    public RetrofitSpiceRequest getRequest(DeliveryAddressServerModel mAddress) {
        return new AddDeliveryLocationRequest(mAddress);
    }


    @Override
    protected void initActions() {
        super.initActions();

        // mFlagDeliveryWasCreated is set before the request, so a later OK press sends an edit
        // rather than a second add. mExecutionEditAddress blocks OK until a listener clears it.
        if (checkFields()) {
            mFlagDeliveryWasCreated = true;
            mSpiceManager.execute(new AddDeliveryLocationRequest(mAddress), new AddAddressRequestListener());
            mExecutionEditAddress = true;
        }
    }

    @Override
    public BaseDeliveryRequestListener getDeliveryListener() {
        return new AddAddressRequestListener();
    }
}
