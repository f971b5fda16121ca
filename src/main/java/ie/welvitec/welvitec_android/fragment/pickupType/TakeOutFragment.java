/*
 * Take-out with nothing to choose: the pickup type is always TAKE_OUT, there is never a location
 * id, and no view of its own is created.
 */
package ie.welvitec.welvitec_android.fragment.pickupType;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE;

public class TakeOutFragment extends Fragment implements IPickupTypeButtonsFragment {

    @Nullable
    @Override
    public Integer getPickupLocationId() {
        return null;
    }

    @NonNull
    @Override
    public PICKUP_TYPE getPickupType() {
        return PICKUP_TYPE.TAKE_OUT;
    }
}
