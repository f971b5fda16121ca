/*
 * Holds one row of a restaurant-to-cuisine link in boxed Long columns, so any column, the id
 * included, may be null. It has no session or relation loading, so it is filled and read only
 * through its constructors and setters.
 */
package ie.welvitec.welvitec_android.dao.model;

/**
 * Plain entity that links one restaurant, by its virtual and physical ids, to one cuisine type id.
 */
public class RestaurantToCuisine {

    private Long id;
    private Long virtualRestaurantId;
    private Long physicalRestaurantId;
    private Long cuisineId;

    public RestaurantToCuisine() {
    }

    /**
     * Sets only the id; the other three columns stay null.
     */
    public RestaurantToCuisine(Long id) {
        this.id = id;
    }

    /**
     * All four arguments are Long, so swapping the virtual and physical restaurant ids still
     * compiles.
     */
    public RestaurantToCuisine(Long id, Long virtualRestaurantId, Long physicalRestaurantId, Long cuisineId) {
        this.id = id;
        this.virtualRestaurantId = virtualRestaurantId;
        this.physicalRestaurantId = physicalRestaurantId;
        this.cuisineId = cuisineId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getVirtualRestaurantId() {
        return virtualRestaurantId;
    }

    public void setVirtualRestaurantId(Long virtualRestaurantId) {
        this.virtualRestaurantId = virtualRestaurantId;
    }

    public Long getPhysicalRestaurantId() {
        return physicalRestaurantId;
    }

    public void setPhysicalRestaurantId(Long physicalRestaurantId) {
        this.physicalRestaurantId = physicalRestaurantId;
    }

    public Long getCuisineId() {
        return cuisineId;
    }

    public void setCuisineId(Long cuisineId) {
        this.cuisineId = cuisineId;
    }

}
