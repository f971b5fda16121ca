/*
 * Shows the device contacts in a sectioned list with sticky headers, lets the user pick some, and
 * sends SMS invites to the picked ones. A local search request fills the list. It runs again
 * whenever the toolbar search text changes or an AllowGetContactsEvent arrives, and each run first
 * checks the READ_CONTACTS permission. Selecting contacts slides the send button into or out of
 * view. A tap on the button starts a network request, and SentInvitesListener reports the server's
 * message and restores the button. The spinner's visibility is shared state that marks a send as
 * in progress.
 */
package ie.welvitec.welvitec_android.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.ContactBaseSectionRecyclerAdapter;
import ie.welvitec.welvitec_android.adapter.ContactSectionAdapter;
import ie.welvitec.welvitec_android.event.AllowGetContactsEvent;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.model.UserContact;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.request.local.SearchContactRequest;
import ie.welvitec.welvitec_android.service.request.network.SentSmsInvitesRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.ResponseUtil;

import java.util.List;

import retrofit.RetrofitError;

public class FragmentSentInvitesToContacts extends BaseFragment implements ContactBaseSectionRecyclerAdapter.ClickItemListener {

    @Bind(R.id.rv_contacts) RecyclerView mRecycler;
    @Bind(R.id.sendInvite) View mSentInvite;
    @Bind(R.id.progress) ProgressBar mProgress;
    @Bind(R.id.sendInviteText) TextView mSendText;
    protected ContactSectionAdapter mSectionAdapter;
    /**
     * Holds the last search text so initToolbar can restore it when the toolbar is rebuilt; it
     * starts empty, so the first search runs with an empty query.
     */
    protected String             mLastSearchQuery      = "";
    protected SearchContactRequest mSearchContactRequest;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sent_invites_to_contacts;
    }

    @OnClick(R.id.sendInvite)
    public void sentInvites(){
        // The spinner doubles as an in-flight flag: a send starts only while it is GONE, so taps
        // during a send do nothing until the listener sets it back to GONE.
        if (mProgress.getVisibility() == View.GONE) {
            mSpiceManager.execute(new SentSmsInvitesRequest(mSectionAdapter.getSelectedContacts(), 0), new SentInvitesListener());
            // INVISIBLE rather than GONE keeps the label's space in the layout while the spinner
            // shows.
            mSendText.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);

        mToolbar.inflateMenu(R.menu.restaurants_menu);
        mToolbar.setTitle(R.string.free_Coke_Pick_Contacts);

        MenuItem searchMenuItem = mToolbar.getMenu().findItem(R.id.action_search);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override public boolean onClose() {
                setToolbarTitle();
                return false;
            }
        });

        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                removeToolbarTitle();
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Each keystroke stores the text and runs the search again, and buildSearchRequest
            // cancels the previous request first. Returning false leaves the SearchView's default
            // handling in place.
            @Override public boolean onQueryTextChange(String newText) {
                mLastSearchQuery = newText;
                researchContacts();
                return false;
            }
        });

        // A remembered query reopens the search view with that text. Setting the query fires the
        // listener above, so the list is searched again, and setIconified(false) expands the view.
        if (!mLastSearchQuery.isEmpty()) {
            removeToolbarTitle();
            mSearchView.setQuery(mLastSearchQuery, true);
            mSearchView.setIconified(false);
        }
    }

    @Override protected void initActions() {
        mProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(layoutManager);

        mSectionAdapter = new ContactSectionAdapter(getActivity(), this);
        mSectionAdapter.clear();
        mRecycler.setAdapter(mSectionAdapter);

        // The header decoration caches header views. The observer below invalidates that cache on
        // each onChanged, which updateAdapter triggers through notifyDataSetChanged, so headers
        // are rebuilt for every new set of results.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mSectionAdapter);
        mRecycler.addItemDecoration(headersDecor);

        // Add touch listeners
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecycler, headersDecor);
        touchListener.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View header, int position, long headerId) {
            }
        });

        mSectionAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });

        researchContacts();
    }

    public class SentInvitesListener extends BaseRequestListener<ResponseServerModel<Void>> {

        @Override public void onRequestFailure(SpiceException spiceException) {
            // A failure is handled here only when checkFailAndContinue returns true.
            if (checkFailAndContinue(spiceException)) {
                if (spiceException.getCause() != null) {
                    // For a Retrofit error, the response body is read as text and parsed as a
                    // ResponseServerModel so the server's own user message can be shown. A null
                    // parse result or malformed JSON falls back to the generic error string. An
                    // empty or missing body, or a cause of another type, shows no message but
                    // still restores the button.
                    if (spiceException.getCause() instanceof RetrofitError) {
                        final String s = ResponseUtil.toString(((RetrofitError) spiceException.getCause()).getResponse());
                        if (s != null && !s.isEmpty()) {
                            try {
                                ResponseServerModel<Void> model = new Gson().fromJson(s, ResponseServerModel.class);
                                if (model != null) {
                                    showUserMessage(model.getUserMessage(), null, true);
                                } else {
                                    showUserMessage(getString(R.string.error), null, true);
                                }
                            } catch (JsonSyntaxException e) {
                                showUserMessage(getString(R.string.error), null, true);
                            }
                        }
                    }
                }
                mSendText.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            }
        }

        /**
         * The server's user message is shown whether or not the invite succeeded. onClose runs
         * only when isSuccess is true, and the label and spinner are reset in either case.
         */
        @Override public void onRequestSuccess(ResponseServerModel<Void> result) {
            showUserMessage(result.getUserMessage(), null, true);
            if (result.isSuccess()) {
                onClose();
            }
            mSendText.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Searches only when READ_CONTACTS is granted. Otherwise it requests the permission and
     * returns without searching, and the AllowGetContactsEvent handler below calls this method
     * again.
     */
    protected void researchContacts() {
        //Check READ_CONTACTS permission
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.READ_CONTACTS },
                    3);
            return;
        }
        mSpiceManager.execute(buildSearchRequest(mLastSearchQuery), new SearchContactsListener());
    }

    /**
     * Call it when we need search again with new {@link #mLastSearchQuery}.
     */
    protected SearchContactRequest buildSearchRequest(String query) {
        // Cancels the previous search both on the request and in the spice manager before
        // replacing it, so the field always holds only the newest query's request. A null field
        // means no search has run yet.
        if (mSearchContactRequest != null) {
            mSearchContactRequest.cancel();
            mSpiceManager.cancel(mSearchContactRequest);
        }
        mSearchContactRequest = new SearchContactRequest(query, getActivity().getApplicationContext());
        return mSearchContactRequest;
    }

    public class SearchContactsListener extends BaseRequestListener<List<UserContact>> {

        @Override public void onRequestFailure(SpiceException spiceException) {
            if (!checkFailAndContinue(spiceException)) {
            }
        }

        @Override public void onRequestSuccess(List<UserContact> restaurants) {
            updateAdapter(restaurants);
        }
    }

    /**
     * Clearing before adding keeps results from different queries from mixing.
     * notifyDataSetChanged then fires the observer that invalidates the sticky headers.
     */
    private void updateAdapter(List<UserContact> contacts) {
        mSectionAdapter.clear();
        mSectionAdapter.addAll(contacts);
        mSectionAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the send button while at least one contact is selected. Otherwise it hides the button
     * by giving it a negative bottom margin equal to its own height. For example, with a 120 px
     * button and the last contact deselected, the margin becomes -120, and selecting any contact
     * sets it back to 0. The margin changes only when this state flips, but the params are
     * reapplied on every click.
     */
    @Override public void clickedItem(int position) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSentInvite.getLayoutParams();
        if (mSectionAdapter.getSelectedContacts().size() > 0) {
            if (params.bottomMargin != 0) {
                params.setMargins(0, 0, 0, 0);
            }
        } else {
            if (params.bottomMargin == 0) {
                params.setMargins(0, 0, 0, -mSentInvite.getHeight());
            }
        }
        mSentInvite.setLayoutParams(params);
    }

    @EventBusReceiver public void onEventMainThread(AllowGetContactsEvent event) {
        // Runs the permission check and the contact search again when the event is delivered on
        // the main thread.
        researchContacts();
    }
}
