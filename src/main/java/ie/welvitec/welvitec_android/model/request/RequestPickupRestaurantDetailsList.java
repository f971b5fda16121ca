/*
 * Wraps a list of physical restaurant ids. The field has package access, and the getter returns
 * that same list, not a copy.
 */
package ie.welvitec.welvitec_android.model.request;

import java.util.List;

public class RequestPickupRestaurantDetailsList {

    List<Long> PhysicalRestaurantIds;

    public List<Long> getPhysicalRestaurantIds() {
        return PhysicalRestaurantIds;
    }

    public void setPhysicalRestaurantIds(List<Long> physicalRestaurantIds) {
        PhysicalRestaurantIds = physicalRestaurantIds;
    }
}
