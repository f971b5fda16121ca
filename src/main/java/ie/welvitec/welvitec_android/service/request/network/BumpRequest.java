/*
 * Tells the sharing REST service that a bump happened for an order, sending the order id and the
 * latitude and longitude from the stored coordinates. The order id can be swapped through
 * changeOrderId before the request runs. The coordinates must be non-null by then, because they
 * are only read inside loadDataFromNetwork.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.NotifyBumpServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.rest.SharingRestService;

public class BumpRequest extends BaseRequest<ResponseServerModel<NotifyBumpServerModel>, SharingRestService> implements IRequestWithUnstableOrderId {

    private int mOrderId;
    private CoordinatesServerModel mCoordinates;

    public BumpRequest(int OrderId, CoordinatesServerModel coordinates) {
        super((Class<ResponseServerModel<NotifyBumpServerModel>>) (Class<?>) ResponseServerModel.class, SharingRestService.class);
        mOrderId = OrderId;
        mCoordinates = coordinates;
    }

    @Override
    public ResponseServerModel<NotifyBumpServerModel> loadDataFromNetwork() throws Exception {
        return getService().notifyServerOfBump(mOrderId, mCoordinates.getLatitude(), mCoordinates.getLongitude());
    }

    @Override
    public void changeOrderId(int orderId) {
        mOrderId = orderId;
    }
}
