/*
 * Holds one past order as the server sends it, with amounts, timestamps, delivery details and its
 * list of ordered items. Two timestamp strings are turned into numbers lazily: getTimeOrder and
 * getTimeForEditTip parse them on demand and cache the result in TimeOrder and TimeForEditTip.
 * Identity rests on OrderId through equals and hashCode. toBasketType rebuilds the ordered items
 * and their options as Basket selections, creating fresh SectionItem, ItemOption and OptionElement
 * objects from the stored names, prices and ids.
 */
package ie.welvitec.welvitec_android.model.net.previousOrder;

import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.CuisineTypeServerModel;

import java.util.ArrayList;
import java.util.List;

public class PreviousOrderDmServerModel {

    private String IsoCurrency;
    private Integer DeliveryType;
    private String RestaurantName;
    private Double TipAmount;
    private Double DeliveryAmount;
    private Double FoodAmount;
    private Double TotalAmount;
    /**
     * Source for getTimeForEditTip; it must be non-null whenever that getter has no nonzero cached
     * value, since isEmpty is called on it.
     */
    private String TsEditTipEndTimeUtc;
    private String TsUpdate;
    private Integer UserRating;
    private String PaymentAccountDescription;
    private Integer OrderId;
    /**
     * Source for getTimeOrder; it must be non-null the first time that getter runs, since isEmpty
     * is called on it.
     */
    private String TsOrderPlaced;
    private String DeliveryLocationAddressString;
    private String DeliveryInstructions;
    private CoordinatesServerModel Coordinates;
    private Integer DeliveryLocationId;
    private Integer VirtualRestaurantId;
    private Integer PhysicalRestaurantId;
    private Boolean IsHiddenFromRecentOrdersList;
    /**
     * Package-private, unlike the other fields; toBasketType iterates it through its getter with
     * no null check, so it must be set before that call.
     */
    List<PreviousOrderItemDm> PreviousOrderItemVms;
    /**
     * Caches for getTimeOrder and getTimeForEditTip; both stay null until their getter runs.
     */
    private Long TimeOrder;
    private Long TimeForEditTip;
    private CuisineTypeServerModel CuisineType;
    private Double CardFee;

    public Double getCardFee() {
        return CardFee;
    }

    public void setCardFee(Double cardFee) {
        CardFee = cardFee;
    }

    public List<PreviousOrderItemDm> getPreviousOrderItemVms() {
        return PreviousOrderItemVms;
    }

    public void setPreviousOrderItemVms(List<PreviousOrderItemDm> previousOrderItemVms) {
        PreviousOrderItemVms = previousOrderItemVms;
    }

    /**
     * Parses TsOrderPlaced once and caches it: every character other than a digit or dot is
     * removed and the rest is read as a long, so x12y34 gives 1234. An empty string gives 0.
     * Because dots survive the filter, a string that keeps one, such as 1.5, makes Long.valueOf
     * throw NumberFormatException.
     */
    public Long getTimeOrder() {
        if (TimeOrder == null) {
            if (!TsOrderPlaced.isEmpty()) {
                TimeOrder = Long.valueOf(TsOrderPlaced.replaceAll("[^\\d.]", ""));
            } else {
                TimeOrder = new Long(0);
            }
        }
        return TimeOrder;
    }

    /**
     * A null cache is first set to 0, and 0 counts as not yet parsed, so the string is parsed
     * again on every call while the cache is 0; an empty TsEditTipEndTimeUtc leaves it at 0.
     * Parsing works as in getTimeOrder: non-digit, non-dot characters are dropped, so t9z8 gives
     * 98, and a remaining dot throws NumberFormatException.
     */
    public Long getTimeForEditTip() {
        if (TimeForEditTip == null) {
            TimeForEditTip = new Long(0);
        }
        if (TimeForEditTip == 0) {
            if (!TsEditTipEndTimeUtc.isEmpty()) {
                TimeForEditTip = Long.valueOf(TsEditTipEndTimeUtc.replaceAll("[^\\d.]", ""));
            }
        }
        return TimeForEditTip;
    }

    public CuisineTypeServerModel getCuisineType() {
        return CuisineType;
    }

