/*
 * Carries one restaurant entry of a listing as boxed fields with getters and setters, and converts
 * it into a Restaurant through toLocalModel. The conversion copies each field and stores a
 * lower-cased copy of the name next to the name itself. It fixes the physical restaurant id at 0
 * and the pickup flag at false. Each cuisine entry is turned into its local form through that
 * entry's own toLocalModel. IsoCurrency and RequireCustomerName have no accessors, so they reach
 * the local model only through this conversion.
 */
package ie.welvitec.welvitec_android.model.net.restaurant;

import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.dao.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class DeliveryRestaurantSummary {
    /**
     * As in the detail classes, field names stay capitalised, because under Gson's default naming
     * each name doubles as its JSON key.
     */
    private String Name;
    private Long VirtualRestaurantId;
    private Long MenuVersionNumber;
    private Boolean IsOpen;
    private Boolean UserOutsideDeliveryZone;
    private Boolean IsFreeDelivery;
    private String DeliveryNote;
    private Double GeneralRating;
    private Integer GeneralRatingCount;
    private Double DistanceKm;
    private String IsoCurrency;
    private Double UserRating;
    private Integer UserRatingCount;
    private Boolean RequireCustomerName;
    private Boolean SkipToThisVirtualRestaurant;
    /**
     * Starts as an empty list, so if nothing replaces it the conversion produces an empty cuisine
     * list. It must be non-null when toLocalModel runs, because that method iterates over it
     * without a check.
     */
    private List<CuisineTypeServerModel> CuisineTypes = new ArrayList<>();

    @Nullable
    private Integer DisplayOrder;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Long getVirtualRestaurantId() {
        return VirtualRestaurantId;
    }

    public void setVirtualRestaurantId(Long virtualRestaurantId) {
        VirtualRestaurantId = virtualRestaurantId;
    }

    public Long getMenuVersionNumber() {
        return MenuVersionNumber;
    }

    public void setMenuVersionNumber(Long menuVersionNumber) {
        MenuVersionNumber = menuVersionNumber;
    }

    public Boolean getIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        IsOpen = isOpen;
    }

    public Boolean getUserOutsideDeliveryZone() {
        return UserOutsideDeliveryZone;
    }

    public void setUserOutsideDeliveryZone(Boolean userOutsideDeliveryZone) {
        UserOutsideDeliveryZone = userOutsideDeliveryZone;
    }

    public Boolean getIsFreeDelivery() {
        return IsFreeDelivery;
    }

    public void setIsFreeDelivery(Boolean isFreeDelivery) {
        IsFreeDelivery = isFreeDelivery;
    }

    public String getDeliveryNote() {
        return DeliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        DeliveryNote = deliveryNote;
    }

    public Double getGeneralRating() {
        return GeneralRating;
    }

    public void setGeneralRating(Double generalRating) {
        GeneralRating = generalRating;
    }

    public Integer getGeneralRatingCount() {
        return GeneralRatingCount;
    }

    public void setGeneralRatingCount(Integer generalRatingCount) {
        GeneralRatingCount = generalRatingCount;
    }

    public Double getDistanceKm() {
        return DistanceKm;
    }

    public void setDistanceKm(Double distanceKm) {
        DistanceKm = distanceKm;
    }

    public Double getUserRating() {
        return UserRating;
    }

    public void setUserRating(Double userRating) {
        UserRating = userRating;
    }

    public Integer getUserRatingCount() {
        return UserRatingCount;
    }

    public void setUserRatingCount(Integer userRatingCount) {
        UserRatingCount = userRatingCount;
    }

    public Boolean getSkipToThisVirtualRestaurant() {
        return SkipToThisVirtualRestaurant;
    }

    public void setSkipToThisVirtualRestaurant(Boolean skipToThisVirtualRestaurant) {
        SkipToThisVirtualRestaurant = skipToThisVirtualRestaurant;
    }

    public List<CuisineTypeServerModel> getCuisineTypes() {
        return CuisineTypes;
    }

    public void setCuisineTypes(List<CuisineTypeServerModel> cuisineTypes) {
        CuisineTypes = cuisineTypes;
    }

    @Nullable
    public Integer getDisplayOrder() {
        return DisplayOrder;
    }

    /**
     * Builds a new Restaurant from the current fields. Name must be non-null here, because
     * toLowerCase is called on it directly; every other boxed field may be null and is passed on
     * as it is.
     */
    public Restaurant toLocalModel() {

        Restaurant r = new Restaurant();
        r.setVirtualRestaurantId(VirtualRestaurantId);
        r.setVirtualRestaurantName(Name);
        // For example, a name of "Pizza Place" is stored unchanged and also as "pizza place" in
        // the normalized slot.
        r.setVirtualRestaurantNameNormalized(Name.toLowerCase());
        r.setPhysicalRestaurantId(0L);
        r.setIsoCurrency(IsoCurrency);
        r.setDeliveryNote(DeliveryNote);
        r.setDistanceKm(DistanceKm);
        r.setFreeDelivery(IsFreeDelivery);
        r.setGeneralRating(GeneralRating);
        r.setGeneralRatingCount(GeneralRatingCount);
        r.setMenuVersionNumber(MenuVersionNumber);
        r.setOpen(IsOpen);
        r.setSkipToThisVirtualRestaurant(SkipToThisVirtualRestaurant);
        r.setUserOutsideDeliveryZone(UserOutsideDeliveryZone);
        r.setUserRating(UserRating);
        r.setUserRatingCount(UserRatingCount);
        // Each server cuisine entry becomes one local entry, in the same order, so three entries
        // give three local entries. The elements must be non-null, because toLocalModel is called
        // on each one.
        List<CuisineType> cuisineTypes = new ArrayList<>();
        for(CuisineTypeServerModel c : CuisineTypes){
            cuisineTypes.add(c.toLocalModel());
        }
        r.setCuisineTypes(cuisineTypes);
        // The pickup flag is always false for entries built by this class.
        r.setIsPickupType(false);
        r.setRequireCustomerName(RequireCustomerName);
        r.setDisplayOrder(getDisplayOrder());

        return r;
    }
}
