/*
 * Sends the user's app rating to the sharing service and returns the server's reply unchanged; the
 * rating is passed through without any range check.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.SharingRestService;

public class RateAppRequest extends BaseRequest<ResponseServerModel<Void>, SharingRestService> {

    int mRate;

    public RateAppRequest(int rate) {
        super((Class<ResponseServerModel<Void>>) (Class) ResponseServerModel.class, SharingRestService.class);

        mRate = rate;
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        return getService().rateApp(mRate);
    }
}
