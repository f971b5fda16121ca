/*
 * Carries the pre-order time choices as TimeForReorder entries, plus a flag that has a getter but
 * no setter. Callers should treat a null flag as unspecified.
 */
package ie.welvitec.welvitec_android.model.net.restaurant;

import android.support.annotation.Nullable;

import java.util.List;

public class PreOrderOptions {

    private Boolean RequireExplicitSelect;
    private List<TimeForReorder> PreOrderTimes;

    public List<TimeForReorder> getPreOrderTimes() {
        return PreOrderTimes;
    }

    public void setPreOrderTimes(List<TimeForReorder> preOrderTimes) {
        PreOrderTimes = preOrderTimes;
    }

    /**
     * @return null if server unspecified
     */
    @Nullable
    public Boolean getRequireExplicitSelect() {
        return RequireExplicitSelect;
    }
}
