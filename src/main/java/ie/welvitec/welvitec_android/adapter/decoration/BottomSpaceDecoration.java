/*
 * Adds a fixed bottom gap under the last item of a RecyclerView, but only while the decoration is
 * enabled. The gap stays off until setEnabled(true) is called, because mEnabled starts as false.
 */
package ie.welvitec.welvitec_android.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        protected int mBottomSpace;
        protected boolean mEnabled;



        public BottomSpaceDecoration(int bottomSpace) {
            mBottomSpace = bottomSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect,view,parent,state);
            if (mEnabled) {
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int itemCount = state.getItemCount();
                // During pre-layout the position is compared with itemCount itself; otherwise it
                // is compared with itemCount - 1. With 5 items in a normal pass, only position 4
                // gets the gap.
                if (itemPosition == (state.isPreLayout() ? itemCount: itemCount -1)) {
                    outRect.bottom = mBottomSpace;
                }
            }

        }
        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }
    }
