/*
 * Runs the phone number step of login. It pre-fills the field with the configured prefix or a plus
 * sign, and reformats each edit to international form with libphonenumber; verifyNumber then
 * enables or disables the confirm button, or submits the number on its own. confirmPhone disables
 * input, opens LoginSmsCodeFragment with the typed number, and sends the number with the device
 * model through the spice manager; the listener posts the outcome as a UserPhoneRequestEvent.
 * EventBus receivers close the screen on login, voucher or close events, and after auto login
 * route to the page named by the nextPage argument.
 */
package ie.welvitec.welvitec_android.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.WelvitecApplication;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.AutoLoginSuccessEvent;
import ie.welvitec.welvitec_android.event.CloseLoginScreensEvent;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.LoginEvent;
import ie.welvitec.welvitec_android.event.UserPhoneRequestEvent;
import ie.welvitec.welvitec_android.event.VoucherApplyEvent;
import ie.welvitec.welvitec_android.fragment.bump.BumpFragment;
import ie.welvitec.welvitec_android.fragment.profile.ProfileFragment;
import ie.welvitec.welvitec_android.model.ConfigPhoneNumberModel;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.EnterPhoneNumberScreenTermsMessage;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.RequestCodeSmsServerModel;
import ie.welvitec.welvitec_android.service.request.network.GetListPaymentAccount;
import ie.welvitec.welvitec_android.service.request.network.GetProfileDetailsRequest;
import ie.welvitec.welvitec_android.service.request.network.SendPhoneNumberRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.DecreaseTextSize;
import ie.welvitec.welvitec_android.util.EnterPhoneNumberScreenTermsMessageUtils;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.util.MissingAccountDetails;
import ie.welvitec.welvitec_android.util.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class UserPhoneNumberFragment extends BaseFragment {

    /**
     * verifyNumber uses these to reject a number starting with a plus followed by zero. PLUS is
     * also the text placed in the field when no prefix is configured.
     */
    private static final String ZERO = "0";
    private static final String PLUS = "+";

    @Bind(R.id.userPhoneNumber)
    EditText                    mPhoneNumberField;
    @Bind(R.id.errorMessage)
    TextView                    mErrorMessage;
    @Bind(R.id.confirmPhone)
    Button                      mConfirmButton;
    @Bind(R.id.terms_message)
    TextView                    mTermsMessage;


    /**
     * Holds the server's phone number config only when it has a non-empty prefix. initActions sets
     * it to null otherwise, and verifyNumber then falls back to the fixed length rule.
     */
    private ConfigPhoneNumberModel mConfigPhoneNumberModel;

    /**
     * Length of the number with spaces stripped, plus sign included, at which the button is
     * enabled when there is no config; for example "+3538612" has 8 characters and enables it.
     */
    private static final int DEFAULT_DONE_BUTTON_ACTIVE_COUNT = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Map<String, String> properties = new HashMap<>(1);
        properties.put("screen_key", "Phone Number Screen");
        WelvitecEventTracker.getInstance().logEvent("Phone Number Screen", properties);

        testGoogleAnalyticsConversion();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reports an AdWords conversion each time the view is created, with a fixed id, a label and a
     * value of "0"; the final true lets the conversion be reported repeatedly.
     */
    private void testGoogleAnalyticsConversion() {
        AdWordsConversionReporter.reportWithConversionId(getActivity()
                ,"YOUR_CONVERSION_ID"
                ,"YOUR_CONVERSION_LABEL"
                ,"0"
                ,true);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_user_phone_number;
    }

    @Override
    protected void initActions() {

        // The text watcher is attached only further down, so the setText calls in these branches
        // do not run verifyNumber. With a non-empty configured prefix the field starts with that
        // prefix. With no app config, no phone config or an empty prefix, it starts with a plus
        // sign and the button is disabled.
        if(Settings.getInstance().getAppConfigServerModel() !=null) {
            initTermsMessage(Settings.getInstance().getAppConfigServerModel().getEnterPhoneNumberScreenTermsMessage());

            mConfigPhoneNumberModel = Settings.getInstance().getAppConfigServerModel().getPhoneNumberConfig();
            if (mConfigPhoneNumberModel != null) {
                if(mConfigPhoneNumberModel.getPrefix() ==null || mConfigPhoneNumberModel.getPrefix().isEmpty())
                {
                    mConfigPhoneNumberModel = null;
                    mPhoneNumberField.setText(PLUS);
                    setEnabletButton(false);
                }else {
                    mPhoneNumberField.setText(mConfigPhoneNumberModel.getPrefix());
                }
            } else {
                setEnabletButton(false);
                mPhoneNumberField.setText(PLUS);
            }
        }
        else {
            mPhoneNumberField.setText(PLUS);
            setEnabletButton(false);
        }


        mPhoneNumberField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mPhoneNumberField, InputMethodManager.SHOW_IMPLICIT);

        // hideButton overrides the visible state that setEnabletButton set above, so every path
        // starts with no button shown. This matters because verifyNumber only auto-submits while
        // the button is not visible.
        hideButton();
        hideErrorMesage();

        // beforeTextChanged saves the whole text before each edit in pteviousAllText, so
        // onTextChanged can tell that a character was deleted right after a space.
        mPhoneNumberField.addTextChangedListener(new TextWatcher() {
            String previousFormatedText = "";
            String pteviousAllText = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                pteviousAllText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // When an edit shortens the text, the old text ended in a space and more than one
                // character remains, one more character is cut and the cursor moves to the end.
                // For example, "+353 86 " becoming "+353 86" is set to "+353 8". This setText runs
                // the watcher again.
                if(s.length() < pteviousAllText.length() && pteviousAllText.endsWith(" ") && s.length()>1 )
                {
                    mPhoneNumberField.setText(s.toString().substring(0, s.length() - 1));
                    mPhoneNumberField.setSelection(mPhoneNumberField.getText().toString().length());
                 }
                else
                {
                    DecreaseTextSize.decreaseTextSize(
                            getActivity().getResources().getDimension(R.dimen.max_Phone_Number_Height)
                            ,getActivity().getResources().getDimension(R.dimen.min_Phone_Number_Height)
                            ,getActivity().getResources().getDimension(R.dimen.step_Phone_Number_Height),
                            mPhoneNumberField,s.toString());

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // skip reformatting text this watcher has just set itself
                if (!s.toString().equals(previousFormatedText)) {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    try {
                        // With an empty default region, libphonenumber only parses input that
                        // carries its own country code after a plus. Other input throws, the trace
                        // is printed and the text stays unformatted, though verifyNumber still
                        // runs below.
                        Phonenumber.PhoneNumber number = phoneUtil.parse(mPhoneNumberField.getText().toString(), "");
                        previousFormatedText = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                        mPhoneNumberField.setText(previousFormatedText);
                        mPhoneNumberField.setSelection(mPhoneNumberField.getText().toString().length());
                    } catch (NumberParseException e) {
                        e.printStackTrace();
                    }
                }

                // Spaces are removed before the check, so "+353 86 123 4567" is verified as
                // "+353861234567", 13 characters.
                verifyNumber(s.toString().replaceAll("\\s+", ""));

            }

        });

        WelvitecEventTracker.getInstance().logEvent("LoginViewPhoneNumberScreen");
    }

    /**
     * The terms text is shown only when EnterPhoneNumberScreenTermsMessageUtils accepts the
     * message, and is removed with GONE otherwise. When shown, the extracted message is rendered
     * as HTML, and LinkMovementMethod makes its links tappable.
     */
    private void initTermsMessage( EnterPhoneNumberScreenTermsMessage termsMessage ){
        boolean showTC = EnterPhoneNumberScreenTermsMessageUtils.isValid( termsMessage );

        mTermsMessage.setVisibility(showTC ? View.VISIBLE : View.GONE);

        if( showTC ){
            String tc_message = EnterPhoneNumberScreenTermsMessageUtils.extractFullMessage(termsMessage);

            mTermsMessage.setMovementMethod(LinkMovementMethod.getInstance());
            mTermsMessage.setText(Html.fromHtml(tc_message));

        }

    }

    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
        mPhoneNumberField.setEnabled(true);
        setEnabletButton(true);
        mPhoneNumberField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mPhoneNumberField, InputMethodManager.SHOW_IMPLICIT);
        mPhoneNumberField.requestFocus();
    }

    private void showErrorMessage( int errorTextId ) {
        mErrorMessage.setText(errorTextId);
        mErrorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE so the error line keeps its space in the layout, while hideButton uses GONE.
     */
    private void hideErrorMesage() {
        mErrorMessage.setVisibility(View.INVISIBLE);
    }

    private void showButton() {
        mConfirmButton.setVisibility(View.VISIBLE);
    }

    private void hideButton() {
        mConfirmButton.setVisibility(View.GONE);
    }

    /**
     * Always makes the button visible as well as setting its enabled state. Only initActions hides
     * it, so any call here turns off verifyNumber's auto-submit until initActions runs again.
     */
    private void setEnabletButton( boolean enable )
    {
        mConfirmButton.setVisibility(View.VISIBLE);
        mConfirmButton.setEnabled(enable);
    }

    @OnClick(R.id.confirmPhone )
    public void confirmPhone() {

        Map<String, String> properties = new HashMap<>(2);
        properties.put("category_key", "Login");
        properties.put("action_key", "Submit Phone Number Button");
        WelvitecEventTracker.getInstance().logEvent("Submit Phone Number Button", properties);

        mPhoneNumberField.setEnabled(false);
        mConfirmButton.setEnabled(false);
        String number = mPhoneNumberField
                .getText()
                .toString()
                .replaceAll("\\s+", "")
                .replaceAll("-", "");


        openLoginFragment(-1);

        mSpiceManager.execute(new SendPhoneNumberRequest(new RequestCodeSmsServerModel(number,
                Build.MODEL)), new SendPhoneNumberRequestListener());

    }

    public class SendPhoneNumberRequestListener extends BaseRequestListener<ResponseServerModel<Integer>> {

        @Override
        public void onRequestFailure(final SpiceException spiceException) {

            // The failure is handled here only when checkFailAndContinue returns true. Input is
            // then re-enabled; for a RetrofitError with a non-empty body, the body is parsed as a
            // ResponseServerModel and its user message is posted as FAIL. A body that fails to
            // parse or parses to null, or any other cause, posts no event.
            if(checkFailAndContinue(spiceException)) {
                mPhoneNumberField.setEnabled(true);
                setEnabletButton(true);
                if (spiceException.getCause() != null && spiceException.getCause() instanceof RetrofitError) {
                    String json = ResponseUtil.toString(((RetrofitError) spiceException.getCause()).getResponse());
                    if (json != null && !json.isEmpty()) {
                        final ResponseServerModel<Integer> responseError;
                        try {
                            responseError = (new Gson()).fromJson(json, ResponseServerModel.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (responseError != null) {
                            EventBus.getDefault().post(new UserPhoneRequestEvent(responseError.getUserMessage(), UserPhoneRequestEvent.Status.FAIL));
                        }
                    }
                }
            }
        }

        @Override
        public void onRequestSuccess(final ResponseServerModel<Integer> result) {
            // A successful result posts its data as text with SUCCESS, so data 4 becomes "4".
            // Otherwise the server's user message is posted as FAIL and input is re-enabled.
            if (result.isSuccess()) {
                    EventBus.getDefault().post(new UserPhoneRequestEvent("" + String.valueOf(result.getData()), UserPhoneRequestEvent.Status.SUCCESS));
            } else {
                mPhoneNumberField.setEnabled(true);
                EventBus.getDefault().post(new UserPhoneRequestEvent(result.getUserMessage(), UserPhoneRequestEvent.Status.FAIL));
                mPhoneNumberField.setEnabled(true);
                setEnabletButton(true);
            }

        }
    }

    @EventBusReceiver
    public void onEventMainThread(final AutoLoginSuccessEvent event) {
        // Auto login has finished, so this screen is replaced by the page chosen through the
        // nextPage argument.
        goNextPageAfterLogin();
    }

    @EventBusReceiver
    public void onEventMainThread(final CloseLoginScreensEvent event) {
        if(mNavigationHandler != null) {
            mNavigationHandler.closeFragment(this);
        }
    }

    /**
     * Maps nextPage 0 to 5 to a destination, and a missing key reads as 0. WalletFragment (1) and
     * BasketFragment (5) receive this fragment's arguments. Any other value passes a null class.
     */
    private void goNextPageAfterLogin()
    {
        Bundle bundle = new Bundle();
        Class<? extends BaseFragment> aClass = null;
        switch (getArguments().getInt(LoginSmsCodeFragment.ARG_NEXT_PAGE))
        {
            case LoginSmsCodeFragment.NEXT_PAGE_PROFILE:
                aClass = ProfileFragment.class;
                break;
            case LoginSmsCodeFragment.NEXT_PAGE_WALLET:
                aClass = WalletFragment.class;
                bundle.putAll(getArguments());
                break;
            case LoginSmsCodeFragment.NEXT_PAGE_HISTORY:
                aClass = HistoryFragment.class;
                break;
            case LoginSmsCodeFragment.NEXT_PAGE_FREE_COKE:
                aClass = FreeCokeFragment.class;
                break;
            case LoginSmsCodeFragment.NEXT_PAGE_BUMP:
                aClass = BumpFragment.class;

                break;
            case LoginSmsCodeFragment.NEXT_PAGE_BASKET:
                aClass = BasketFragment.class;
                bundle.putAll(getArguments());
            break;

        }
        // After picking the destination, it reloads favourites and replaces this fragment with the
        // destination. It then requests the profile details, with a listener from
        // MissingAccountDetails, and the payment account list, which has no listener.
        mNavigationHandler.loadFavorites();
        mNavigationHandler.closeAndOpenFragment(this, aClass, true, bundle);
        Context appContext = WelvitecApplication.getContext();
        mSpiceManager.execute(new GetProfileDetailsRequest(appContext), MissingAccountDetails.Listener(appContext, mSpiceManager));
        mSpiceManager.execute(new GetListPaymentAccount(), null);
    }

    /**
     * Checks run in order and the first match wins. After spaces, hyphens and every plus sign are
     * removed, anything but digits is an error; for example "+353 8a" leaves "3538a". A "+0" start
     * gets the country code error, and more than 16 characters is an error. Each of these disables
     * the button, and only numbers passing all three reach the length rules.
     */
    protected void verifyNumber(String number) {

        int selectionStart = mPhoneNumberField.getSelectionStart();
        String mInvalidCharString = number.replaceAll("\\s+","").replaceAll("-", "").replaceAll("\\"+PLUS,"");
        if (!mInvalidCharString.isEmpty() && !mInvalidCharString.matches("[0-9]+") ) {
            showErrorMessage(R.string.error_Phone_Number);
            setEnabletButton(false);
        }
        else if (number.startsWith(PLUS+ZERO)) {
            showErrorMessage(R.string.error_Phone_Number_Invalid_Country_Code);
            setEnabletButton(false);
        }
        else if (number.length() > 16 ){
            setEnabletButton(false);
            showErrorMessage(R.string.error_Phone_Number);
        }
        else {

            // A number under 8 characters with the cursor past its start but before its length
            // disables the button, which also makes the button visible.
            if(number.length() < 8 && selectionStart > 0 && selectionStart < number.length()) {
                setEnabletButton(false);
            }

            if (mConfigPhoneNumberModel != null) {
                // Auto-submits on an exact prefix and length match only while the button has never
                // been made visible. For example, prefix "+353" with length 13 submits
                // "+353861234567" unprompted.
                // The field is disabled once the number is sent: the watcher's own setText runs this
                // check a second time for the same number.
                if (number.startsWith(mConfigPhoneNumberModel.getPrefix()) && number.length() == mConfigPhoneNumberModel.getLength().intValue()
                        && mConfirmButton.getVisibility()!= View.VISIBLE && mPhoneNumberField.isEnabled()) {
                    confirmPhone();
                } else {
                    // These rules run only when there is no auto-submit. Below the prefix length
                    // while the button is hidden, the button is revealed disabled. Once it is
                    // visible, under 8 characters disables it, exactly 8 enables it and a longer
                    // number leaves its last state. While the button is hidden and the number is
                    // at least as long as the prefix, nothing changes until the configured length
                    // is reached.
                    if ( number.length() < mConfigPhoneNumberModel.getPrefix().length() && mConfirmButton.getVisibility() != View.VISIBLE ){
                        hideErrorMesage();
                        setEnabletButton(false);
                    } else if (number.length() < 8  && mConfirmButton.getVisibility() == View.VISIBLE){
                        hideErrorMesage();
                        setEnabletButton(false);
                    }
                    else if (number.length() == 8  && mConfirmButton.getVisibility() == View.VISIBLE){
                        setEnabletButton(true);
                        hideErrorMesage();
                    }
                }
            } else {

                // Without a config, the button is enabled from 8 characters, plus sign included,
                // up to the 16 allowed above, and disabled below 8; the error text is cleared in
                // each case.
                if (number.length() == DEFAULT_DONE_BUTTON_ACTIVE_COUNT) {
                    setEnabletButton(true);
                    hideErrorMesage();

                } else if ( number.length() < DEFAULT_DONE_BUTTON_ACTIVE_COUNT ) {
                    hideErrorMesage();
                    setEnabletButton(false);

                } else if ( number.length() > DEFAULT_DONE_BUTTON_ACTIVE_COUNT) {
                    hideErrorMesage();
                    setEnabletButton(true);
                }
            }

        }

    }

    @EventBusReceiver
    public void onEventMainThread(LoginEvent event) {
        switch (event.getEvent()) {
            case LOG_IN:
                mNavigationHandler.closeFragment(this);
                break;
        }
    }

    /**
     * Copies every argument of this fragment, then sets the displayed phone number, the SMS code
     * and the next page. A missing next page defaults to NEXT_PAGE_PROFILE here, while
     * goNextPageAfterLogin reads a missing key as 0.
     */
    private void openLoginFragment(int sms_code) {
        Bundle bundle = new Bundle();
        bundle.putAll(getArguments());
        bundle.putString(LoginSmsCodeFragment.ARG_PHONE_NUMBER,mPhoneNumberField.getText().toString());
        bundle.putInt(LoginSmsCodeFragment.ARG_SMS_CODE,sms_code);
        bundle.putInt(LoginSmsCodeFragment.ARG_NEXT_PAGE, getArguments().getInt(LoginSmsCodeFragment.ARG_NEXT_PAGE,LoginSmsCodeFragment.NEXT_PAGE_PROFILE));
        mNavigationHandler.openFragment(LoginSmsCodeFragment.class, true, bundle);
    }

    @EventBusReceiver
    public void onEventMainThread(VoucherApplyEvent event) {
        // close phone number page
        mNavigationHandler.closeFragment(this);
    }
}
