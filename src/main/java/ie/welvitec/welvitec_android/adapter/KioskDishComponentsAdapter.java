/*
 * Supplies the option elements of a kiosk dish as grid cells, sizes each cell from the list width
 * and column count, and marks as checked the cells whose id is in a caller-supplied list of
 * selected ids. The constructor fixes the currency, column count, width and check listener.
 * doCreateViewHolder derives the cell width and ratio for every holder it creates.
 * onBindViewHolder lets the base class bind the element and then checks the cell if its id is
 * selected. The selected-id list is kept by reference: the setter replaces it and rebinds, while
 * the add and remove methods edit it in place without notifying.
 */
package ie.welvitec.welvitec_android.adapter;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.holder.dish.KioskOptionElementViewHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class KioskDishComponentsAdapter extends BaseRecyclerAdapter<BaseViewHolder, OptionElement> {

    public static final int ONE_COLUMN = 1;
    public static final int TWO_COLUMNS = 2;
    public static final int THREE_COLUMNS = 3;
    private static final double RATIO_DEFAULT_FOR_2 = 1.475;
    /**
     * Three columns reuse the two-column ratio, so only the cell width differs between them.
     */
    private static final double RATIO_DEFAULT_FOR_3 = RATIO_DEFAULT_FOR_2;
    private KioskOptionElementViewHolder.OnItemCheckListener mItemCheckListener;
    private final String mIsoCurrencyCode;
    private final int mCountColumn;
    private final int mWidthList;

    /**
     * Null means no cell gets checked, but addOptionElement and robOptionElement dereference it,
     * so the setter must run before either of them.
     */
    private List<Long> selectedElementsIdForCurrent;

    public KioskDishComponentsAdapter(@Nullable List<OptionElement> data, @NonNull String isoCurrencyCode, @ColumnsCount int columnCount, int widthListPixels, @Nullable KioskOptionElementViewHolder.OnItemCheckListener onItemCheckListener) {
        // No item click listener goes to the base class; choices are reported through the holder's
        // own check listener instead.
        super(null, data);
        mIsoCurrencyCode = isoCurrencyCode;
        mItemCheckListener = onItemCheckListener;
        mCountColumn = columnCount;
        this.mWidthList = widthListPixels;
    }

    public void setSelectedElementsIdForCurrent(List<Long> selectedElementsIdForCurrent) {
        this.selectedElementsIdForCurrent = selectedElementsIdForCurrent;
        // Rebinds every row so each visible holder tests membership in the new list.
        notifyDataSetChanged();
    }

    public void addOptionElement(long idOptionElement) {
        // Edits the shared list in place and does not notify, so visible cells keep their current
        // state until the next rebind.
        selectedElementsIdForCurrent.add(idOptionElement);
    }

    public void robOptionElement(long idOptionElement) {
        // A long argument cannot narrow to int, so this boxes to Long and calls remove(Object),
        // removing the first equal id by value rather than by index.
        selectedElementsIdForCurrent.remove(idOptionElement);
    }

    @Override
    protected BaseViewHolder doCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Integer division drops the remainder, e.g. 1000 px over 3 columns gives 333 px per cell.
        int elementWidth = mWidthList / mCountColumn;
        double elementHardRatio;
        // @ColumnsCount is checked only by lint, so any other value still reaches the default
        // branch at runtime and throws.
        switch (mCountColumn) {
            case ONE_COLUMN:
                elementHardRatio = KioskOptionElementViewHolder.NO_HARD_RATIO;
                break;
            case TWO_COLUMNS:
                elementHardRatio = RATIO_DEFAULT_FOR_2;
                break;
            case THREE_COLUMNS:
                elementHardRatio = RATIO_DEFAULT_FOR_3;
                break;
            default:
                throw new AssertionError("invalid column count value");
        }

        // The parent supplies layout params, but the view is not attached because RecyclerView
        // attaches it itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_option_element_kiosk, viewGroup, false);
        KioskOptionElementViewHolder viewHolder = new KioskOptionElementViewHolder(v, mIsoCurrencyCode, elementWidth, elementHardRatio);
        viewHolder.setOnItemCheckListener(mItemCheckListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This only sets the checked state; nothing here clears it for ids that are not selected.
        if (selectedElementsIdForCurrent != null && selectedElementsIdForCurrent.contains(getData().get(position).getId())) {
            ((KioskOptionElementViewHolder) holder).setCheckThisElement();
        }
    }

    /**
     * SOURCE retention keeps this annotation for lint checks only; it is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ONE_COLUMN, TWO_COLUMNS, THREE_COLUMNS})
    public @interface ColumnsCount {
    }
}
