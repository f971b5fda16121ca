/*
 * Drives the app's navigation drawer. Each menu tap either opens a screen through
 * mNavigationHandler, launches a share chooser, browser or Intercom, or posts a call request, and
 * then closes the drawer. Signed-in state is read as a non-empty cookie from Settings, and
 * signed-out taps on account items go to the phone-number login screen with a next-page argument.
 * The server app config held in Settings decides whether Contact Us is shown, how it makes
 * contact, and which custom menu item appears. flagWasClicked and startTimer throttle navigation
 * taps, and EventBus login events keep the profile title in step.
 */
package ie.welvitec.welvitec_android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.AutoLoginSuccessEvent;
import ie.welvitec.welvitec_android.event.CallPhoneEvent;
import ie.welvitec.welvitec_android.event.EventBaseFragmentCreated;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.LoginEvent;
import ie.welvitec.welvitec_android.fragment.bump.BumpFragment;
import ie.welvitec.welvitec_android.fragment.profile.ProfileFragment;
import ie.welvitec.welvitec_android.fragment.web.FAQFragment;
import ie.welvitec.welvitec_android.fragment.web.TermsFragment;
import ie.welvitec.welvitec_android.fragment.web.WebViewContactUs;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.HamburgerMenuItem;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.util.HamburgerMenuItemUtils;

