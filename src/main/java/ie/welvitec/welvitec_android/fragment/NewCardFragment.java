/*
 * Screen for adding a payment card: the user types a card number into the card form, an MM/YY
 * expiry and a security code, or scans a card with card.io, and the card is sent to the server as
 * a CreateCardPaymentRequest. Listeners registered in initActions reformat the expiry as it is
 * typed and move focus between the fields. The card callbacks and the text watchers call
 * verifyAllFields to set whether the confirm button is enabled. confirmCard rechecks the fields
 * with verifyAllFieldsAndShowErrors, which marks bad fields, then builds mCard and shows progress
 * while the request runs. CreateCardPaymentRequestListener hides progress, then either closes the
 * fragment on a successful response or shows an error message built from the server's reply.
 */
package ie.welvitec.welvitec_android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.CardFromCameraEvent;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.request.RequestCardPaymentAccountServerModel;
import ie.welvitec.welvitec_android.service.request.network.CreateCardPaymentRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.util.ResponseUtil;
import ie.welvitec.welvitec_android.view.EditTextWithoutSelection;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal.CreditCardUtil;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardValidCallback;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CreditCard;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CreditCardForm;

import io.card.payment.CardIOActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * Implements CreditCardForm.CameraButtonListener so the form's camera button calls clickedCamera.
 */
public class NewCardFragment extends BaseFragment implements CreditCardForm.CameraButtonListener {

    @Bind(R.id.cardDate)
    EditTextWithoutSelection mCardDate;
    @Bind(R.id.cardSecurityCode)
    EditTextWithoutSelection mCardSecurityCode;
    @Bind(R.id.cardDateTextImputLayout)
    TextInputLayout mCardDateTextInputLayout;
    @Bind(R.id.cardSecurityTextImputLayout)
    TextInputLayout mCardSecurityTextInputLayout;
    @Bind(R.id.credit_card_form)
    CreditCardForm mCardForm;
    @Bind(R.id.numberError)
    TextView mNumberError;
    @Bind(R.id.progress)
    View mProgress;
    @Bind(R.id.confirmNewCard)
    Button mOkButton;
    @Bind(R.id.cvvImage)
    ImageView mCvvImage;


    /**
     * Pads a month to two digits, so 3 formats as "03".
     */
    private static final NumberFormat TWO_DIGIT_NUMBER_FORMAT = new DecimalFormat("00");
    /**
     * Indices into the expiry text split at "/": "MM/YY" gives the month at 0 and the year at 1.
     */
    private static final int MONTH_POSITION = 0;
    private static final int YEAR_POSITION = 1;
    private static final String STRING_ONE = "01";
    private static final String STRING_ZERO = "0";
    private static final String STRING_TWELVE = "12";
    /**
     * Type of the last card number that the form reported as valid. It is set only in cardValid
     * and passed to CreditCardUtil.securityCodeValid to get the required security code length.
     */
    private CardType mCurrentCardType;

