/*
 * Carries a list of selected item options. The constructor always replaces the field's initial
 * empty ArrayList with its argument, so the getter returns the caller's list, or null if null was
 * passed.
 */
package ie.welvitec.welvitec_android.event;

import ie.welvitec.welvitec_android.model.Basket;

import java.util.ArrayList;
import java.util.List;

public class KioskChangeDishComponentEvent {
    List<Basket.SelectedItemOption> mSelectedItemOptionList = new ArrayList<>();

    public KioskChangeDishComponentEvent(List<Basket.SelectedItemOption> selectedItemOptionList) {
        mSelectedItemOptionList = selectedItemOptionList;
    }

    public List<Basket.SelectedItemOption> getSelectedItemOptionList() {
        return mSelectedItemOptionList;
    }

}
