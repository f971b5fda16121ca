/*
 * Builds an order from the basket, the delivery or pickup details and the restaurant, then posts
 * it to the order REST service. The constructor does all the shaping: it turns each selected
 * basket item into an order item and fills the RequestOrderServerModel. loadDataFromNetwork only
 * sends that finished model, so item and option ids read from the basket at construction are not
 * refreshed later.
 */
package ie.welvitec.welvitec_android.service.request.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.OrderItemDmServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.SaveOrderResponseDmServerModel;
import ie.welvitec.welvitec_android.model.request.RequestOrderServerModel;
import ie.welvitec.welvitec_android.service.rest.OrderRestService;

import java.util.ArrayList;
import java.util.List;

public class CreateOrderRequest extends BaseRequest<ResponseServerModel<SaveOrderResponseDmServerModel>, OrderRestService> {


    protected RequestOrderServerModel mOrderServerModel;

    public CreateOrderRequest(List<Basket.SelectedSectionItem> sectionItems, CoordinatesServerModel userLocation, Integer deliveryLocationId, @Nullable Integer pickupLocationType, @Nullable
            Integer pickupLocationId, int deliveryType, int paymentAccountId, Restaurant restaurant, @NonNull String timeKey) {
        super((Class<ResponseServerModel<SaveOrderResponseDmServerModel>>) (Class<?>) ResponseServerModel.class, OrderRestService.class);

        mOrderServerModel = new RequestOrderServerModel();


        List<OrderItemDmServerModel> Data = new ArrayList<>();
        for (Basket.SelectedSectionItem basketItem : sectionItems) {
            OrderItemDmServerModel orderItemDmServerModel = new OrderItemDmServerModel();

            // The section item id is a Long and is narrowed with intValue for the order item.
            orderItemDmServerModel.setMenuItemId(basketItem.getSectionItem().getId().intValue());

            // Option element ids from every selected option of the item are flattened into one
            // list; for example, options with ids [4, 7] and [9] give [4, 7, 9].
            List<Long> optionElemenIds = new ArrayList<>();
            for (Basket.SelectedItemOption itemOption : basketItem.getSelectedItemOptions()) {
                optionElemenIds.addAll(itemOption.getOptionElementIds());
            }
            orderItemDmServerModel.setMenuItemOptionSetItemIds(optionElemenIds);

            Data.add(orderItemDmServerModel);
        }

        mOrderServerModel.setOrderVm(Data);
        mOrderServerModel.setDeliveryLocationId(deliveryLocationId);
        mOrderServerModel.setDeliveryType(deliveryType);
        mOrderServerModel.setPaymentAccountId(paymentAccountId);
        mOrderServerModel.setUserLocation(userLocation);
        // Both the physical and the virtual restaurant ids come from the same Restaurant, so it
        // must not be null.
        mOrderServerModel.setPhysicalRestaurantId(restaurant.getPhysicalRestaurantId());
        mOrderServerModel.setVirtualRestaurantId(restaurant.getVirtualRestaurantId());
        mOrderServerModel.setRequestedDeliveryOrPickupTimeUtc(timeKey);
        // Pickup type and pickup id may be null, as the annotations allow, and are passed through
        // as they are.
        mOrderServerModel.setPickupLocationType(pickupLocationType);
        mOrderServerModel.setPickupLocationId(pickupLocationId);


    }

    @Override
    public ResponseServerModel<SaveOrderResponseDmServerModel> loadDataFromNetwork() throws Exception {
        return getService().createOrder(mOrderServerModel);
    }
}
