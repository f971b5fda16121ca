/*
 * Wraps one boolean in a flag body when constructed and sends that body by PUT to the account
 * service's SMS promotions endpoint when loadDataFromNetwork runs. The response carries no data.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.RequestPutFlagServerModel;
import ie.welvitec.welvitec_android.service.rest.AccountRestService;

/**
 * This request send new information relative to if user block or unblock SMS promotions
 *
 */
public class SmsPromotionFlagRequest extends
        BaseRequest<ResponseServerModel<Void>, AccountRestService> {


    /**
     * The body is built with the instance, so every run of this request sends the flag value set
     * in the constructor.
     */
    RequestPutFlagServerModel mPutFlagServerModel=new RequestPutFlagServerModel();

    public SmsPromotionFlagRequest(boolean smsPromotionFlag) {
        super((Class<ResponseServerModel<Void>>) (Class<?>) ResponseServerModel.class,
                AccountRestService.class);
        mPutFlagServerModel.setEnabled(smsPromotionFlag);
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork()  throws Exception{
        return getService().putFlagSmsPromotions(mPutFlagServerModel);
    }
}
