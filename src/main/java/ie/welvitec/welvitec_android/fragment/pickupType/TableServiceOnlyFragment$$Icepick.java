/*
 * Saves and restores TableServiceOnlyFragment's tableNumber in a Bundle as a boxed integer under
 * the key "tableNumber". restore does nothing for a null bundle. It assigns the field directly, so
 * that field must not be private. Each method also runs the superclass step: save runs it before
 * writing, restore after reading.
 */
package ie.welvitec.welvitec_android.fragment.pickupType;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TableServiceOnlyFragment$$Icepick<T extends TableServiceOnlyFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("ie.welvitec.welvitec_android.fragment.pickupType.TableServiceOnlyFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.tableNumber = H.getBoxedInt(state, "tableNumber");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoxedInt(state, "tableNumber", target.tableNumber);
  }
}
