/*
 * Stores an integer default tip percentage in a request body when constructed. When run, it sends
 * that body by PUT to the account service's default tip endpoint and returns an empty response
 * envelope.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.RequestPutDefaultTipPercentageServerModel;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

/**
 *  This Request allow you to request a new value of tips to the server
 */
public class TipRercentageRequest extends
        BaseRequest<ResponseServerModel<Void>, AccountRestService> {

    RequestPutDefaultTipPercentageServerModel mTipPercentage
            =new RequestPutDefaultTipPercentageServerModel();

    /**
     * The int passed here, named smsPromotionFlag, is the value placed in the body as the default
     * tip percentage; for example, passing 15 sends 15.
     */
    public TipRercentageRequest(int smsPromotionFlag) {
        super((Class<ResponseServerModel<Void>>) (Class<?>) ResponseServerModel.class,
                AccountRestService.class);
        mTipPercentage.setDefaultTipPercentage(smsPromotionFlag);

    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        return getService().putDefaultTipPercentage(mTipPercentage);
    }
}
