/*
 * Holds one pickup restaurant's summary and turns it into the local Restaurant entity. Callers
 * fill the fields through setters and then call toLocalModel. That method copies each value
 * across, adds lower-cased copies of both names, converts every cuisine entry through its own
 * toLocalModel, and marks the result as a pickup restaurant. IsoCurrency and RequireCustomerName
 * have no accessors in this class, but toLocalModel copies them like the rest.
 */
package ie.welvitec.welvitec_android.model.net.restaurant;

import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.dao.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class PickupRestaurantSummary {

    private Long VirtualRestaurantId;
    private Long PhysicalRestaurantId;
    private String VirtualRestaurantName;
    private String PhysicalRestaurantName;
    private String IsoCurrency;
    private Double DistanceKm;
    private Long MenuVersionNumber;
    private Boolean IsOpen;
    private Boolean SkipToThisPhysicalRestaurant;

    private Double GeneralRating;
    private Integer GeneralRatingCount;
    private Double UserRating;
    private Integer UserRatingCount;
    private Boolean RequireCustomerName;

    /**
     * DisplayOrder has a getter but no setter, and toLocalModel passes it through unchanged, so a
     * null here stays null on the entity.
     */
    @Nullable
    private Integer DisplayOrder;

    /**
     * Starts as an empty list, so when no cuisines are set toLocalModel produces an empty cuisine
     * list rather than failing. Calling setCuisineTypes(null) would make the loop in toLocalModel
     * throw a NullPointerException.
     */
    private List<CuisineTypeServerModel> CuisineTypes = new ArrayList<>();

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

    public String getVirtualRestaurantName() {
        return VirtualRestaurantName;
    }

    public void setVirtualRestaurantName(String virtualRestaurantName) {
        VirtualRestaurantName = virtualRestaurantName;
    }

    public String getPhysicalRestaurantName() {
        return PhysicalRestaurantName;
    }

    public void setPhysicalRestaurantName(String physicalRestaurantName) {
        PhysicalRestaurantName = physicalRestaurantName;
    }

    public Double getDistanceKm() {
        return DistanceKm;
    }

    public void setDistanceKm(Double distanceKm) {
        DistanceKm = distanceKm;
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

    public Boolean getSkipToThisPhysicalRestaurant() {
        return SkipToThisPhysicalRestaurant;
    }

    public void setSkipToThisPhysicalRestaurant(Boolean skipToThisPhysicalRestaurant) {
        SkipToThisPhysicalRestaurant = skipToThisPhysicalRestaurant;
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
     * Builds a new Restaurant on every call, so the caller owns the result. The summary is only
     * read and never changed.
     */
    public Restaurant toLocalModel() {
        Restaurant restaurant = new Restaurant();

        restaurant.setVirtualRestaurantId(VirtualRestaurantId);
        restaurant.setPhysicalRestaurantId(PhysicalRestaurantId);

        restaurant.setVirtualRestaurantName(VirtualRestaurantName);
        // Both names must be non-null, because calling toLowerCase on null throws a
        // NullPointerException. A summary without names therefore cannot be converted. For
        // example, "Green Cafe" is stored as-is, and its normalized copy is "green cafe".
        restaurant.setVirtualRestaurantNameNormalized(VirtualRestaurantName.toLowerCase());

        restaurant.setPhysicalRestaurantName(PhysicalRestaurantName);
        restaurant.setPhysicalRestaurantNameNormalized(PhysicalRestaurantName.toLowerCase());

        restaurant.setIsoCurrency(IsoCurrency);
        restaurant.setDistanceKm(DistanceKm);

        restaurant.setGeneralRating(GeneralRating);
        restaurant.setGeneralRatingCount(GeneralRatingCount);
        restaurant.setMenuVersionNumber(MenuVersionNumber);
        restaurant.setOpen(IsOpen);
        restaurant.setUserRating(UserRating);
        restaurant.setUserRatingCount(UserRatingCount);
        restaurant.setSkipToThisPhysicalRestaurant(SkipToThisPhysicalRestaurant);

        // Converts each server cuisine in list order into a fresh list, so the entity never shares
        // the summary's own list.
        List<CuisineType> cuisineTypes = new ArrayList<>();
        for (CuisineTypeServerModel serverCuisine: CuisineTypes) {
            cuisineTypes.add(serverCuisine.toLocalModel());
        }
        restaurant.setCuisineTypes(cuisineTypes);

        // Set to true for every restaurant built here, whatever the other fields hold.
        restaurant.setIsPickupType(true);
        restaurant.setRequireCustomerName(RequireCustomerName);

        // Reads through the getter rather than the field, but both give the same value.
        restaurant.setDisplayOrder(getDisplayOrder());

        return restaurant;
    }
}
