package ie.welvitec.welvitec_android.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for items laid out in lines of spanCount along the scroll direction of a linear or grid
 * layout manager: mSpacing between neighbours, mEdgeSpacing before the first and after the last
 * line and on both sides across it.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mSpacing;
    private int mEdgeSpacing;

    public GridSpaceDecoration(int spanCount, int spacing, int edgeSpacing) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mEdgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        int line = position / mSpanCount;
        int lastLine = (itemCount - 1) / mSpanCount;
        int cell = position % mSpanCount;

        // Along the scroll direction: half the spacing on each side of every gap between lines.
        int before = line == 0 ? mEdgeSpacing : mSpacing / 2;
        int after = line == lastLine ? mEdgeSpacing : mSpacing - mSpacing / 2;
        // Across it: the same between the cells of one line.
        int acrossStart = cell == 0 ? mEdgeSpacing : mSpacing / 2;
        int acrossEnd = cell == mSpanCount - 1 ? mEdgeSpacing : mSpacing - mSpacing / 2;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (horizontal) {
            outRect.set(before, acrossStart, after, acrossEnd);
        } else {
            outRect.set(acrossStart, before, acrossEnd, after);
        }
    }
}