    /**
     * Request model for the latest submission, rebuilt by confirmCard or by a scanned-card event
     * before each request.
     */
    RequestCardPaymentAccountServerModel mCard;

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        // The toolbar title is kept empty on first setup, on resume and on return from the back
        // stack; onResume also calls removeToolbarTitle.
        mToolbar.setTitle("");
    }

    @Override
    public void onResume() {
        super.onResume();
        removeToolbarTitle();
        mToolbar.setTitle("");
    }

    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
        mToolbar.setTitle("");
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_new_card;
    }

    /**
     * Logs the screen view, focuses the card number and hides the CVV hint and the number error
     * until they are needed. It then tints the three inputs with the neutral colour and registers
     * the card, text and key listeners below.
     */
    @Override
    protected void initActions() {
        Map<String, String> event = new HashMap<String, String>(1);
        event.put("screen_key","Add New Card Screen");
        WelvitecEventTracker.getInstance().logEvent("Add New Card Screen",event);
        
        EditText fieldCard = mCardForm.getEntry().getCreditCardText();
        setFocusToField(fieldCard);

        mCvvImage.setVisibility(View.INVISIBLE);

        mNumberError.setVisibility(View.INVISIBLE);

        // text_secondary_dark is the normal tint; the verify methods switch a field to accent when
        // it is in error and back to this colour when it passes.
        mCardForm.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_secondary_dark), PorterDuff.Mode.SRC_IN);
        mCardDate.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_secondary_dark), PorterDuff.Mode.SRC_IN);
        mCardSecurityCode.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_secondary_dark), PorterDuff.Mode.SRC_IN);

        // Each card-form callback ends with verifyAllFields, so the confirm button follows the
        // card number state as well as the other fields.
        mCardForm.setOnCardValidCallback(new CardValidCallback() {

            @Override
            public void cardValid(CreditCard card) {
                mNumberError.setVisibility(View.INVISIBLE);
                // Storing the type fixes the security code length that the checks require. The
                // LengthFilter caps input at that same length, for example 4 for a type whose code
                // has four digits.
                mCurrentCardType = card.getCardType();
                mCardSecurityCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CreditCardUtil.securityCodeValid(card.getCardType()))});
                changeCvvImage(card.getCardType());
                // A complete valid number moves the user on to the expiry.
                setFocusToField(mCardDate);
                setEnabledButton(verifyAllFields());

            }

            @Override
            public void cardError() {
                mNumberError.setVisibility(View.VISIBLE);
                setEnabledButton(verifyAllFields());
            }

            @Override
            public void cardType(CardType cardType) {

                changeCvvImage(cardType);
                setEnabledButton(verifyAllFields());
            }

            @Override
            public void textCardChanged() {
                // The length counts the raw text, spaces included; at five characters or fewer the
                // CVV hint is hidden again.
                if (mCardForm.getEntry().getCreditCardText().getText().toString().length() <= 5) {
                    mCvvImage.setVisibility(View.INVISIBLE);
                }
                mNumberError.setVisibility(View.INVISIBLE);
                setEnabledButton(verifyAllFields());
            }

        });
        mCardForm.setCameraButtonClickListener(this);

        // Each security code edit rechecks the form, so the button turns on once the code reaches
        // the required length.
        mCardSecurityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                setEnabledButton(verifyAllFields());
            }
        });

        mCardDate.addTextChangedListener(new TextWatcher() {
            // Text as it was before the current edit, captured so afterTextChanged can tell a
            // deletion from an insertion.
            String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public synchronized void afterTextChanged(Editable s) {
                // A lone first digit above 1 can only be a single-digit month, so "3" becomes
                // "03". setText calls this watcher again, and its two-character branch then
                // appends the slash, giving "03/".
                if (s.length() == 1 && Integer.parseInt(s.toString()) > 1) {
                    int month_ = Integer.parseInt(s.toString());
                    mCardDate.setText(TWO_DIGIT_NUMBER_FORMAT.format(month_));
                }
                // Deleting the slash of "03/" leaves "03". Because the previous text ended with
                // "/", the month's last digit is removed too, giving "0", and the cursor is put
                // back at the end.
                if (s.length() > 0 && s.length() < previousText.length() && previousText.endsWith("/")) {
                    mCardDate.setText(s.toString().substring(0, s.length() - 1));
                    mCardDate.setSelection(mCardDate.getText().toString().length());
                } else {
                    // Two digits make a complete month: it is clamped to 1–12 and followed by a
                    // slash, so "15" becomes "12/" and "00" becomes "01/".
                    if (s.length() == 2) {
                        int month_ = Integer.parseInt(s.toString());
                        int mText = Math.min(12, Math.max(month_, 1));
                        mCardDate.setText(TWO_DIGIT_NUMBER_FORMAT.format(mText) + "/");
                    }
                    //validate the year digits as they are typed
                    if (s.length() == 4) {
                        // With text "MM/Y", a first year digit of 0, or one that does not parse,
                        // is removed again.
                        try {
                            int yearCard = Integer.parseInt(mCardDate.getText().toString().replaceAll("\\s+", "").split("/")[YEAR_POSITION]);
                            if (yearCard == 0) {
                                mCardDate.setText(mCardDate.getText().toString().substring(0, mCardDate.getText().toString().length() - 1));
                                mCardDate.setSelection(mCardDate.getText().toString().length());
                            }
                        } catch (NumberFormatException nfe) {
                            mCardDate.setText(mCardDate.getText().toString().substring(0, mCardDate.getText().toString().length() - 1));
                            mCardDate.setSelection(mCardDate.getText().toString().length());
                        }

                    }
                    // Once "MM/YY" is complete, a year of 10 or less, or one below the current
                    // year, loses its last digit. The current year is the calendar year minus
                    // 2000, so it has two digits. An accepted year moves focus to the security
                    // code, and a failed parse also drops the last character.
                    if (s.length() == 5) {
                        try {
                            Calendar cNow = Calendar.getInstance();
                            int currentYear = cNow.get(Calendar.YEAR) - 2000;
                            int yearCard = Integer.parseInt(mCardDate.getText().toString().replaceAll("\\s+", "").split("/")[YEAR_POSITION]);
                            if (yearCard <= 10) {
                                mCardDate.setText(mCardDate.getText().toString().substring(0, mCardDate.getText().toString().length() - 1));
                                mCardDate.setSelection(mCardDate.getText().toString().length());
                            } else if (yearCard < currentYear) {
                                mCardDate.setText(mCardDate.getText().toString().substring(0, mCardDate.getText().toString().length() - 1));
                                mCardDate.setSelection(mCardDate.getText().toString().length());
                            } else {
                                setFocusToField(mCardSecurityCode);
                            }
                        } catch (Exception nfe) {
                            mCardDate.setText(mCardDate.getText().toString().substring(0, mCardDate.getText().toString().length() - 1));
                            mCardDate.setSelection(mCardDate.getText().toString().length());
                        }
                    }
                    // Runs after every edit except one that took the slash-deletion branch; it
                    // enables the button once the expiry reaches five characters and the other
                    // fields pass.
                    setEnabledButton(verifyAllFields());
                }
            }

        });

        // Backspace in an empty expiry field sends focus back to the card number, and backspace in
        // an empty security code sends it back to the expiry. Returning false lets the key event
        // reach the field as usual.
        mCardDate.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_DEL) && (mCardDate.getText().toString().length() == 0)) {
                    setFocusToField(mCardForm.getEntry().getCreditCardText());
                }
                return false;
            }
        });
        mCardSecurityCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_DEL) && (mCardSecurityCode.getText().toString().length() == 0)) {
                    setFocusToField(mCardDate);
                }
                return false;
            }
        });
    }

    /**
     * Requests focus, then asks the input method to show the keyboard for the field; flag 1 is
     * InputMethodManager.SHOW_IMPLICIT.
     */
    private void setFocusToField(EditText fieldCard) {
        fieldCard.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fieldCard, 1);
    }

    /**
     * Shows the CVV hint that matches the card type's security code length: the 4-digit image for
     * 4 and the 3-digit image for 3. The hint is hidden for a null type or any other length.
     */
    private void changeCvvImage(CardType cardType) {
        if (cardType == null) {
            mCvvImage.setVisibility(View.INVISIBLE);
            return;
        }
        mCvvImage.setVisibility(View.VISIBLE);
        switch (CreditCardUtil.securityCodeValid(cardType)) {
            case 4:
                mCvvImage.setImageResource(R.drawable.ic_cvv_4_digit);
                break;
            case 3:
                mCvvImage.setImageResource(R.drawable.ic_cvv_3_digit);
                break;
            default:
                mCvvImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Bound to the confirm button by the generated binder. Nothing is sent unless
     * verifyAllFieldsAndShowErrors passes. The card number is sent without whitespace, and a typed
     * two-digit year N is sent as 2000 + N.
     */
    @OnClick (R.id.confirmNewCard)
    public void confirmCard()
    {

       if(verifyAllFieldsAndShowErrors()) {

           Map<String, String> event = new HashMap<String, String>(2);
           event.put("category_key","Payments");
           event.put("action_key","Add New Card Done");
           WelvitecEventTracker.getInstance().logEvent("Add New Card Done",event);

           mCard = new RequestCardPaymentAccountServerModel();
           mCard.setCardNumber(mCardForm.getCreditCard().getCardNumber().replaceAll("\\s+", ""));
           mCard.setCvv(mCardSecurityCode.getText().toString());
           mCard.setExpMonth(Integer.parseInt(mCardDate.getText().toString().replaceAll("\\s+", "").split("/")[0]));
           mCard.setExpYear(Integer.parseInt(mCardDate.getText().toString().replaceAll("\\s+", "").split("/")[1]) + 2000);
           // Shows progress and disables the button before the request is queued; the listener
           // reverses this when the request finishes.
           showProgress(true);

           mSpiceManager.execute(new CreateCardPaymentRequest(mCard), new CreateCardPaymentRequestListener());
       }
    }

    /**
     * Showing progress disables the confirm button; hiding it re-enables the button without
     * rechecking the fields.
     */
    private void showProgress(boolean enabled) {
        if (enabled)
            mProgress.setVisibility(View.VISIBLE);
        else
            mProgress.setVisibility(View.GONE);

        setEnabledButton(enabled ? false : true);
    }

    private void setEnabledButton(boolean enabled) {
        mOkButton.setEnabled(enabled);
    }

    /**
     * Full check run on confirm. It marks each bad field with an error message and the accent
     * tint, clears the marks on fields that pass, and returns true only when the expiry and
     * security code both pass. An invalid card number shows the number error and returns false at
     * once, leaving the other fields' marks as they were.
     */
    private boolean verifyAllFieldsAndShowErrors() {
        boolean validCardDate = false;
        boolean validSecureCode = false;
        if (!mCardForm.isCreditCardValid()) {
            mNumberError.setVisibility(View.VISIBLE);
            return false;
        }
        mNumberError.setVisibility(View.INVISIBLE);

        if (mCardDate.getText().toString().replaceAll("\\s+", "").isEmpty()) {
            mCardDateTextInputLayout.setError(getString(R.string.common_Field_Required));
            mCardDate.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.accent), PorterDuff.Mode.SRC_IN);
        } else {
            // The text splits into month and year parts. Each part must be all digits and the
            // month must lie in 1–12. A numeric year clears the expiry error only when the month
            // has already passed.
            String[] datesChecks = mCardDate.getText().toString().replaceAll("\\s+", "").split("/");

            for (int i = 0; i < datesChecks.length; i++) {
                if (i == MONTH_POSITION) {
                    if (!datesChecks[i].matches("[0-9]+")) {
                        mCardDateTextInputLayout.setError(getString(R.string.error_Card_Date_Value));
                        mCardDate.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.accent), PorterDuff.Mode.SRC_IN);
                    } else if (Integer.parseInt(datesChecks[i]) > 12 || Integer.parseInt(datesChecks[i]) <= 0) {
                        mCardDateTextInputLayout.setError(getString(R.string.error_Card_Date_Month_Value));
                        mCardDate.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.accent), PorterDuff.Mode.SRC_IN);
                    } else {
                        validCardDate = true;
                        mCardDateTextInputLayout.setError(null);
                        mCardDate.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_secondary_dark), PorterDuff.Mode.SRC_IN);
                    }
                } else if (i == YEAR_POSITION) {
                    if (!datesChecks[i].matches("[0-9]+")) {
                        mCardDateTextInputLayout.setError(getString(R.string.error_Card_Date_Value));
                        mCardDate.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.accent), PorterDuff.Mode.SRC_IN);
                    } else {
                        if (validCardDate) {
                            validCardDate = true;
                            mCardDateTextInputLayout.setError(null);
                            mCardDate.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_secondary_dark), PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }
        }

        // The code must be at least as long as the card type requires; for example, three digits
        // typed for a 4-digit type fails, and the message states the required length.
        if (mCardSecurityCode.getText().toString().length() < CreditCardUtil.securityCodeValid(mCurrentCardType)) {
            mCardSecurityTextInputLayout.setError(getString(R.string.error_Card_Secure_Lenght, CreditCardUtil.securityCodeValid(mCurrentCardType)));
            mCardSecurityCode.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.accent), PorterDuff.Mode.SRC_IN);
        } else {
            validSecureCode = true;
            mCardSecurityTextInputLayout.setError(null);
            mCardSecurityCode.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_secondary_dark), PorterDuff.Mode.SRC_IN);
        }

        return validCardDate && validSecureCode;

    }

    /**
     * Quiet check run after each edit to set the button state. It returns true only for a valid
     * card number, a five-character expiry whose month is 1–12 and, in the current year, not
     * before the current month, and a security code of the required length. It mostly clears error
     * marks rather than adding them; the one error it sets is for an expiry earlier in the current
     * year.
     */
    private boolean verifyAllFields() {
        boolean validCardDate = false;
        boolean validSecureCode = false;
        boolean cardValid = false;
        if (mCardForm.isCreditCardValid()) {
            cardValid = true;
            mNumberError.setVisibility(View.INVISIBLE);
        }

        if (!mCardDate.getText().toString().replaceAll("\\s+", "").isEmpty()) {
            String[] datesChecks = mCardDate.getText().toString().replaceAll("\\s+", "").split("/");
            int monthCard = 0;
            int yearCard = 0;
            for (int i = 0; i < datesChecks.length; i++) {
                if (i == MONTH_POSITION) {
                    if (datesChecks[i].matches("[0-9]+")) {
                        if (Integer.parseInt(datesChecks[i]) > 12 || Integer.parseInt(datesChecks[i]) <= 0) {
                            monthCard = Integer.parseInt(datesChecks[i]);
                        } else {
                            monthCard = Integer.parseInt(datesChecks[i]);
                            mCardDate.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_secondary_dark), PorterDuff.Mode.SRC_IN);
                            validCardDate = true;
                        }
                    }
                } else if (i == YEAR_POSITION && datesChecks[i].matches("[0-9]+")) {
                    if (validCardDate) {
                        validCardDate = true;
                        mCardDate.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_secondary_dark), PorterDuff.Mode.SRC_IN);
                    }
                    yearCard = Integer.parseInt(datesChecks[i]);
                }
            }
            // Only a complete "MM/YY" can count as valid, and shorter text clears validCardDate.
            // Calendar.MONTH counts from 0, hence the +1 before comparing with the typed month.
            if (mCardDate.getText().toString().replaceAll("\\s+", "").length() == 5) {
                Calendar cNow = Calendar.getInstance();
                int currentYear = cNow.get(Calendar.YEAR) - 2000;
                int currentMonth = cNow.get(Calendar.MONTH) + 1;


                // A later year clears any expiry error. In the current year a month before the
                // current one is rejected, and that error is set only if none is already showing,
                // so an earlier message is kept.
                if (yearCard > currentYear) {
                    mCardDateTextInputLayout.setError(null);
                }else if (yearCard == currentYear) {
                    if (monthCard < currentMonth) {
                        validCardDate = false;
                        if(mCardDateTextInputLayout.getError() == null) {
                            mCardDateTextInputLayout.setError(getString(R.string.error_Card_Date));
                            mCardDate.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.accent), PorterDuff.Mode.SRC_IN);
                        }
                    }else{
                        mCardDateTextInputLayout.setError(null);
                        mCardDate.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_secondary_dark), PorterDuff.Mode.SRC_IN);
                    }
                }
            }else{
                validCardDate = false;

            }
        }
        // Meeting the required length clears the security code error; a shorter code leaves any
        // existing mark untouched.
        if (mCardSecurityCode.getText().toString().length() >= CreditCardUtil.securityCodeValid(mCurrentCardType)) {
            validSecureCode = true;
            mCardSecurityTextInputLayout.setError(null);
            mCardSecurityCode.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_secondary_dark), PorterDuff.Mode.SRC_IN);
        }


        return validCardDate && validSecureCode && cardValid;

    }

    /**
     * Launches the card.io scanner, requiring an expiry and a security code but no postal code. It
     * is started through the host activity with request code 2, so the result arrives in the
     * activity's onActivityResult, not in this fragment.
     */
    @Override
    public void clickedCamera() {
        Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

        getActivity().startActivityForResult(scanIntent, 2);
    }

    /**
     * Receives a scanned card on the main thread and submits it at once, without the form checks
     * that confirmCard runs. The expiry month and year are sent as the event carries them, with no
     * 2000 added.
     */
    @EventBusReceiver
    public void onEventMainThread(CardFromCameraEvent event) {
        mCard = new RequestCardPaymentAccountServerModel();
        mCard.setCardNumber(event.getCard().cardNumber);
        mCard.setCvv(event.getCard().cvv);
        mCard.setExpMonth(event.getCard().expiryMonth);
        mCard.setExpYear(event.getCard().expiryYear);
        showProgress(true);

        mSpiceManager.execute(new CreateCardPaymentRequest(mCard), new CreateCardPaymentRequestListener());

    }

    /**
     * Handles the result of CreateCardPaymentRequest and logs an analytics event for each outcome.
     */
    public class CreateCardPaymentRequestListener extends BaseRequestListener<ResponseServerModel<Integer>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Map<String, String> event = new HashMap<String, String>(2);
            event.put("category_key","Payments");
            event.put("action_key","Add New Card Failure");
            WelvitecEventTracker.getInstance().logEvent("Add New Card Failure",event);
            // Progress is hidden and a message shown only when checkFailAndContinue returns true.
            // For a Retrofit error the response body is read and parsed with Gson, and the parsed
            // user message is shown. Malformed JSON, or any failure while reading the body, shows
            // the generic error string; an empty body shows nothing.
            if (checkFailAndContinue(spiceException)) {
                showProgress(false);
                if (spiceException.getCause() != null && spiceException.getCause() instanceof RetrofitError) {
                    try {
                        String bodyResponse = ResponseUtil.toString(((RetrofitError) spiceException.getCause()).getResponse());

                        if (bodyResponse != null && !bodyResponse.isEmpty()) {
                            try {
                                ResponseServerModel<Integer> responseError = new Gson().fromJson(bodyResponse, ResponseServerModel.class);
                                if (responseError != null) {
                                    showUserMessage(responseError.getUserMessage(), null, true);

                                }
                            } catch (JsonSyntaxException mE) {
                                showUserMessage(getString(R.string.error), null, true);


                            }
                        }
                    } catch (Exception mE) {
                        showUserMessage(getString(R.string.error), null, true);
                    }

                }
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Integer> model) {

            // On success the fragment is closed; otherwise the server's user message is shown in a
            // dialog. Progress is hidden in both cases, which also re-enables the button.
            if (model.isSuccess()) {
                mNavigationHandler.closeFragment(NewCardFragment.this);
                Map<String, String> event = new HashMap<String, String>(2);
                event.put("category_key", "Payments");
                event.put("action_key", "Add New Card Success");
                WelvitecEventTracker.getInstance().logEvent("Add New Card Success", event);
            } else {
                new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.error))
                        .content(model.getUserMessage())
                        .positiveText(getString(R.string.ok_Big))
                        .show();
                Map<String, String> event = new HashMap<String, String>(2);
                event.put("category_key", "Payments");
                event.put("action_key", "Add New Card Failure");
                WelvitecEventTracker.getInstance().logEvent("Add New Card Failure", event);
            }
            showProgress(false);

        }
    }
}
