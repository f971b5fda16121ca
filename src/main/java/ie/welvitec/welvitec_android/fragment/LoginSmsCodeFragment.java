/*
 * Second step of a phone login: shows the number entered before, waits for a four-digit SMS code,
 * and sends the number, the code and an optional delivery location as a login request. initActions
 * reads the arguments and attaches the text watcher that fires the request; LoginListener handles
 * the reply, either moving on through goNextPageAfterLogin or resetting the field through
 * requestNotSuccess. Event-bus handlers let other code fill in the code, close the screen, report
 * a failed phone request or finish an automatic login. The nextPage argument decides which
 * fragment replaces this one after login.
 */
package ie.welvitec.welvitec_android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.WelvitecApplication;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.AutoLoginSuccessEvent;
import ie.welvitec.welvitec_android.event.CloseLoginScreensEvent;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.FindCodeEvent;
import ie.welvitec.welvitec_android.event.LoginEvent;
import ie.welvitec.welvitec_android.event.NotUpdateMapToolBarEvent;
import ie.welvitec.welvitec_android.event.UserPhoneRequestEvent;
import ie.welvitec.welvitec_android.fragment.bump.BumpFragment;
import ie.welvitec.welvitec_android.fragment.profile.ProfileFragment;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.RequestLoginUsingPhoneNumberServerModel;
import ie.welvitec.welvitec_android.service.request.network.GetListPaymentAccount;
import ie.welvitec.welvitec_android.service.request.network.GetProfileDetailsRequest;
import ie.welvitec.welvitec_android.service.request.network.LoginUsingPhoneNumberAndCodeSmsRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.util.MissingAccountDetails;

import java.util.HashMap;
import java.util.Map;

public class LoginSmsCodeFragment extends BaseFragment {

    @Bind(R.id.codeSms)
    EditText mCodeSMSField;

    @Bind(R.id.userPhoneNumber)
    TextView mPhoneNumberView;

    @Bind(R.id.errorMessage)
    TextView mErrorText;

    @Bind(R.id.progress)
    View mProgress;

    /**
     * Filled from the arguments in initActions; while it stays empty no text watcher is attached,
     * so typing a code sends nothing.
     */
    protected String mPhoneNumber = "";
    /**
     * Zero means no delivery location was passed; only positive values are sent with the login.
     */
    protected int mDeliveryId = 0;

    /**
     * Keys of the argument bundle that callers pass to this fragment.
     */
    public static final String ARG_PHONE_NUMBER = "phoneNumber";
    public static final String ARG_DELIVERY_LOCATION_ID = "locationId";
    public static final String ARG_SMS_CODE = "smsCode";
    public static final String ARG_NEXT_PAGE = "nextPage";

