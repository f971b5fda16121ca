/*
 * Item decoration that pads the top of the list's first row, taking a grid's span count as the row
 * width and one item for any other layout.
 */
package ie.welvitec.welvitec_android.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds mStartSpace above the first row: the first item, or every item of the first grid row.
 */
public class StartSpaceDecoration extends RecyclerView.ItemDecoration {
    private int mStartSpace;

    public StartSpaceDecoration(int startSpace) {
        mStartSpace = startSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // A view without an adapter position gets no extra space.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Any layout manager other than a grid counts as one item per row, so only position 0 is
        // padded.
        int columnCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            columnCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // With a span count of 3, positions 0, 1 and 2 get the space, and position 3 starts the
        // second row.
        if (itemPosition < columnCount) {
            outRect.top += mStartSpace;
        }
    }
}
