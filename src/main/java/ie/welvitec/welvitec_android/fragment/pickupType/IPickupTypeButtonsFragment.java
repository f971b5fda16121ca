/*
 * Contract each pickup-option fragment meets: it reports the chosen pickup type and an optional
 * location id, such as a table number.
 */
package ie.welvitec.welvitec_android.fragment.pickupType;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE;

public interface IPickupTypeButtonsFragment  {

    @Nullable
    Integer getPickupLocationId();

    @NonNull
    PICKUP_TYPE getPickupType();
}
