/*
 * Wraps the list of virtual restaurant ids for a request. The field is package-private, so code in
 * the same package can also read or replace it directly.
 */
package ie.welvitec.welvitec_android.model.net;

import java.util.List;

public class  RequestDeliveryRestaurantsDetails {

    List<Long> VirtualRestaurantIds;

    public List<Long> getVirtualRestaurantIds() {
        return VirtualRestaurantIds;
    }

    public void setVirtualRestaurantIds(List<Long> virtualRestaurantIds) {
        VirtualRestaurantIds = virtualRestaurantIds;
    }
}
