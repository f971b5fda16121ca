/*
 * Shows the user's previous orders as a list that loads more pages as the user scrolls.
 * initActions logs a screen event, sets up the list and the auto-load scroll listener, and fetches
 * the first page. Later pages come from onScrollToEndList, and mSkip moves the offset forward.
 * GetPreviousOrdersListener appends the visible orders, hides the progress view, shows the empty
 * image when nothing is listed, and ends each load. Tapping an order opens OrderFragment with that
 * order as JSON, and no further order opens until the screen returns from the back stack.
 */
package ie.welvitec.welvitec_android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter;
import ie.welvitec.welvitec_android.adapter.HistoryAdapter;
import ie.welvitec.welvitec_android.adapter.decoration.DividerItemDecoration;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.PreviousOrderReloadedEvent;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;
import ie.welvitec.welvitec_android.service.request.network.GetPreviousOrdersRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.util.RecyclerAutoLoadScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends BaseFragment
        implements BaseRecyclerAdapter.OnItemClickListener, RecyclerAutoLoadScrollListener.OnEndListListener {

    //region Fields

    //region Views
    @Bind(R.id.rv_history) RecyclerView mRecyclerView;
    @Bind(R.id.progress) View progress;
    @Bind(R.id.emptyListView) ImageView mEmptyView;

    //endregion

    protected HistoryAdapter mAdapter;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerAutoLoadScrollListener mRecyclerAutoLoadScrollListener;

    /**
     * Set when an order opens and cleared in onResumeFromBackStack, so repeated taps before
     * returning open only one OrderFragment.
     */
    protected boolean mFlagOrderWasOpen = false;

    /**
     * Counts every order received from the server, hidden ones included, and is sent with each
     * page request.
     */
    protected int     mSkip                   = 0;
    public static final int STEP_COUNT_LOAD_ORDERS = 20;
    public static final int LOAD_OFFSET = 4;

    //endregion

    //region Override methods
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_history;
    }

    @Override protected void initActions() {
        Map<String, String> attributes = new HashMap<>(1);
        attributes.put("screen_key", "Previous Orders");
        WelvitecEventTracker.getInstance().logEvent("Previous Orders", attributes);

        progress.setVisibility(View.VISIBLE);
        // The empty image is tinted and hidden at the start. Only a response that leaves the
        // adapter empty shows it.
        TintBackgroundColor(getActivity(), mEmptyView.getDrawable(), R.color.background_dark);
        mEmptyView.setVisibility(View.GONE);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity());
        itemDecoration.setMargins(getResources().getDimensionPixelSize(R.dimen.indent_normal), 0);
        mRecyclerView.addItemDecoration(itemDecoration);

        mAdapter = new HistoryAdapter(new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);

        // loader
        mRecyclerAutoLoadScrollListener = new RecyclerAutoLoadScrollListener(mRecyclerView, mLayoutManager,
                LOAD_OFFSET, this);

        // startLoading here pairs with the loadCompleted call that every path of
        // GetPreviousOrdersListener makes.
        mRecyclerAutoLoadScrollListener.startLoading();

        loadOrders();
    }

    @Override public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        mToolbar.setTitle(R.string.history_Toolbar_Title);
    }

    @Override
    public void onResume() {
        super.onResume();
        removeToolbarTitle();
        mToolbar.setTitle(R.string.history_Toolbar_Title);
    }

    //endregion

    //region Event
    @EventBusReceiver
    public void onEventMainThread(final PreviousOrderReloadedEvent event) {
        mAdapter.updatePreviousOrder(event.getPreviousOrder());
    }
    //endregion

    //region ClickHandlers

    @Override public synchronized void onItemClick(int position) {
        // Opens an order only while the flag is clear, and the method is synchronized so two
        // clicks cannot both pass the check. A null model for the position opens nothing and
        // leaves the flag unset.
        if (!mFlagOrderWasOpen) {
            final PreviousOrderDmServerModel dmServerModel = mAdapter.getModel(position);
            if (dmServerModel != null) {
                mFlagOrderWasOpen = true;
                Map<String, String> attributes = new HashMap<>(3);
                attributes.put("category_key", "Orders");
                attributes.put("action_key", "Order Selected");
                attributes.put("label_key", String.valueOf(dmServerModel.getOrderId()));
                WelvitecEventTracker.getInstance().logEvent("Order Selected", attributes);

                Bundle welvitecBundle = new Bundle();
                // The order is passed as a Gson JSON string under the previousOrder key.
                welvitecBundle.putString("previousOrder", new Gson().toJson(dmServerModel));
                mNavigationHandler.openFragment(OrderFragment.class, true, welvitecBundle);
            }
        }
    }

    @Override public void onItemLongClick(int position) {
        //Do nothing in that case
    }

    //endregion

    //region Methods

    @Override public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
        mFlagOrderWasOpen = false;
    }

    //region Requests

    public class GetPreviousOrdersListener
            extends BaseRequestListener<ResponseServerModel<List<PreviousOrderDmServerModel>>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // loadCompleted runs before and regardless of checkFailAndContinue. The progress view
            // and the empty image change only when that call returns true.
            mRecyclerAutoLoadScrollListener.loadCompleted();
            if (checkFailAndContinue(spiceException)) {
                progress.setVisibility(View.GONE);
                if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override public void onRequestSuccess(ResponseServerModel<List<PreviousOrderDmServerModel>> result) {
            progress.setVisibility(View.GONE);
            if (result.isSuccess() && result.getData() != null) {
                List<PreviousOrderDmServerModel> allowedOrders = new ArrayList<>();
                for (PreviousOrderDmServerModel order : result.getData()) {
                    // A null hidden flag counts as visible; only orders whose flag is true are
                    // dropped.
                    if (order.getIsHiddenFromRecentOrdersList() == null || !order.getIsHiddenFromRecentOrdersList()) {
                        allowedOrders.add(order);
                    }
                }
                mAdapter.addData(allowedOrders);
                // mSkip grows by the server's count, not by the number kept. For example, a page
                // of 20 orders with 3 hidden adds 17 rows and moves mSkip from 0 to 20.
                mSkip += result.getData().size();
                // onDataLoaded receives the unfiltered page, so auto-loading stops only on an
                // empty server page. A page whose orders are all hidden keeps it going.
                onDataLoaded(result.getData());
            } else {
                // An unsuccessful result or null data adds nothing and leaves mSkip unchanged, but
                // still ends the load.
                mRecyclerAutoLoadScrollListener.loadCompleted();
            }
            // Checked after every successful response, so the empty image also appears when every
            // order received so far was hidden.
            if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    //endregion

    private void loadOrders() {
        // Sends STEP_COUNT_LOAD_ORDERS and the current mSkip, with the location from
        // LocationSingleton.
        mSpiceManager.execute(new GetPreviousOrdersRequest(STEP_COUNT_LOAD_ORDERS, mSkip,
                        null, LocationSingleton.getInstance().getLocation()),
                new GetPreviousOrdersListener());
    }

    @Override public void onScrollToEndList() {
        loadOrders();
    }

    /**
     * Ends the current load, and keeps auto-loading enabled only while the server's pages are
     * non-empty.
     */
    protected void onDataLoaded(List<PreviousOrderDmServerModel> newAdapterData) {
        mRecyclerAutoLoadScrollListener.loadCompleted();
        mRecyclerAutoLoadScrollListener.setEnabled(!newAdapterData.isEmpty());
    }
    //endregion
}
