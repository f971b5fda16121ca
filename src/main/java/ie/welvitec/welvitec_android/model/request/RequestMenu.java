/*
 * Carries a virtual restaurant id and a menu version number as Integer, with setters only.
 * PickupRestaurantSummary holds both values as Long, so passing them in needs a narrowing
 * conversion.
 */
package ie.welvitec.welvitec_android.model.request;

public class RequestMenu {

    private Integer VirtualRestaurantId;
    private Integer MenuVersionNumber;

    public void setVirtualRestaurantId(Integer virtualRestaurantId) {
        VirtualRestaurantId = virtualRestaurantId;
    }

    public void setMenuVersionNumber(Integer menuVersionNumber) {
        MenuVersionNumber = menuVersionNumber;
    }
}
