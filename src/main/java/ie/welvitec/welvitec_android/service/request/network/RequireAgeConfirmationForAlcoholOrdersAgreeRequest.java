/*
 * Tells the account service that the user agrees to the age confirmation for alcohol orders; the
 * call takes no parameters and returns the server's reply as is.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

public class RequireAgeConfirmationForAlcoholOrdersAgreeRequest extends BaseRequest<ResponseServerModel<Void>, AccountRestService> {

    public RequireAgeConfirmationForAlcoholOrdersAgreeRequest() {
        super((Class<ResponseServerModel<Void>>) (Class) ResponseServerModel.class, AccountRestService.class);
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        return getService().agreeOldEnoughToHaveAlcohol();
    }
}