import io.intercom.android.sdk.Intercom;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DrawerMenuFragment extends BaseDrawerMenuFragment {

    @Bind(R.id.menuTitleProfile)
    TextView mProfileTitle;
    @Bind(R.id.menuContactUs)
    View mContactUsItem;
    @Bind(R.id.customMenuItem)
    View mCustomMenuItem;
    @Bind(R.id.customItemIcon)
    TextView mCustomItemIcon;
    @Bind(R.id.customItemTitle)
    TextView mCustomItemTitle;


    /**
     * Set just before a navigation tap takes effect and cleared by startTimer's thread 1000 ms
     * later. While set, every guarded handler ignores taps. onCustomMenuClick and
     * poweredByWelvitec never read it.
     */
    volatile boolean flagWasClicked = false;

    @Override
    public void initToolbar(Toolbar toolbar) {
        // The toolbar mode is only set when a handler is attached, so a null handler leaves the
        // toolbar untouched.
        if (mNavigationHandler != null)
            mNavigationHandler.setToolbarMode(BaseFragment.NavigationHandler.ToolbarMode.OVERLAP);
    }

    @Override
    protected void setToolbarTitle() {
        // The super call comes first so that OVERLAP is the last mode applied by this method,
        // whatever the parent does.
        super.setToolbarTitle();
        if (mNavigationHandler != null)
            mNavigationHandler.setToolbarMode(BaseFragment.NavigationHandler.ToolbarMode.OVERLAP);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_drawer_menu;
    }

    @Override
    protected void initActions() {

        // An empty cookie is treated as signed out, so the first menu entry reads Sign In instead
        // of Profile.
        if (Settings.getInstance().getCookie().isEmpty()) {
            mProfileTitle.setText(R.string.menu_Title_SignIn);
        } else {
            mProfileTitle.setText(R.string.menu_Title_Profile);
        }


        /**
         * hide Contact Us if it not support from server
         * */
        if(Settings.getInstance()!=null && Settings.getInstance().getContactForm()!=null && Settings.getInstance().getAppConfigServerModel()!=null && Settings.getInstance().getContactForm() == Settings.ContactForm.NONE && TextUtils.isEmpty(Settings.getInstance().getAppConfigServerModel().getContactPhoneNumber())) {
            mContactUsItem.setVisibility(View.GONE);
        }

        /**
         * Show custom item if server return items > 0
         */
        if (Settings.getInstance().getAppConfigServerModel() != null && Settings.getInstance().getAppConfigServerModel().getHamburgerMenuItems() != null && Settings.getInstance().getAppConfigServerModel().getHamburgerMenuItems().size() > 0) {
            HamburgerMenuItem hamburgerMenuItem = Settings.getInstance().getAppConfigServerModel().getHamburgerMenuItems().get(0);
            if(hamburgerMenuItem != null) {
                showCustomMenuItem(hamburgerMenuItem);
            }
        }

    }

    private void showCustomMenuItem(@NonNull HamburgerMenuItem hamburgerMenuItem) {
        // An invalid item leaves the view's visibility unchanged. A valid one makes it visible and
        // fills its icon and title from the item.
        if(HamburgerMenuItemUtils.isValid(hamburgerMenuItem)) {
            mCustomMenuItem.setVisibility(View.VISIBLE);
            HamburgerMenuItemUtils.updateTextView(mCustomItemIcon, mCustomItemTitle, hamburgerMenuItem);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the cookie rule from initActions, because sign-in or sign-out may have
        // happened while the fragment was not resumed.
        if (Settings.getInstance().getCookie().isEmpty()) {
            mProfileTitle.setText(R.string.menu_Title_SignIn);
        } else {
            mProfileTitle.setText(R.string.menu_Title_Profile);
        }
    }

    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
    }

    @OnClick(R.id.menuProfile)
    void openProfile() {
        // The flag is set before navigating, so a second tap that arrives before startTimer's
        // reset is ignored.
        if (!flagWasClicked) {
            flagWasClicked = true;
            // When signed out, NEXT_PAGE_PROFILE is passed under ARG_NEXT_PAGE alongside the
            // phone-number screen. When signed in, ProfileFragment opens unless the last opened
            // tag already starts with its simple name, which avoids pushing the same screen twice.
            if (Settings.getInstance().getCookie().isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putInt(LoginSmsCodeFragment.ARG_NEXT_PAGE, LoginSmsCodeFragment.NEXT_PAGE_PROFILE);
                mNavigationHandler.openFragment(UserPhoneNumberFragment.class, true, bundle);
            } else if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(ProfileFragment.class.getSimpleName())) {
                mNavigationHandler.openFragment(ProfileFragment.class, true, null);
            }

            ((BaseDrawerMenuFragment.NavigationHandler) mNavigationHandler).closeDrawer();

            startTimer();
        }
    }

    @OnClick(R.id.menuWallet)
    void openWallet() {

        if (!flagWasClicked) {
            flagWasClicked = true;

            // Follows the same signed-out and duplicate-tag rules as openProfile, but with
            // NEXT_PAGE_WALLET and WalletFragment.
            if (Settings.getInstance().getCookie().isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putInt(LoginSmsCodeFragment.ARG_NEXT_PAGE, LoginSmsCodeFragment.NEXT_PAGE_WALLET);
                mNavigationHandler.openFragment(UserPhoneNumberFragment.class, true, bundle);
            } else if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(WalletFragment.class.getSimpleName())) {
                mNavigationHandler.openFragment(WalletFragment.class, true, null);
            }

            ((BaseDrawerMenuFragment.NavigationHandler) mNavigationHandler).closeDrawer();

            startTimer();

        }
    }

    @OnClick(R.id.menuHistory)
    void openHistory() {

        if (!flagWasClicked) {
            flagWasClicked = true;
            // Follows the openProfile pattern with NEXT_PAGE_HISTORY and HistoryFragment.
            if (Settings.getInstance().getCookie().isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putInt(LoginSmsCodeFragment.ARG_NEXT_PAGE, LoginSmsCodeFragment.NEXT_PAGE_HISTORY);
                mNavigationHandler.openFragment(UserPhoneNumberFragment.class, true, bundle);
            } else if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(HistoryFragment.class.getSimpleName())) {
                mNavigationHandler.openFragment(HistoryFragment.class, true, null);
            }
            ((BaseDrawerMenuFragment.NavigationHandler) mNavigationHandler).closeDrawer();
            startTimer();

        }
    }

    @OnClick(R.id.menuFreeCoke)
    void openFreeCoke() {
        if (!flagWasClicked) {
            flagWasClicked = true;
            // Follows the openProfile pattern with NEXT_PAGE_FREE_COKE and FreeCokeFragment.
            if (Settings.getInstance().getCookie().isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putInt(LoginSmsCodeFragment.ARG_NEXT_PAGE, LoginSmsCodeFragment.NEXT_PAGE_FREE_COKE);
                mNavigationHandler.openFragment(UserPhoneNumberFragment.class, true, bundle);
            } else if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(FreeCokeFragment.class.getSimpleName())) {
                mNavigationHandler.openFragment(FreeCokeFragment.class, true, null);

            }
            ((BaseDrawerMenuFragment.NavigationHandler) mNavigationHandler).closeDrawer();
            startTimer();
        }
    }

    @OnClick(R.id.menuBump)
    void openBump() {
        if (!flagWasClicked) {
            flagWasClicked = true;
            // Follows the openProfile pattern with NEXT_PAGE_BUMP and BumpFragment.
            if (Settings.getInstance().getCookie().isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putInt(LoginSmsCodeFragment.ARG_NEXT_PAGE, LoginSmsCodeFragment.NEXT_PAGE_BUMP);
                mNavigationHandler.openFragment(UserPhoneNumberFragment.class, true, bundle);
            } else if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(BumpFragment.class.getSimpleName())) {
                mNavigationHandler.openFragment(BumpFragment.class, true, null);

            }
            ((BaseDrawerMenuFragment.NavigationHandler) mNavigationHandler).closeDrawer();
            startTimer();
        }
    }


    @OnClick(R.id.menuShare)
    void openShare() {
        // The analytics event is logged before the flag check, so it is recorded even for taps the
        // throttle then ignores. The same order applies in FAQ, contactUs and termsAndPrivacy.
        Map<String, String> sharedLinkSelected = new HashMap<>(2);
        sharedLinkSelected.put("category_key", "Other Menu Burger");
        sharedLinkSelected.put("action_key", "Share Link Selected");
        WelvitecEventTracker.getInstance().logEvent("Share Link Selected", sharedLinkSelected);

        if (!flagWasClicked) {
            flagWasClicked = true;

            // Sends a plain-text ACTION_SEND wrapped in a chooser, so the user picks the target
            // app. No sign-in is needed.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_Message));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_Title)));

            ((BaseDrawerMenuFragment.NavigationHandler) mNavigationHandler).closeDrawer();
            startTimer();
        }

    }

    @OnClick(R.id.menuFAQ)
    void FAQ() {

        Map<String, String> FAQSelected = new HashMap<>(2);
        FAQSelected.put("category_key", "Other Menu Burger");
        FAQSelected.put("action_key", "FAQ Selected");
        WelvitecEventTracker.getInstance().logEvent("FAQ Selected", FAQSelected);

        if (!flagWasClicked) {
            flagWasClicked = true;
            // FAQ needs no sign-in. It only applies the duplicate-tag check before opening.
            if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(FAQFragment.class.getSimpleName())) {
                mNavigationHandler.openFragment(FAQFragment.class, true, null);
            }
            ((BaseDrawerMenuFragment.NavigationHandler) mNavigationHandler).closeDrawer();
            startTimer();
        }

    }

    @OnClick(R.id.customMenuItem)
    void onCustomMenuClick() {
        // This handler never reads or sets flagWasClicked, so repeated taps are not throttled
        // here. Each tap logs under the Allergens action key whatever the item holds.
        Map<String, String> contactUsEvent = new HashMap<>(2);
        contactUsEvent.put("category_key", "Other Menu Burger");
        contactUsEvent.put("action_key", "Allergens Selected");
        WelvitecEventTracker.getInstance().logEvent("Allergens Selected", contactUsEvent);

        // The config is read again rather than cached from initActions, so the tap acts on the
        // current first item. Types other than 1, and a null Url, do nothing.
        if (Settings.getInstance().getAppConfigServerModel() != null && Settings.getInstance().getAppConfigServerModel().getHamburgerMenuItems() != null && Settings.getInstance().getAppConfigServerModel().getHamburgerMenuItems().size() > 0) {
            HamburgerMenuItem hamburgerMenuItem = Settings.getInstance().getAppConfigServerModel().getHamburgerMenuItems().get(0);
            if (hamburgerMenuItem != null) {
                // type 1 is a link to open in the browser
                if (hamburgerMenuItem.HamburgerMenuItemType.intValue() == 1) {
                    String url = hamburgerMenuItem.Url;
                    if (url != null) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                }
            }
        }
    }


    @OnClick(R.id.menuContactUs)
    void contactUs() {
        Map<String, String> contactUsEvent = new HashMap<>(2);
        contactUsEvent.put("category_key", "Other Menu Burger");
        contactUsEvent.put("action_key", "Contact Us Selected");
        WelvitecEventTracker.getInstance().logEvent("Contact Us Selected", contactUsEvent);

        if (!flagWasClicked) {
            flagWasClicked = true;

            // Decides how to make contact from the server's contact form setting. Once any case
            // has run, the drawer closes and the throttle timer starts.
            switch (Settings.getInstance().getContactForm()) {
                case NONE:
                    // In the NONE case, a phone number means the app calls it. Without one it
                    // shows a toast, though initActions hides the menu item in that same state.
                    if (!TextUtils.isEmpty(Settings.getInstance().getAppConfigServerModel().getContactPhoneNumber())) {
                        phoneCallToService(Settings.getInstance().getAppConfigServerModel().getContactPhoneNumber());
                    } else {
                        //can't be this state
                        Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case EMAL:
                    // In the EMAL case, when a phone number also exists the user chooses between
                    // contact types. Otherwise the email form opens directly.
                    if (!TextUtils.isEmpty(Settings.getInstance().getAppConfigServerModel().getContactPhoneNumber())) {
                        openChooseTypeOfContact();
                    } else {
                        openEmail();
                    }
                    break;
                case INTERCOM:
                    openIntercom();
                    break;
                case WEBVIEW:
                    openWebView();
                    break;
            }
            ((BaseDrawerMenuFragment.NavigationHandler) mNavigationHandler).closeDrawer();
            startTimer();
        }
    }

    private void openIntercom() {
        Intercom.client().displayMessageComposer();
    }

    private void openChooseTypeOfContact() {
        // Like openEmail and openWebView, this skips opening when the last opened fragment tag
        // already starts with the target's simple name.
        if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(TypeContactFragment.class.getSimpleName())) {
            mNavigationHandler.openFragment(TypeContactFragment.class, true, null);
        }
    }
    private void openEmail() {
        if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(ContactUsFragment.class.getSimpleName())) {
            mNavigationHandler.openFragment(ContactUsFragment.class, true, null);
        }
    }

    private void openWebView() {
        if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(WebViewContactUs.class.getSimpleName())) {
            mNavigationHandler.openFragment(WebViewContactUs.class, true, null);
        }
    }

    private void phoneCallToService(String phoneNumber) {
        // Dialing is not done here. The number is posted as a CallPhoneEvent on the default
        // EventBus for a subscriber to act on.
        EventBus.getDefault().post(new CallPhoneEvent(phoneNumber));
    }


    @OnClick(R.id.menuTerms)
    void termsAndPrivacy() {
        Map<String, String> termsAndPrivacySelected = new HashMap<>(2);
        termsAndPrivacySelected.put("category_key", "Other Menu Burger");
        termsAndPrivacySelected.put("action_key", "Terms and Privacy Selected");
        WelvitecEventTracker.getInstance().logEvent("Terms and Privacy Selected", termsAndPrivacySelected);
        if (!flagWasClicked) {
            flagWasClicked = true;
            // Unlike the other navigation items, TermsFragment opens without checking the last
            // opened fragment tag.
            mNavigationHandler.openFragment(TermsFragment.class, true, null);
            ((BaseDrawerMenuFragment.NavigationHandler) mNavigationHandler).closeDrawer();
            startTimer();
        }
    }


    @OnClick(R.id.menuWelvitec)
    void poweredByWelvitec() {
        // Only logs the analytics event. The tap opens nothing and does not touch flagWasClicked.
        Map<String, String> contactUsEvent = new HashMap<>(2);
        contactUsEvent.put("category_key", "Other Menu Burger");
        contactUsEvent.put("action_key", "Powered by Welvitec Selected");
        WelvitecEventTracker.getInstance().logEvent("Powered by Welvitec Selected", contactUsEvent);
    }

    // re-enables menu clicks after one second
    private void startTimer() {
        // Each call creates its own Timer, whose background thread clears the flag after 1000 ms.
        // For example, a tap at 0 ms blocks guarded taps until about 1000 ms. The flag is volatile
        // so the main thread sees the reset made on that thread.
        Timer buttonTimer = new Timer();
        buttonTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                flagWasClicked = false;
            }
        }, 1000);
    }

    @EventBusReceiver
    public void onEventMainThread(LoginEvent event) {
        // Only LOG_IN and LOG_OUT change the title. Any other event value leaves it as it is.
        switch (event.getEvent()) {
            case LOG_IN:
                mProfileTitle.setText(R.string.menu_Title_Profile);
                break;
            case LOG_OUT:
                mProfileTitle.setText(R.string.menu_Title_SignIn);
                break;
        }
    }

    @EventBusReceiver
    public void onEventMainThread(AutoLoginSuccessEvent event) {
        // An automatic login always means signed in, so the title switches to Profile with no
        // cookie check.
        mProfileTitle.setText(R.string.menu_Title_Profile);

    }

    @EventBusReceiver
    public void onEventMainThread(EventBaseFragmentCreated event) {
    }

}
