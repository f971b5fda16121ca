package ie.welvitec.welvitec_android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import timber.log.Timber;

/**
 * Vertical LinearLayoutManager for lists whose rows are inserted and removed in quick steps. A
 * layout pass that finds the adapter out of step with the views it holds is dropped instead of
 * crashing; the next pass lays the rows out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Timber.e(e, "inconsistent adapter during layout");
        }
    }
}
