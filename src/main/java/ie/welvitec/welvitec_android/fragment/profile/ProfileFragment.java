/*
 * Shows and edits the signed-in user's profile: name, phone, the SMS-promotion and tip-display
 * flags, and the default tip percentage. initActions paints the screen from the account detail
 * cached in Settings, then fetches fresh details and repaints when they arrive. Each checkbox or
 * radio change writes the new value into the cached account detail at once and sends a request. A
 * checkbox is hidden behind a progress bar until the reply comes back, and a failure that
 * checkFailAndContinue passes on restores the box and the cached flag. Logout clears the stored
 * login data and opens a root screen chosen from the app config.
 */
package ie.welvitec.welvitec_android.fragment.profile;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;

import ie.welvitec.welvitec_android.WelvitecApplication;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.NewUserNameEvent;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.PickupRestaurantsFragment;
import ie.welvitec.welvitec_android.misc.DeliveryAddressUtils;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.AccountDetailServerModel;
import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.request.network.GetProfileDetailsRequest;
import ie.welvitec.welvitec_android.service.request.network.LogoutRequest;
import ie.welvitec.welvitec_android.service.request.network.SmsPromotionFlagRequest;
import ie.welvitec.welvitec_android.service.request.network.TipDisplayFlagRequest;
import ie.welvitec.welvitec_android.service.request.network.TipRercentageRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;

import java.util.HashMap;
import java.util.Map;

public class ProfileFragment extends BaseFragment {

    /**
     * Radio button ids paired with the percentages below; updateScreen maps a stored percentage to
     * a button, and RadioButtonListener maps a checked button back to a percentage.
     */
    private static final int TEN_PERCENTAGE_ID = R.id.radioTen;
    private static final int TWENTY_PERCENTAGE_ID = R.id.radioTwenty;
    private static final int ZERO_PERCENTAGE_ID = R.id.radioZero;

    /**
     * Only these three percentages select a button; any other stored value leaves the radio group
     * as it was.
     */
    private static final int TEN_VALUE = 10;
    private static final int TWENTY_VALUE = 20;
    private static final int ZERO_VALUE = 0;

    @Bind(R.id.checkboxSms)
    CheckBox mCheckSms;
    @Bind(R.id.checkboxTip)
    CheckBox mCheckTip;
    @Bind(R.id.progressSms)
    ProgressBar mProgressSms;
    @Bind(R.id.progressTip)
    ProgressBar mProgressTip;
    @Bind(R.id.groupTip)
    View mGroupTip;
    @Bind(R.id.radioGroupTip)
    RadioGroup mRadioGroupTip;
    @Bind(R.id.profileUserName)
    TextView mUserName;
    @Bind(R.id.profileUserPhone)
    TextView mUserPhone;
    /**
     * Cached detail read in initActions, used only for the first paint; null when nothing has been
     * cached yet.
     */
    AccountDetailServerModel mAccountDetail;

    public ProfileFragment() {
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        mToolbar.setTitle(R.string.profile_Toolbar_Title);
    }

    @Override
    protected void initActions() {
        Map<String, String> eventParams = new HashMap<String, String>(
                1);
        eventParams.put("screen_key",
                "Profile Screen");

        WelvitecEventTracker.getInstance().logEvent(
                "Profile Screen", eventParams);

        // These listeners are in place before updateScreen runs, and updateScreen detaches and
        // reattaches them, so filling in cached values sends no requests.
        mCheckSms.setOnCheckedChangeListener(new CheckListener());
        mCheckTip.setOnCheckedChangeListener(new CheckListener());
        mRadioGroupTip.setOnCheckedChangeListener(new RadioButtonListener());
        mAccountDetail = Settings.getInstance().getUserAccountDetail();

        // With nothing cached, the views stay empty until the network reply below fills them.
        if (mAccountDetail != null) {
            updateScreen(mAccountDetail);
        }
        // Sent even when a cached copy was shown, so the screen is repainted with server values on
        // success.
        mSpiceManager.execute(new GetProfileDetailsRequest(WelvitecApplication.getContext()), new GetAccountDetailsListener());
    }