    public void setCuisineType(CuisineTypeServerModel cuisineType) {
        CuisineType = cuisineType;
    }

    public String getIsoCurrency() {
        return IsoCurrency;
    }

    public Integer getOrderId() {
        return OrderId;
    }

    public void setOrderId(Integer orderId) {
        OrderId = orderId;
    }

    public Integer getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        DeliveryType = deliveryType;
    }

    public String getRestaurantName() {
        return RestaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        RestaurantName = restaurantName;
    }

    public Double getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(Double tipAmount) {
        TipAmount = tipAmount;
    }

    public Double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(Double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public Double getFoodAmount() {
        return FoodAmount;
    }

    public void setFoodAmount(Double foodAmount) {
        FoodAmount = foodAmount;
    }

    public Double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getTsEditTipEndTimeUtc() {
        return TsEditTipEndTimeUtc;
    }

    public void setTsEditTipEndTimeUtc(String tsEditTipEndTimeUtc) {
        TsEditTipEndTimeUtc = tsEditTipEndTimeUtc;
    }

    public String getTsUpdate() {
        return TsUpdate;
    }

    public void setTsUpdate(String tsUpdate) {
        TsUpdate = tsUpdate;
    }

    public Integer getUserRating() {
        return UserRating;
    }

    public void setUserRating(Integer userRating) {
        UserRating = userRating;
    }

    public String getPaymentAccountDescription() {
        return PaymentAccountDescription;
    }

    public void setPaymentAccountDescription(String paymentAccountDescription) {
        PaymentAccountDescription = paymentAccountDescription;
    }

    public String getTsOrderPlaced() {
        return TsOrderPlaced;
    }

    public void setTsOrderPlaced(String tsOrderPlaced) {
        TsOrderPlaced = tsOrderPlaced;
    }

    public String getDeliveryLocationAddressString() {
        return DeliveryLocationAddressString;
    }

    public void setDeliveryLocationAddressString(String deliveryLocationAddressString) {
        DeliveryLocationAddressString = deliveryLocationAddressString;
    }

    public String getDeliveryInstructions() {
        return DeliveryInstructions;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        DeliveryInstructions = deliveryInstructions;
    }

    public CoordinatesServerModel getCoordinates() {
        return Coordinates;
    }

    public void setCoordinates(CoordinatesServerModel coordinates) {
        Coordinates = coordinates;
    }

    public Integer getDeliveryLocationId() {
        return DeliveryLocationId;
    }

    public void setDeliveryLocationId(Integer deliveryLocationId) {
        DeliveryLocationId = deliveryLocationId;
    }

    public Integer getVirtualRestaurantId() {
        return VirtualRestaurantId;
    }

    public void setVirtualRestaurantId(Integer virtualRestaurantId) {
        VirtualRestaurantId = virtualRestaurantId;
    }

    public Integer getPhysicalRestaurantId() {
        return PhysicalRestaurantId;
    }

    public void setPhysicalRestaurantId(Integer physicalRestaurantId) {
        PhysicalRestaurantId = physicalRestaurantId;
    }

    public Boolean getIsHiddenFromRecentOrdersList() {
        return IsHiddenFromRecentOrdersList;
    }

    public void setIsHiddenFromRecentOrdersList(Boolean isHiddenFromRecentOrdersList) {
        IsHiddenFromRecentOrdersList = isHiddenFromRecentOrdersList;
    }

    /**
     * Two orders are equal when their OrderIds are equal, whatever else differs. This object's
     * OrderId must be non-null or the call throws NullPointerException; a null id on the other
     * side just gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PreviousOrderDmServerModel)) return false;

        PreviousOrderDmServerModel that = (PreviousOrderDmServerModel) o;

        return getOrderId().equals(that.getOrderId());
    }

    /**
     * Agrees with equals for orders that have an OrderId; without one it falls back to the
     * identity hash, so such an object hashes only like itself.
     */
    @Override
    public int hashCode() {
        return getOrderId() != null ? getOrderId().hashCode() : System.identityHashCode(this);
    }

    /**
     * Produces one SelectedSectionItem per entry of PreviousOrderItemVms, in list order. Each
     * SectionItem carries only price, name and menu item id, so its other fields keep whatever a
     * new SectionItem starts with.
     */
    public List<Basket.SelectedSectionItem> toBasketType() {
        List<Basket.SelectedSectionItem> sectionItems = new ArrayList<>();
        for (PreviousOrderItemDm itemVms : getPreviousOrderItemVms()) {
            SectionItem sectionItem = new SectionItem();
            sectionItem.setPrice(itemVms.getPrice());
            sectionItem.setName(itemVms.getName());
            sectionItem.setId(itemVms.getMenuItemId());

            Basket.SelectedSectionItem selectedSectionItem = new Basket.SelectedSectionItem(sectionItem);
            List<Basket.SelectedItemOption> itemOptions = new ArrayList<>();
            // A null option list on an item is allowed and yields an item with no selected
            // options.
            if (itemVms.getPreviousOrderItemOptionVms() != null) {
                for (PreviousOptionElement previousOptionElement : itemVms.getPreviousOrderItemOptionVms()){
                    // Each previous option becomes its own ItemOption holding exactly one element
                    // and one selected id; an item with three options therefore gets three
                    // SelectedItemOptions of one element each, not one grouped option set.
                    List<OptionElement> optionElements = new ArrayList<>();
                    List<Long> selectedId = new ArrayList<>();
                    ItemOption itemOption = new ItemOption();
                    // The minimum price is set to 0.0; the previous option has no value to copy
                    // for it.
                    itemOption.setMinPrice(0.0);
                    OptionElement element = new OptionElement();
                    element.setId(previousOptionElement.getMenuItemOptionId());
                    element.setPrice(previousOptionElement.getPrice());
                    element.setName(previousOptionElement.getName());
                    optionElements.add(element);
                    selectedId.add(previousOptionElement.getMenuItemOptionId());
                    itemOption.setOptionElements(optionElements);
                    Basket.SelectedItemOption selectedItemOption = new Basket.SelectedItemOption(itemOption);
                    // Marks the single element as chosen; the id added matches the element's id,
                    // so the selection points at the element built above.
                    selectedItemOption.getOptionElementIds().addAll(selectedId);
                    itemOptions.add(selectedItemOption);
                }
            }
            // All options for this item are attached at once, then the item is added; order in the
            // result follows PreviousOrderItemVms and each item's option list.
            selectedSectionItem.getSelectedItemOptions().addAll(itemOptions);
            sectionItems.add(selectedSectionItem);
        }
        return sectionItems;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through getters, so TimeOrder and TimeForEditTip
        // print null until their getters have run, and printing never triggers parsing.
        return "PreviousOrderDmServerModel{" +
                "PreviousOrderItemVms=" + PreviousOrderItemVms +
                ", OrderId=" + OrderId +
                ", IsoCurrency='" + IsoCurrency + '\'' +
                ", DeliveryType=" + DeliveryType +
                ", RestaurantName='" + RestaurantName + '\'' +
                ", TipAmount=" + TipAmount +
                ", DeliveryAmount=" + DeliveryAmount +
                ", FoodAmount=" + FoodAmount +
                ", TotalAmount=" + TotalAmount +
                ", TsEditTipEndTimeUtc='" + TsEditTipEndTimeUtc + '\'' +
                ", TsUpdate='" + TsUpdate + '\'' +
                ", UserRating=" + UserRating +
                ", PaymentAccountDescription='" + PaymentAccountDescription + '\'' +
                ", TsOrderPlaced='" + TsOrderPlaced + '\'' +
                ", DeliveryLocationAddressString='" + DeliveryLocationAddressString + '\'' +
                ", DeliveryInstructions='" + DeliveryInstructions + '\'' +
                ", Coordinates=" + Coordinates +
                ", DeliveryLocationId=" + DeliveryLocationId +
                ", VirtualRestaurantId=" + VirtualRestaurantId +
                ", PhysicalRestaurantId=" + PhysicalRestaurantId +
                ", IsHiddenFromRecentOrdersList=" + IsHiddenFromRecentOrdersList +
                ", TimeOrder=" + TimeOrder +
                ", TimeForEditTip=" + TimeForEditTip +
                ", CuisineType=" + CuisineType +
                ", CardFee=" + CardFee +
                '}';
    }
}
