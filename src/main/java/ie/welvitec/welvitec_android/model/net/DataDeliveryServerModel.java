package ie.welvitec.welvitec_android.model.net;

import java.util.List;

/**
 * The user's delivery locations and whether the app may skip straight to a restaurant list. The
 * flags are boxed and may be null.
 */
public class DataDeliveryServerModel {

    private List<DeliveryAddressServerModel> DeliveryLocations;
    private Boolean SkipToPickupRestaurantsScreen;
    private Boolean SkipToDeliveryRestaurantsScreen;

    public List<DeliveryAddressServerModel> getDeliveryLocations() {
        return DeliveryLocations;
    }

    public Boolean getSkipToPickupRestaurantsScreen() {
        return SkipToPickupRestaurantsScreen;
    }

    public Boolean getSkipToDeliveryRestaurantsScreen() {
        return SkipToDeliveryRestaurantsScreen;
    }
}
