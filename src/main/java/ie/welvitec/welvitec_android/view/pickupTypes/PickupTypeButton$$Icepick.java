/*
 * Saves and restores the checked field of a PickupTypeButton under the key "checked", together
 * with the state from the superclass save. On restore the field is written directly, without going
 * through setChecked.
 */
package ie.welvitec.welvitec_android.view.pickupTypes;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PickupTypeButton$$Icepick<T extends PickupTypeButton> extends Injector.View<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final Injector.Helper H = new Injector.Helper("ie.welvitec.welvitec_android.view.pickupTypes.PickupTypeButton$$Icepick.", BUNDLERS);

    @Override
    public Parcelable restore(T target, Parcelable state) {
        // The cast holds for state that came from save, whose result is a Bundle.
        Bundle bundle = (Bundle) state;
        target.checked = H.getBoolean(bundle, "checked");
        return super.restore(target, H.getParent(bundle));
    }

    @Override
    public Parcelable save(T target, Parcelable state) {
        Bundle bundle = H.putParent(super.save(target, state));
        H.putBoolean(bundle, "checked", target.checked);
        return bundle;
    }

}