    /**
     * Values for ARG_NEXT_PAGE, read by the switch in goNextPageAfterLogin.
     */
    public static final int NEXT_PAGE_PROFILE = 0;
    public static final int NEXT_PAGE_WALLET = 1;
    public static final int NEXT_PAGE_HISTORY = 2;
    public static final int NEXT_PAGE_FREE_COKE = 3;
    public static final int NEXT_PAGE_BUMP = 4;
    public static final int NEXT_PAGE_BASKET = 5;
    public static final int NEXT_PAGE_CON = 5;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_login_sms;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        mToolbar.setTitle(R.string.login_Title_Bar);
    }

    /**
     * Only a FAIL status is acted on: the server message is shown in a dialog, and OK closes this
     * screen through changeNumber. Other statuses are ignored.
     */
    @EventBusReceiver
    public void onEventMainThread(UserPhoneRequestEvent event) {
        switch (event.getStatus()) {
            case FAIL:
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.dialog_Title)
                        .content(event.getMessage())
                        .positiveText(R.string.ok_Big)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                changeNumber();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Puts a code found elsewhere into the field; a four-character code then fires the login
     * through the text watcher, just as typing would.
     */
    @EventBusReceiver
    public void onEventMainThread(FindCodeEvent event) {
        mCodeSMSField.setText(event.getCode());
    }

    @EventBusReceiver
    public void onEventMainThread(CloseLoginScreensEvent event) {
        // Closing is skipped when no navigation handler is attached.
        if (mNavigationHandler != null)
            mNavigationHandler.closeFragment(this);
    }

    @EventBusReceiver
    public void onEventMainThread(AutoLoginSuccessEvent event) {
        // Takes the same onward path as a successful code entry.
        goNextPageAfterLogin();
    }

    /**
     * Opens the page chosen by the nextPage argument once the user is logged in.
     */
    private void goNextPageAfterLogin() {
        Bundle args = new Bundle();
        Class<? extends BaseFragment> fragment = null;
        // A missing nextPage reads as 0, so it opens ProfileFragment.
        switch (getArguments().getInt(ARG_NEXT_PAGE)) {
            case NEXT_PAGE_PROFILE:
                fragment = ProfileFragment.class;
                break;
            case NEXT_PAGE_WALLET:
                fragment = WalletFragment.class;
                // the basket's payment choice passes the wallet's flags through the login
                args.putAll(getArguments());
                break;
            case NEXT_PAGE_HISTORY:
                fragment = HistoryFragment.class;
                break;
            case NEXT_PAGE_FREE_COKE:
                fragment = FreeCokeFragment.class;
                break;
            case NEXT_PAGE_BUMP:
                fragment = BumpFragment.class;
                break;
            // The basket, like the wallet, receives all of this fragment's arguments.
            case NEXT_PAGE_BASKET:
                fragment = BasketFragment.class;
                args.putAll(getArguments());
                break;
        }

        // Posted before this fragment is replaced.
        EventBus.getDefault().post(new NotUpdateMapToolBarEvent());

        mNavigationHandler.loadFavorites();
        // Replaces this fragment with the chosen page; args is empty except in the wallet and
        // basket cases.
        mNavigationHandler.closeAndOpenFragment(this, fragment, true, args);
        // Announces the login to other subscribers once navigation has been started.
        EventBus.getDefault().post(new LoginEvent(LoginEvent.Event.LOG_IN));

        // The follow-up requests use the application context, as this fragment has just been
        // closed.
        Context context = WelvitecApplication.getContext();

        // Loads the profile details with a listener from MissingAccountDetails; the payment
        // account list is loaded with no listener, so its result is not handled here.
        mSpiceManager.execute(new GetProfileDetailsRequest(context), MissingAccountDetails.Listener(context, mSpiceManager));
        mSpiceManager.execute(new GetListPaymentAccount(), null);
    }

    @Override
    protected void initActions() {
        // Records that the SMS code screen was shown.
        Map<String, String> map = new HashMap<>(1);
        map.put("screen_key", "SMS Code Screen");
        WelvitecEventTracker.getInstance().logEvent("SMS Code Screen", map);

        // Focuses the code field and asks for the soft keyboard so the code can be typed at once.
        mCodeSMSField.requestFocus();

        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCodeSMSField, InputMethodManager.SHOW_IMPLICIT);

        // Without arguments both fields keep their defaults, the empty number and delivery id 0.
        if (getArguments() != null) {
            mPhoneNumber = getArguments().getString(ARG_PHONE_NUMBER, "");
            mDeliveryId = getArguments().getInt(ARG_DELIVERY_LOCATION_ID, 0);
        }
        if (!mPhoneNumber.isEmpty()) {
            mPhoneNumberView.setText(mPhoneNumber);

            mCodeSMSField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // a complete 4-digit code triggers the login request
                    if (mCodeSMSField.getText().toString().length() == 4) {
                        // Shows progress, hides any earlier error and disables the field so no
                        // further edit fires another request while this one runs;
                        // requestNotSuccess enables it again.
                        mProgress.setVisibility(View.VISIBLE);
                        mErrorText.setVisibility(View.INVISIBLE);
                        mCodeSMSField.setEnabled(false);

                        RequestLoginUsingPhoneNumberServerModel serverModel = new RequestLoginUsingPhoneNumberServerModel();
                        // Normalises the number, e.g. "12 34-56" loses its spaces and dash to
                        // become "123456"; if the result begins with IRELAND_NUMBER_START_FORMAT,
                        // its first character is dropped and INTERNATIONAL_NUMBER_START_FORMAT is
                        // put in front.
                        String number = mPhoneNumber.replaceAll("\\s+", "").replaceAll("-", "");
                        if (number.startsWith(Settings.IRELAND_NUMBER_START_FORMAT))
                            number = Settings.INTERNATIONAL_NUMBER_START_FORMAT + number.substring(1, number.length());

                        serverModel.setPhoneNumber(number);
                        serverModel.setSmsCode(mCodeSMSField.getText().toString());

                        // A delivery id from the arguments wins; otherwise the current address's
                        // id is used when it exists and is positive; if neither holds, no location
                        // is set.
                        if (mDeliveryId > 0)
                            serverModel.setSelectedDeviceDeliveryLocationId(mDeliveryId);
                        else
                            if (Settings.getInstance().getCurrentAddress() != null
                                    && Settings.getInstance().getCurrentAddress().getDeliveryLocationId() != null
                                    && Settings.getInstance().getCurrentAddress().getDeliveryLocationId() > 0)
                                serverModel.setSelectedDeviceDeliveryLocationId(Settings.getInstance().getCurrentAddress().getDeliveryLocationId());
                        // Black text marks the code as submitted; requestNotSuccess sets it back
                        // to the secondary colour.
                        mCodeSMSField.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                        // The reply is handled by LoginListener.
                        mSpiceManager.execute(new LoginUsingPhoneNumberAndCodeSmsRequest(serverModel), new LoginListener());

                        // Logs the login attempt.
                        Map<String, String> map = new HashMap<>(2);
                        map.put("category_key", "Login");
                        map.put("action_key", "SMS Code Screen");
                        WelvitecEventTracker.getInstance().logEvent("SMS Code Screen", map);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Called from the button click and from the failed-phone dialog; it logs the action and closes
     * this screen when a navigation handler is attached.
     */
    @OnClick(R.id.changeNumber)
    public void changeNumber() {
        Bundle args = new Bundle();
        args.putAll(getArguments());
        args.putInt(ARG_NEXT_PAGE, getArguments().getInt(ARG_NEXT_PAGE, NEXT_PAGE_PROFILE));

        Map<String, String> map = new HashMap<>(2);
        map.put("category_key", "Login");
        map.put("action_key", "Change Phone");
        WelvitecEventTracker.getInstance().logEvent("Change Phone", map);

        if (mNavigationHandler != null)
            mNavigationHandler.closeFragment(this);
    }

    /**
     * Handles the reply to the phone-and-code login request.
     */
    protected class LoginListener extends BaseRequestListener<ResponseServerModel<String>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // checkFailAndContinue decides whether this failure is handled here; only then is
            // progress hidden and the form reset.
            if (checkFailAndContinue(spiceException)) {
                mProgress.setVisibility(View.GONE);
                requestNotSuccess();
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<String> responseServerModel) {
            // Progress is hidden whatever the outcome.
            mProgress.setVisibility(View.GONE);
            if (responseServerModel.isSuccess()) {
                Map<String, String> map = new HashMap<>(2);
                map.put("category_key", "Login");
                map.put("action_key", "SMS Code Entry Successful");
                WelvitecEventTracker.getInstance().logEvent("SMS Code Entry Successful", map);

                goNextPageAfterLogin();
            } else {
                // A reply that is not a success shows the server's user message and resets the
                // form.
                mErrorText.setVisibility(View.VISIBLE);
                mErrorText.setText(responseServerModel.getUserMessage());
                requestNotSuccess();
            }
        }
    }

    /**
     * Clears the login state and lets the user enter the code again.
     */
    private void requestNotSuccess() {
        // Clears any stored cookie and records the current time as the login time, then saves the
        // settings.
        Settings.getInstance().setCookie("");
        Settings.getInstance().setmTimeLogin(System.currentTimeMillis());
        Settings.getInstance().save();

        // Emptying the field fires the text watcher with length 0, so no new request is sent; the
        // field is then re-enabled and refocused for another try.
        mCodeSMSField.setText("");
        mCodeSMSField.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_secondary_dark));
        mCodeSMSField.setEnabled(true);
        mCodeSMSField.requestFocus();

        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(mCodeSMSField, InputMethodManager.SHOW_IMPLICIT);
        // The failure is logged under the screen event name with a failed action.
        Map<String, String> map = new HashMap<>(2);
        map.put("category_key", "Login");
        map.put("action_key", "SMS Code Entry Failed");
        WelvitecEventTracker.getInstance().logEvent("SMS Code Screen", map);
    }
}
