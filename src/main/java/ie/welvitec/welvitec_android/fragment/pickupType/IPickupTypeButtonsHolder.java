/*
 * Callback a parent fragment implements to hear which pickup type a child fragment's button has
 * just selected.
 */
package ie.welvitec.welvitec_android.fragment.pickupType;

import android.support.annotation.NonNull;

import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE;

public interface IPickupTypeButtonsHolder  {

    void selectedPickupTypeButton(@NonNull PICKUP_TYPE type, boolean fromInitialSelect);
}