    @OnClick(R.id.groupUserName)
    void changeName() {
        Map<String, String> eventParams = new HashMap<String, String>(
                2);
        eventParams.put(
                "category_key",
                "Profile Screen");
        eventParams.put(
                "action_key",
                "Change Name Selected");
        WelvitecEventTracker.getInstance()
                .logEvent(
                        "Change Name Selected", eventParams);

        Bundle bundle = new Bundle();
        // Passes the name as currently shown, which may come from the cache, from the server or
        // from a NewUserNameEvent.
        bundle.putString(ChangeUserNameFragment.ARG_USER_NAME, mUserName.getText().toString());
        mNavigationHandler.openFragment(ChangeUserNameFragment.class, true, bundle);
    }

    @OnClick(R.id.groupLogout)
    void logout() {
        Map<String, String> eventParams = new HashMap<String, String>(
                2);
        eventParams.put(
                "category_key",
                "Profile Screen");
        eventParams.put(
                "action_key",
                "Sign out");
        WelvitecEventTracker.getInstance()
                .logEvent(
                        "Sign out", eventParams);

        // Both outcomes handled by LogoutRequestListener can end in clearing the login data, so
        // logging out does not depend on the server call succeeding.
        mSpiceManager.execute(new LogoutRequest(getActivity()), new LogoutRequestListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        removeToolbarTitle();
        // The title is set again after removeToolbarTitle, so the profile title is back each time
        // the fragment resumes.
        mToolbar.setTitle(R.string.profile_Toolbar_Title);
    }

    /**
     * true shows the checkbox and removes the spinner; false shows the spinner and makes the box
     * INVISIBLE, which keeps its layout space so the row does not shift while a request runs.
     */
    private void visibilityTipCheckbox(boolean visibility) {
        if(visibility) {
            mCheckTip.setVisibility(View.VISIBLE);
            mProgressTip.setVisibility(View.GONE);
        } else {
            mCheckTip.setVisibility(View.INVISIBLE);
            mProgressTip.setVisibility(View.VISIBLE);
        }
    }

    private void visibilitySmsCheckbox(boolean visibility) {
        if (visibility) {
            mCheckSms.setVisibility(View.VISIBLE);
            mProgressSms.setVisibility(View.GONE);
        } else {
            mCheckSms.setVisibility(View.INVISIBLE);
            mProgressSms.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called both for user taps and from updateScreen, so each screen fill also logs an event with
     * the current value.
     */
    private void sendAnalyticsEventTipCheckbox(boolean isEnabled){

        Map<String, String> eventParams = new HashMap<String, String>(
                3);
        eventParams.put(
                "category_key",
                "Profile Screen");
        eventParams.put(
                "action_key",
                "Display Tip Option");
        eventParams.put(
                "label_key",
                isEnabled ? "Enable" : "Disable");
        WelvitecEventTracker.getInstance()
                .logEvent(
                        "Display Tip Option",
                        eventParams);
    }

    private void sendAnalyticsEventPromotionsCheckbox(boolean isEnabled){
        Map<String, String> eventParams = new HashMap<String, String>(
                3);
        eventParams.put(
                "category_key",
                "Profile Screen");
        eventParams.put(
                "action_key",
                "Receive Promotions");
        eventParams.put(
                "label_key",
                isEnabled ? "Enable" : "Disable");
        WelvitecEventTracker.getInstance()
                .logEvent(
                        "Receive Promotions",
                        eventParams);
    }

    /**
     * Copies an account detail into the views; it is called with the cached copy and again with
     * each successful server reply.
     */
    private void updateScreen(AccountDetailServerModel accountDetail) {
        // Detach listeners so filling in the values does not send requests
        mCheckSms.setOnCheckedChangeListener(null);
        mCheckTip.setOnCheckedChangeListener(null);
        mRadioGroupTip.setOnCheckedChangeListener(null);
        // Safe to set here because the checkbox listeners were detached just above; otherwise each
        // setChecked would send a flag request.
        mCheckTip.setChecked(accountDetail.isDisplayTipOption());
        mCheckSms.setChecked(accountDetail.isSmsPromotionsEnabled());
        mUserName.setText(accountDetail.getCustomerName());
        mUserPhone.setText(accountDetail.getPhoneNumber());

        // These fire on every fill, so opening the screen with a cached detail logs each event
        // twice: once for the cache and once for the server reply.
        sendAnalyticsEventPromotionsCheckbox(accountDetail.isSmsPromotionsEnabled());
        sendAnalyticsEventTipCheckbox(accountDetail.isDisplayTipOption());

        if (accountDetail.isDisplayTipOption()) {
            mGroupTip.setVisibility(View.VISIBLE);
            // There is no default branch; a percentage of, say, 15 keeps whichever button was
            // checked before.
            switch (accountDetail.getDefaultTipPercentage()) {
                case ZERO_VALUE:
                    mRadioGroupTip.check(ZERO_PERCENTAGE_ID);
                    break;
                case TEN_VALUE:
                    mRadioGroupTip.check(TEN_PERCENTAGE_ID);
                    break;
                case TWENTY_VALUE:
                    mRadioGroupTip.check(TWENTY_PERCENTAGE_ID);
                    break;
            }
        } else {
            mGroupTip.setVisibility(View.GONE);
        }
        // New listeners are attached only after every view has its value, so later user changes
        // are sent again.
        mCheckSms.setOnCheckedChangeListener(new CheckListener());
        mCheckTip.setOnCheckedChangeListener(new CheckListener());
        mRadioGroupTip.setOnCheckedChangeListener(new RadioButtonListener());
    }


    protected class GetAccountDetailsListener extends BaseRequestListener<ResponseServerModel<AccountDetailServerModel>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The result is not used; on failure the screen keeps whatever it last showed.
            checkFailAndContinue(spiceException);
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<AccountDetailServerModel> accountDetailServerModelResponseServerModel) {
            // A null, unsuccessful or data-less reply is ignored, and the cached values stay on
            // screen; so is one that lands after a logout.
            if (accountDetailServerModelResponseServerModel != null && accountDetailServerModelResponseServerModel.isSuccess() && accountDetailServerModelResponseServerModel.getData() != null && !Settings.getInstance().getCookie().isEmpty()) {
                AccountDetailServerModel accountDetail = accountDetailServerModelResponseServerModel.getData();
                // Stored before painting, so the cache and the screen hold the same values.
                Settings.getInstance().setUserAccountDetail(accountDetail);
                updateScreen(accountDetail);
            }
        }
    }

    /**
     * One listener type serves both checkboxes and picks the request to send by the view id.
     */
    public class CheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.checkboxSms:

                    sendAnalyticsEventPromotionsCheckbox(isChecked);

                    // Hiding the box behind the spinner stops a second tap until
                    // PutSmsPromotionFlagRequestListener shows it again.
                    visibilitySmsCheckbox(false);

                    // The cached flag is set before the request returns and is restored if the
                    // request fails.
                    if (Settings.getInstance().getUserAccountDetail() != null)
                        Settings.getInstance().getUserAccountDetail().setSmsPromotionsEnabled(isChecked);

                    mSpiceManager.execute(new SmsPromotionFlagRequest(isChecked), new PutSmsPromotionFlagRequestListener());
                    break;
                case R.id.checkboxTip:

                    sendAnalyticsEventTipCheckbox(isChecked);

                    // As with the SMS box, the tip box stays hidden until
                    // PutFlagTipDisplayRequestListener answers.
                    visibilityTipCheckbox(false);

                    if (Settings.getInstance().getUserAccountDetail() != null)
                        Settings.getInstance().getUserAccountDetail().setDisplayTipOption(isChecked);
                    mSpiceManager.execute(new TipDisplayFlagRequest(isChecked), new PutFlagTipDisplayRequestListener());

                    // The tip row is shown or hidden right away to match the new choice, without
                    // waiting for the server.
                    if (mGroupTip != null){
                        if (isChecked)
                            mGroupTip.setVisibility(View.VISIBLE);
                        else
                            mGroupTip.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Sets the box back to the state it had before the tap, without calling its listener, and
     * returns that state.
     */
    private boolean undoCheck(CheckBox box) {
        // Runs after the tap has already flipped the box, so the state before the tap is the
        // opposite of the current one; for example, a tap that ticked the box gives true now and
        // returns false. It must be called once per failed tap, or the box flips again.
        boolean previous = !box.isChecked();
        // The listener is removed while the state is set back, so the restore does not send
        // another flag request.
        box.setOnCheckedChangeListener(null);
        box.setChecked(previous);
        box.setOnCheckedChangeListener(new CheckListener());
        return previous;
    }

    protected class PutFlagTipDisplayRequestListener extends BaseRequestListener<ResponseServerModel<Void>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The box, the cached flag and the tip row are restored only when checkFailAndContinue
            // returns true.
            if (checkFailAndContinue(spiceException)) {
                visibilityTipCheckbox(true);
                boolean previous = undoCheck(mCheckTip);
                if (Settings.getInstance().getUserAccountDetail() != null)
                    Settings.getInstance().getUserAccountDetail().setDisplayTipOption(previous);
                // The tip row follows the restored state, undoing the change CheckListener made
                // when the box was tapped.
                mGroupTip.setVisibility(previous ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> voidResponseServerModel) {

            // The cached flag was already set when the box was tapped, so success only needs to
            // show the box again.
            visibilityTipCheckbox(true);

        }

    }

    protected class PutSmsPromotionFlagRequestListener extends BaseRequestListener<ResponseServerModel<Void>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (checkFailAndContinue(spiceException)) {
                visibilitySmsCheckbox(true);
                // Unlike the tip box, no other view depends on this flag, so only the box and the
                // cached flag are restored.
                boolean previous = undoCheck(mCheckSms);
                if (Settings.getInstance().getUserAccountDetail() != null)
                    Settings.getInstance().getUserAccountDetail().setSmsPromotionsEnabled(previous);
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> voidResponseServerModel) {

            visibilitySmsCheckbox(true);

        }

    }


    /**
     * The cached percentage is updated and a request sent on every change. There is no rollback:
     * TipPercentageRequestListener only reports failures.
     */
    public class RadioButtonListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Stays 0 for an id not in the switch, such as the -1 that RadioGroup reports when the
            // group is cleared, so 0 percent is sent in that case.
            int percent = 0;
            switch (checkedId) {
                case ZERO_PERCENTAGE_ID:
                    percent = ZERO_VALUE;
                    break;
                case TEN_PERCENTAGE_ID:
                    percent = TEN_VALUE;
                    break;
                case TWENTY_PERCENTAGE_ID:
                    percent = TWENTY_VALUE;
                    break;
            }

            if (Settings.getInstance().getUserAccountDetail() != null)
                Settings.getInstance().getUserAccountDetail().setDefaultTipPercentage(percent);

            mSpiceManager.execute(new TipRercentageRequest(percent), new TipPercentageRequestListener());
        }
    }

    protected class TipPercentageRequestListener extends BaseRequestListener<ResponseServerModel<Void>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed save leaves both the checked button and the cached percentage at the new
            // value.
            checkFailAndContinue(spiceException);
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> voidResponseServerModel) {
        }

    }

    protected class LogoutRequestListener extends BaseRequestListener<ResponseServerModel<Void>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure that checkFailAndContinue passes on still logs the user out locally, as a
            // success does.
            if (checkFailAndContinue(spiceException)) {
                closeFragmentAfterLogout();
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> voidResponseServerModel) {
            closeFragmentAfterLogout();
        }
    }

    private void closeFragmentAfterLogout() {
        // Login data is cleared before navigating, so the screen opened next finds no account
        // detail and an empty cookie.
        clearAllLoginData();
        opendefaultFragment();
    }

    /**
     * Static and uses only Settings, so it does not depend on any fragment instance.
     */
    public static void clearAllLoginData(){
        Settings.getInstance().setUserAccountDetail(null);
        // An empty cookie is also the sign GetAccountDetailsListener checks to ignore replies that
        // land after logout.
        Settings.getInstance().setCookie("");
        Settings.getInstance().setmTimeLogin(System.currentTimeMillis());
        // Called after all three setters, so the saved state includes each of them.
        Settings.getInstance().save();
    }

    private void opendefaultFragment() {

        // A null flag is treated like true: delivery enabled or unknown opens the map, and only an
        // explicit false goes to the pickup flow.
        if (Settings.getInstance().getAppConfigServerModel().getDeliveryEnabled()!=null && !Settings.getInstance().getAppConfigServerModel().getDeliveryEnabled()) {
            DeliveryAddressServerModel deliveryAddressServerModel = new DeliveryAddressServerModel();
            CoordinatesServerModel coordinatesServerModel = new CoordinatesServerModel();
            // Starts from the map's default location and uses the GPS fix instead only when one
            // exists and lies within the app boundary.
            coordinatesServerModel.setLatitude(MapFragment.DEFAULT_LOCATION.latitude);
            coordinatesServerModel.setLongitude(MapFragment.DEFAULT_LOCATION.longitude);

            if (LocationSingleton.getInstance().isGPSLocationExist() && Settings.IsWithinAppBoundary(LocationSingleton.getInstance().getLocationInLatLng())) {
                coordinatesServerModel.setLatitude(LocationSingleton.getInstance().getLocationInLatLng().latitude);
                coordinatesServerModel.setLongitude(LocationSingleton.getInstance().getLocationInLatLng().longitude);
            }

            // The address carries coordinates only; street, building and town are empty strings.
            deliveryAddressServerModel.setStreet("");
            deliveryAddressServerModel.setBuilding("");
            deliveryAddressServerModel.setTown("");
            deliveryAddressServerModel.setCoordinates(coordinatesServerModel);

            mNavigationHandler.loadFirstStepPickupRestaurants(deliveryAddressServerModel);
            Bundle extras = new Bundle();

            // As above, null counts as true: null or true opens the pickup restaurant list, and
            // only false skips to the menu with an order type guessed from the address.
            if (Settings.getInstance().getAppConfigServerModel().getDisplayPickupRestaurantListScreen()!=null && !Settings.getInstance().getAppConfigServerModel().getDisplayPickupRestaurantListScreen()) {
                int restaurantType = DeliveryAddressUtils.guessOrderType(deliveryAddressServerModel);
                String deliveryAddressJsonString = new Gson().toJson(deliveryAddressServerModel);
                // The two target fragments read the address from different keys: "address" here
                // and "deliveryAddress" below.
                extras.putString("address", deliveryAddressJsonString);
                extras.putInt("restaurantType", restaurantType);
                mNavigationHandler.openRootFragment(MenuFragment.class, extras);
            } else {
                String deliveryAddressJsonString = new Gson().toJson(deliveryAddressServerModel);
                extras.putString("deliveryAddress", deliveryAddressJsonString);
                mNavigationHandler.openRootFragment(PickupRestaurantsFragment.class, extras);
            }
        } else {
            mNavigationHandler.openRootFragment(MapFragment.class, null);
        }
    }

    @EventBusReceiver
    public void onEventMainThread(NewUserNameEvent event) {
        // Only the label changes here; the cached account detail in Settings keeps its old name.
        mUserName.setText(event.getUserName());
    }

}
