/*
 * Collects the fields of an order request. These are the restaurant ids, the user's coordinates,
 * the delivery type and location, an optional pickup location id and type, a requested time
 * string, a tip amount, an optional payment account id and the list of order items. Callers fill
 * it through setters, and nothing here validates or combines the values. The requested time has a
 * setter but no getter, and the item list is reached through getOrderVm and setOrderVm.
 */
package ie.welvitec.welvitec_android.model.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.OrderItemDmServerModel;

import java.util.List;

public class RequestOrderServerModel {

    private Long VirtualRestaurantId;
    private Long PhysicalRestaurantId;
    private CoordinatesServerModel UserLocation;
    private Integer DeliveryType;
    private Integer DeliveryLocationId;
    /**
     * This is the only field that starts in lower case, yet its accessors are still named
     * getPickupLocationId and setPickupLocationId.
     */
    @Nullable
    private Integer pickupLocationId;
    @Nullable
    private Integer PickupLocationType;
    public void setRequestedDeliveryOrPickupTimeUtc(@NonNull String requestedDeliveryOrPickupTimeUtc) {
        RequestedDeliveryOrPickupTimeUtc = requestedDeliveryOrPickupTimeUtc;
    }

    private String RequestedDeliveryOrPickupTimeUtc;
    private Double TipAmount;
    /**
     * Marked nullable here, unlike the unannotated paymentAccountId in
     * RequestSubmitOrderServerModel. Leaving it null means no payment account is set.
     */
    @Nullable
    private Integer PaymentAccountId;
    private List<OrderItemDmServerModel> OrderItemVms;


    @Nullable
    public Integer getPickupLocationType() {
        return PickupLocationType;
    }

    public void setPickupLocationType(@Nullable Integer pickupLocationType) {
        PickupLocationType = pickupLocationType;
    }

    @Nullable
    public Integer getPickupLocationId() {
        return pickupLocationId;
    }

    public void setPickupLocationId(@Nullable Integer pickupLocationId) {
        this.pickupLocationId = pickupLocationId;
    }

    public CoordinatesServerModel getUserLocation() {
        return UserLocation;
    }

    public void setUserLocation(CoordinatesServerModel userLocation) {
        UserLocation = userLocation;
    }

    public Double getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(Double tipAmount) {
        TipAmount = tipAmount;
    }

    public Integer getDeliveryLocationId() {
        return DeliveryLocationId;
    }

    public void setDeliveryLocationId(Integer deliveryLocationId) {
        DeliveryLocationId = deliveryLocationId;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it also shows in this
     * request.
     */
    public List<OrderItemDmServerModel> getOrderVm() {
        return OrderItemVms;
    }

    public void setOrderVm(List<OrderItemDmServerModel> orderVm) {
        OrderItemVms = orderVm;
    }

    public Long getVirtualRestaurantId() {
        return VirtualRestaurantId;
    }

    public void setVirtualRestaurantId(Long virtualRestaurantId) {
        VirtualRestaurantId = virtualRestaurantId;
    }

    public Long getPhysicalRestaurantId() {
        return PhysicalRestaurantId;
    }

    public void setPhysicalRestaurantId(Long physicalRestaurantId) {
        PhysicalRestaurantId = physicalRestaurantId;
    }

    @Nullable
    public Integer getPaymentAccountId() {
        return PaymentAccountId;
    }

    public void setPaymentAccountId(@Nullable Integer paymentAccountId) {
        PaymentAccountId = paymentAccountId;
    }

    public Integer getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        DeliveryType = deliveryType;
    }
}
