/*
 * Requests a page of previous orders, with count and skip for paging, an optional delivery type
 * and optional coordinates. The location is reduced to coordinates when the request is built. At
 * load time they become entries in a query map that is passed to the order service with the other
 * values.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.location.Location;
import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;
import ie.welvitec.welvitec_android.service.rest.OrderRestService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches previous orders. Count, skip, the nullable delivery type and the coordinates of a given
 * location are passed to the service.
 */
public class GetPreviousOrdersRequest extends BaseRequest<ResponseServerModel<List<PreviousOrderDmServerModel>>, OrderRestService> {
    private int mSkip, mCount;
    private CoordinatesServerModel mCoordinatesServerModel;
    private Integer mDeliveryType;

    /**
     * The parameters come as count, then skip; the nullable delivery type is stored and sent as
     * given.
     */
    public GetPreviousOrdersRequest(int count, int skip, @Nullable Integer deliveryType, @Nullable Location location) {
        super((Class<ResponseServerModel<List<PreviousOrderDmServerModel>>>) (Class<?>) ResponseServerModel.class, OrderRestService.class);
        mCount = count;
        mSkip = skip;
        mDeliveryType = deliveryType;
        if (location != null)
            mCoordinatesServerModel = new CoordinatesServerModel(location.getLatitude(), location.getLongitude());
    }

    @Override
    public ResponseServerModel<List<PreviousOrderDmServerModel>> loadDataFromNetwork() throws Exception {
        // Without a location the map stays empty, so no coordinate entries are sent; with one,
        // latitude and longitude are always added together.
        Map<String, Double> query = new HashMap<>();
        if (mCoordinatesServerModel != null) {
            query.put("Coordinates.Latitude", mCoordinatesServerModel.getLatitude());
            query.put("Coordinates.Longitude", mCoordinatesServerModel.getLongitude());
        }
        return getService().getOrders(mCount, mSkip, mDeliveryType, query);
    }
}
