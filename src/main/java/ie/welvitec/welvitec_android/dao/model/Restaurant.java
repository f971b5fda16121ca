/*
 * Holds one restaurant entry as a mutable set of nullable boxed fields, plus an optional attached
 * RestaurantDetails and a list of CuisineType values. A physical restaurant id of zero marks the
 * entry as virtual. Both getRestaurantType and getName branch on that test: one to pick the type,
 * the other to pick which of the two stored names to return. equals and hashCode rest only on the
 * virtual and physical restaurant ids, so entries with the same id pair compare equal whatever
 * else they hold. The static from method builds a field-by-field copy that leaves the details and
 * the cuisine list behind.
 */
package ie.welvitec.welvitec_android.dao.model;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class Restaurant {

   /**
    * Result of getRestaurantType: VIRTUAL when the physical restaurant id is zero, PHYSICAL for
    * any other value.
    */
   public enum RestaurantType {
       VIRTUAL,PHYSICAL;
   }
    /**
     * Filled only through setDetails; no constructor sets it and from does not copy it, so it is
     * null until a caller attaches details.
     */
    private RestaurantDetails mDetails;

    /**
     * Sets only id; every other boxed field starts null and cuisineTypes starts as an empty list.
     * getRestaurantType and getName unbox physicalRestaurantId, so they throw NullPointerException
     * until setPhysicalRestaurantId has supplied a value.
     */
    public Restaurant(Long id) {
        this.id = id;
    }

    /**
     * Kept apart from the virtual and physical ids and ignored by equals and hashCode, so two
     * entries with different id values can still compare equal.
     */
    private Long id;
    private Long virtualRestaurantId;
    /**
     * Zero marks a virtual restaurant. getRestaurantType and getName compare it with 0 after
     * unboxing, so it must be non-null before either is called.
     */
    private Long physicalRestaurantId;
    private String virtualRestaurantName;
    private String virtualRestaurantNameNormalized;
    private Long menuVersionNumber;
    /**
     * The boxed Boolean fields are tri-state: null means no value was set, and a caller that
     * unboxes null in a condition gets a NullPointerException.
     */
    private Boolean open;
    private String isoCurrency;
    private Double distanceKm;
    private Double userRating;
    private Integer userRatingCount;
    private Double generalRating;
    private Integer generalRatingCount;
    private String physicalRestaurantName;
    private String physicalRestaurantNameNormalized;
    private Boolean skipToThisPhysicalRestaurant;
    private Boolean userOutsideDeliveryZone;
    private Boolean freeDelivery;
    private String deliveryNote;
    private Boolean skipToThisVirtualRestaurant;
    private Boolean isPickupType;
    private Boolean requireCustomerName;
    private Integer displayOrder;
    /**
     * Every constructor starts it as an empty list, but setCuisineTypes stores whatever reference
     * it receives, including null.
     */
    private List<CuisineType> cuisineTypes = new ArrayList<>();

    /**
     * Leaves every field null except cuisineTypes; from builds its copy on top of this.
     */
    public Restaurant() {}

    /**
     * Assigns the 23 listed fields in order, while cuisineTypes keeps its empty initial list and
     * the details stay null. Many neighbouring parameters share a type, so swapping two Boolean,
     * Long or String arguments compiles without error.
     */
    public Restaurant(Long id, Long virtualRestaurantId, Long physicalRestaurantId, String virtualRestaurantName, String virtualRestaurantNameNormalized, Long menuVersionNumber, Boolean open, String isoCurrency, Double distanceKm, Double userRating, Integer userRatingCount, Double generalRating, Integer generalRatingCount, String physicalRestaurantName, String physicalRestaurantNameNormalized, Boolean skipToThisPhysicalRestaurant, Boolean userOutsideDeliveryZone, Boolean freeDelivery, String deliveryNote, Boolean skipToThisVirtualRestaurant, Boolean isPickupType, Boolean requireCustomerName, Integer displayOrder) {
        this.id = id;
        this.virtualRestaurantId = virtualRestaurantId;
        this.physicalRestaurantId = physicalRestaurantId;
        this.virtualRestaurantName = virtualRestaurantName;
        this.virtualRestaurantNameNormalized = virtualRestaurantNameNormalized;
        this.menuVersionNumber = menuVersionNumber;
        this.open = open;
        this.isoCurrency = isoCurrency;
        this.distanceKm = distanceKm;
        this.userRating = userRating;
        this.userRatingCount = userRatingCount;
        this.generalRating = generalRating;
        this.generalRatingCount = generalRatingCount;
        this.physicalRestaurantName = physicalRestaurantName;
        this.physicalRestaurantNameNormalized = physicalRestaurantNameNormalized;
        this.skipToThisPhysicalRestaurant = skipToThisPhysicalRestaurant;
        this.userOutsideDeliveryZone = userOutsideDeliveryZone;
        this.freeDelivery = freeDelivery;
        this.deliveryNote = deliveryNote;
        this.skipToThisVirtualRestaurant = skipToThisVirtualRestaurant;
        this.isPickupType = isPickupType;
        this.requireCustomerName = requireCustomerName;
        this.displayOrder = displayOrder;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setVirtualRestaurantId(Long virtualRestaurantId) {
        this.virtualRestaurantId = virtualRestaurantId;
    }

    public void setPhysicalRestaurantId(Long physicalRestaurantId) {
        this.physicalRestaurantId = physicalRestaurantId;
    }

    public String getVirtualRestaurantName() {
        return virtualRestaurantName;
    }

    public void setVirtualRestaurantName(String virtualRestaurantName) {
        this.virtualRestaurantName = virtualRestaurantName;
    }

    public String getVirtualRestaurantNameNormalized() {
        return virtualRestaurantNameNormalized;
    }

    public void setVirtualRestaurantNameNormalized(String virtualRestaurantNameNormalized) {
        this.virtualRestaurantNameNormalized = virtualRestaurantNameNormalized;
    }

    public Long getMenuVersionNumber() {
        return menuVersionNumber;
    }

    public void setMenuVersionNumber(Long menuVersionNumber) {
        this.menuVersionNumber = menuVersionNumber;
    }

    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public String getIsoCurrency() {
        return isoCurrency;
    }

    public void setIsoCurrency(String isoCurrency) {
        this.isoCurrency = isoCurrency;
    }

    public Double getDistanceKm() {
        return distanceKm;
    }

    public void setDistanceKm(Double distanceKm) {
        this.distanceKm = distanceKm;
    }

    public Double getUserRating() {
        return userRating;
    }

    public void setUserRating(Double userRating) {
        this.userRating = userRating;
    }

    public Integer getUserRatingCount() {
        return userRatingCount;
    }

    public void setUserRatingCount(Integer userRatingCount) {
        this.userRatingCount = userRatingCount;
    }

    public Double getGeneralRating() {
        return generalRating;
    }

    public void setGeneralRating(Double generalRating) {
        this.generalRating = generalRating;
    }

    public Integer getGeneralRatingCount() {
        return generalRatingCount;
    }

    public void setGeneralRatingCount(Integer generalRatingCount) {
        this.generalRatingCount = generalRatingCount;
    }

    public String getPhysicalRestaurantName() {
        return physicalRestaurantName;
    }

    public void setPhysicalRestaurantName(String physicalRestaurantName) {
        this.physicalRestaurantName = physicalRestaurantName;
    }

    public String getPhysicalRestaurantNameNormalized() {
        return physicalRestaurantNameNormalized;
    }

    public void setPhysicalRestaurantNameNormalized(String physicalRestaurantNameNormalized) {
        this.physicalRestaurantNameNormalized = physicalRestaurantNameNormalized;
    }

    public Boolean getSkipToThisPhysicalRestaurant() {
        return skipToThisPhysicalRestaurant;
    }

    public void setSkipToThisPhysicalRestaurant(Boolean skipToThisPhysicalRestaurant) {
        this.skipToThisPhysicalRestaurant = skipToThisPhysicalRestaurant;
    }

    public Boolean getUserOutsideDeliveryZone() {
        return userOutsideDeliveryZone;
    }

    public void setUserOutsideDeliveryZone(Boolean userOutsideDeliveryZone) {
        this.userOutsideDeliveryZone = userOutsideDeliveryZone;
    }

    public Boolean getFreeDelivery() {
        return freeDelivery;
    }

    public void setFreeDelivery(Boolean freeDelivery) {
        this.freeDelivery = freeDelivery;
    }

    public String getDeliveryNote() {
        return deliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public Boolean getSkipToThisVirtualRestaurant() {
        return skipToThisVirtualRestaurant;
    }

    public void setSkipToThisVirtualRestaurant(Boolean skipToThisVirtualRestaurant) {
        this.skipToThisVirtualRestaurant = skipToThisVirtualRestaurant;
    }

    public Boolean getIsPickupType() {
        return isPickupType;
    }

    public void setIsPickupType(Boolean isPickupType) {
        this.isPickupType = isPickupType;
    }

    public Boolean getRequireCustomerName() {
        return requireCustomerName;
    }

    public void setRequireCustomerName(Boolean requireCustomerName) {
        this.requireCustomerName = requireCustomerName;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }


    /**
     * Creates and returns a new {@link Restaurant} holding a copy of the given restaurant's
     * column values, or null when the given restaurant is null.
     */
    @Nullable
    public static Restaurant from(@Nullable final Restaurant ro) {
        if (ro == null) return null;

        // The copy starts from the no-argument constructor, so its cuisineTypes is a fresh empty
        // list and its details are null. The copied references point to Long, Double, Integer,
        // Boolean and String values, which cannot change, so a later setter call on either object
        // does not affect the other.
        Restaurant rn = new Restaurant();
        rn.id = ro.id;
        rn.virtualRestaurantId = ro.virtualRestaurantId;
        rn.physicalRestaurantId = ro.physicalRestaurantId;
        rn.virtualRestaurantName = ro.virtualRestaurantName;
        rn.virtualRestaurantNameNormalized = ro.virtualRestaurantNameNormalized;
        rn.menuVersionNumber = ro.menuVersionNumber;
        rn.open = ro.open;
        rn.isoCurrency = ro.isoCurrency;
        rn.distanceKm = ro.distanceKm;
        rn.userRating = ro.userRating;
        rn.userRatingCount = ro.userRatingCount;
        rn.generalRating = ro.generalRating;
        rn.generalRatingCount = ro.generalRatingCount;
        rn.physicalRestaurantName = ro.physicalRestaurantName;
        rn.physicalRestaurantNameNormalized = ro.physicalRestaurantNameNormalized;
        rn.skipToThisPhysicalRestaurant = ro.skipToThisPhysicalRestaurant;
        rn.userOutsideDeliveryZone = ro.userOutsideDeliveryZone;
        rn.freeDelivery = ro.freeDelivery;
        rn.deliveryNote = ro.deliveryNote;
        rn.skipToThisVirtualRestaurant = ro.skipToThisVirtualRestaurant;
        rn.isPickupType = ro.isPickupType;
        rn.requireCustomerName = ro.requireCustomerName;
        rn.displayOrder = ro.displayOrder;

        return rn;
    }

    /**
     * Example: physicalRestaurantId 0L unboxes to 0 and gives VIRTUAL, 12L gives PHYSICAL, and
     * null throws NullPointerException during unboxing.
     */
    public RestaurantType getRestaurantType() {
        return (physicalRestaurantId == 0) ? RestaurantType.VIRTUAL : RestaurantType.PHYSICAL;
    }


    /**
     * Returns the stored list itself, not a copy, so changes made through it change this entry.
     */
    public List<CuisineType> getCuisineTypes() {
        return cuisineTypes;
    }

    public void setCuisineTypes(List<CuisineType> cuisineTypes) {
        this.cuisineTypes = cuisineTypes;
    }


    /**
     * Uses the same zero test as getRestaurantType. With physicalRestaurantId 0 it returns
     * virtualRestaurantName; otherwise it returns physicalRestaurantName, even when that name is
     * null.
     */
    public String getName() {
        return (physicalRestaurantId == 0) ? virtualRestaurantName : physicalRestaurantName;
    }

    public Long getVirtualRestaurantId() {
        return virtualRestaurantId;
    }

    public Long getPhysicalRestaurantId() {
        return physicalRestaurantId;
    }



    public RestaurantDetails getDetails(){
        return mDetails;
    }


    /**
     * Replaces the attached details reference; a copy made with from needs its own call here.
     */
    public void setDetails(RestaurantDetails details) {
        this.mDetails = details;
    }

    /**
     * Compares only virtualRestaurantId and physicalRestaurantId and treats two nulls as equal.
     * Because it tests getClass rather than instanceof, an instance of a subclass never equals a
     * plain Restaurant.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Restaurant that = (Restaurant) o;

        // Returns false as soon as the virtual ids differ; the physical ids decide the result only
        // when the virtual ids match.
        if (virtualRestaurantId != null ? !virtualRestaurantId.equals(that.virtualRestaurantId) : that.virtualRestaurantId != null)
            return false;
        return physicalRestaurantId != null ? physicalRestaurantId.equals(that.physicalRestaurantId) : that.physicalRestaurantId == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same two ids that equals compares, so entries that are equal land in the same
        // bucket. Example: virtual id 5 and physical id 0 give 31 * 5 + 0 = 155, because
        // Long.hashCode of a small non-negative value is the value itself.
        int result = virtualRestaurantId != null ? virtualRestaurantId.hashCode() : 0;
        result = 31 * result + (physicalRestaurantId != null ? physicalRestaurantId.hashCode() : 0);
        return result;
    }
}
