/*
 * Sends the user's choice to show or hide the tip option as a boolean flag body, by PUT, to the
 * account service's display tip endpoint. The constructor argument named smsPromotionFlag is the
 * value placed in this body, and the response carries no data.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.RequestPutFlagServerModel;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

/**
 * This Request allow user to customize preferences about displaying tips or not
 *
 */
public class TipDisplayFlagRequest extends
        BaseRequest<ResponseServerModel<Void>, AccountRestService> {
    RequestPutFlagServerModel mPutFlagServerModel = new RequestPutFlagServerModel();

    public TipDisplayFlagRequest(boolean smsPromotionFlag) {
        super((Class<ResponseServerModel<Void>>) (Class<?>) ResponseServerModel.class,
                AccountRestService.class);
        mPutFlagServerModel.setEnabled(smsPromotionFlag);
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        return getService().putFlagDisplayTipOption(mPutFlagServerModel);
    }
}
