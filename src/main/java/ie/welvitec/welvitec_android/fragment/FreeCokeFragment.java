/*
 * Shows the free-coke screen with its toolbar title, and opens the contact-invite screen when its
 * button is tapped.
 */
package ie.welvitec.welvitec_android.fragment;

import android.support.v7.widget.Toolbar;

import butterknife.OnClick;

import ie.welvitec.welvitec_android.R;

public class FreeCokeFragment extends BaseFragment {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_free_coke;
    }

    @Override public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        mToolbar.setTitle(R.string.free_Coke_Toolbar_Title);
    }

    @Override protected void initActions() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the current toolbar title is removed and this screen's title set again,
        // not only when the toolbar is first set up.
        removeToolbarTitle();
        mToolbar.setTitle(R.string.free_Coke_Toolbar_Title);
    }

    @OnClick(R.id.freeCokeButton)
    public void inviteFriends() {
        mNavigationHandler.openFragment(FragmentSentInvitesToContacts.class, true, null);
    }
}
