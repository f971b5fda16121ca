/*
 * Gives each item in the last row of a grid a bottom gap. It counts rows from an item count set by
 * the caller, not from the adapter, and treats the layout as one column when the layout manager is
 * not a GridLayoutManager.
 */
package ie.welvitec.welvitec_android.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class KioskBottomItemDecoration extends BottomSpaceDecoration {
    private int mCountItems;

    public KioskBottomItemDecoration(int bottomSpace) {
        super(bottomSpace);
    }

    public void setCountItems(int countItems) {
        mCountItems = countItems;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect,view,parent,state);
        if (mEnabled) {
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int columnCount = 1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                columnCount = ((GridLayoutManager) layoutManager).getSpanCount();
            }
            // This is the size of the last row. 7 items over 3 columns leave 1, so only position 6
            // qualifies. 6 items over 3 columns leave 0, so the row is a full 3 and positions 3 to
            // 5 qualify. With mCountItems at 0 the threshold goes negative and every position
            // qualifies.
            int countLast = mCountItems % columnCount == 0 ? columnCount : mCountItems % columnCount;
            if (itemPosition >= mCountItems - countLast) {
                // Using += keeps any offset already set by the base class call above.
                outRect.bottom += mBottomSpace;
            }
        }
    }
}
