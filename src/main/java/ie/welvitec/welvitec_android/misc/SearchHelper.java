/*
 * Narrows a restaurant list to match the listing screen that was last opened, recognised by a tag
 * starting with that fragment's simple class name. A pickup screen keeps pickup restaurants and a
 * delivery screen keeps the rest. Any other tag, or a null tag, returns the input list itself
 * rather than a copy.
 */
package ie.welvitec.welvitec_android.misc;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.fragment.restaurans.DeliveryRestaurantsFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.PickupRestaurantsFragment;

import java.util.ArrayList;
import java.util.List;

public final class SearchHelper {

    private SearchHelper() {}

    @NonNull
    public static List<Restaurant> filterOutFor(@Nullable String lastOpenedFragmentTag, @NonNull List<Restaurant> newModels) {
        List<Restaurant> rez = newModels;
        if (lastOpenedFragmentTag != null) {
            if (lastOpenedFragmentTag.startsWith(PickupRestaurantsFragment.class.getSimpleName())) {
                // Sized for the case where every restaurant is kept, then trimmed afterwards;
                // input order is preserved.
                ArrayList<Restaurant> list = new ArrayList<>(newModels.size());
                for (Restaurant r : newModels) {
                    if (r.getIsPickupType()) {
                        list.add(r);
                    }
                }
                list.trimToSize();
                rez = list;
            } else if (lastOpenedFragmentTag.startsWith(DeliveryRestaurantsFragment.class.getSimpleName())) {
                ArrayList<Restaurant> list = new ArrayList<>(newModels.size());
                for (Restaurant r : newModels) {
                    // Delivery here means any restaurant without the pickup flag.
                    if (!r.getIsPickupType()) {
                        list.add(r);
                    }
                }
                list.trimToSize();
                rez = list;
            }
        }
        return rez;
    }
}
