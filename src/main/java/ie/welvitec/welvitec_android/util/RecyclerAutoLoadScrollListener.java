package ie.welvitec.welvitec_android.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerAutoLoadScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Current recyclerview.
     */
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView.Adapter<?> mAdapter;

    /**
     * Scroll block, while item loading.
     */
    protected boolean mBlocked;

    /**
     * Scroll listener enabled.
     */
    protected boolean mEnabled;

    /**
     * I.e. waterline for preload
     */
    protected int mTriggerOffset;

    /**
     * Interacting listener to scroll to end list.
     */
    protected OnEndListListener mOnEndListListener;

    /**
     * Constructor
     * @param recyclerView current recyclerview.
     * @param layoutManager layout manager of the recyclerview.
     * @param triggerOffset i.e. waterline for preload
     * @param onEndListListener interacting listener to scroll to end list.
     */
    public RecyclerAutoLoadScrollListener(final RecyclerView recyclerView,
                                          LinearLayoutManager layoutManager,
                                          int triggerOffset,
                                          final OnEndListListener onEndListListener) {
        // The adapter is read only once, here, so the recycler must already have its adapter set;
        // a later setAdapter call is not seen by this listener.
        this.mRecyclerView = recyclerView;
        this.mLayoutManager = layoutManager;
        this.mAdapter = mRecyclerView.getAdapter();
        this.mTriggerOffset = triggerOffset;
        this.mOnEndListListener = onEndListListener;

        // mEnabled starts false, so this call passes the guard in setEnabled and registers the
        // listener on the recycler.
        setEnabled(true);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //Ignore scrolling up
        if (dy < 0) return;

        if (!mBlocked && mEnabled && mOnEndListListener!=null) {

            int lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
            int totalItemCount = mAdapter.getItemCount();

            // With 20 items and an offset of 3, loading starts once position 17 or later is fully
            // visible. On an empty list the layout manager gives -1, which still passes whenever
            // the offset is at least 1.
            if (lastVisibleItem >= totalItemCount - mTriggerOffset) {
                // The listener is blocked before the callback, so later scroll events do not fire
                // it again until loadCompleted() is called. A callback that calls loadCompleted()
                // at once unblocks it straight away.
                startLoading();
                mOnEndListListener.onScrollToEndList();
            }
        }
    }

    /**
     * Mark scroll as waiting for load.
     */
    public void startLoading() {
        this.mBlocked = true;
    }

    /**
     * Mark scroll as available.
     */
    public void loadCompleted() {
        this.mBlocked = false;
    }

    /**
     * Switch on/off scroll listening.
     * @param bEnabled boolean flag.
     */
    public void setEnabled(boolean bEnabled) {
        // This guard stops the listener from being added to the recycler twice or removed when it
        // was never added.
        if (this.mEnabled!=bEnabled) {
            if (bEnabled)
                this.mRecyclerView.addOnScrollListener(this);
            else
                this.mRecyclerView.removeOnScrollListener(this);

            this.mEnabled = bEnabled;
        }
    }

    public interface OnEndListListener {
        void onScrollToEndList();
    }
}
