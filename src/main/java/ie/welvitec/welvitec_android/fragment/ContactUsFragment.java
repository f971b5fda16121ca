/*
 * Runs a contact form that sends an email address and a message to the server and reports the
 * outcome. Edits to either field re-run verifyEnabledButton, which enables the send button only
 * while the email matches the address pattern and the message is non-empty. sendButton checks both
 * fields again and shows field errors. When both pass, it shows the progress view, disables the
 * button, may store the email on the saved account, and hands a SendMessageRequest to
 * mSpiceManager. SendMessageListener then hides the progress view and either shows the server's
 * message or a confirmation dialog whose OK closes the fragment.
 */
package ie.welvitec.welvitec_android.fragment;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.request.network.SendMessageRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.ResponseUtil;

import retrofit.RetrofitError;

public class ContactUsFragment extends BaseFragment {

    @Bind(R.id.yourEmail)
    EditText mEmail;
    @Bind(R.id.message)
    EditText mMessage;
    @Bind(R.id.emailTextInputLayout)
    TextInputLayout mEmailTextInputLayout;
    @Bind(R.id.messageTextInputLayout)
    TextInputLayout mEMessageTextInputLayout;
    @Bind(R.id.progress)
    View mProgress;
    @Bind(R.id.sendButton)
    Button mSendButton;

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_contact_us;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        mToolbar.setTitle(R.string.contact_Us_Title);
    }

    @Override
    protected void initActions() {
        // Puts the cursor in the email field and asks for the soft keyboard so the user can type
        // straight away.
        setFocusToField(mEmail);

        // The watchers are added only after this setText, so this prefill does not fire them. The
        // explicit verifyEnabledButton call makes the button reflect the prefilled address.
        if (Settings.getInstance().getUserAccountDetail() != null
                && Settings.getInstance().getUserAccountDetail().getEmailAddress() != null) {
            mEmail.setText(Settings.getInstance().getUserAccountDetail().getEmailAddress());
            verifyEnabledButton();
        }

        // From here on every edit to either field re-evaluates the send button.
        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyEnabledButton();
            }
        });
        mMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyEnabledButton();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume, after removeToolbarTitle, so returning to this
        // screen shows the contact title.
        removeToolbarTitle();
        mToolbar.setTitle(R.string.contact_Us_Title);
    }

    private void verifyEnabledButton() {
        boolean isValidEmail = false;
        boolean isValidMessage = false;
        if (isValidEmail(mEmail.getText().toString())) {
            isValidEmail = true;
            mEmailTextInputLayout.setError(null);
        }

        if (!mMessage.getText().toString().isEmpty()) {
            mEMessageTextInputLayout.setError(null);
            isValidMessage = true;
        }

        mSendButton.setEnabled(isValidMessage && isValidEmail);
    }

    private void setFocusToField(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.sendButton)
    void sendButton() {
        // The email is checked first, so a message error appears only once the email is valid.
        if (!isValidEmail(mEmail.getText().toString())) {
            mEmailTextInputLayout.setError(getString(R.string.contact_Error_Valid_Email));
        } else {
            mEmailTextInputLayout.setError(null);
            if (mMessage.getText().toString().isEmpty()) {
                mEMessageTextInputLayout.setError(getString(R.string.contact_Error_Empty_Message));
            } else {
                mEMessageTextInputLayout.setError(null);
                // Disabling the button stops a second tap from sending a duplicate. A failed request
                // enables it again; after a reply it stays disabled until an edit to either field
                // calls verifyEnabledButton again.
                mProgress.setVisibility(View.VISIBLE);
                mSendButton.setEnabled(false);
                // Stores the typed address, trimmed, only when an account exists whose email is
                // null. With no account nothing is stored, and an existing address is never
                // overwritten.
                if (Settings.getInstance().getUserAccountDetail() != null &&
                        Settings.getInstance().getUserAccountDetail().getEmailAddress() == null) {
                    Settings.getInstance().getUserAccountDetail().setEmailAddress(mEmail.getText().toString().trim());
                }
                // The request takes the field text untrimmed, unlike the stored address above.
                mSpiceManager.execute(new SendMessageRequest(mEmail.getText().toString(), mMessage.getText().toString()),
                        new SendMessageListener());
            }
        }
    }


    /**
     * Runs against this fragment's views, which it updates directly on failure and on success.
     */
    protected class SendMessageListener extends BaseRequestListener<ResponseServerModel<Void>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Nothing in the fragment changes unless checkFailAndContinue returns true. In that
            // case the progress view is hidden and the button is re-enabled if both fields are
            // still valid.
            if (checkFailAndContinue(spiceException)) {
                mProgress.setVisibility(View.GONE);
                verifyEnabledButton();
                // A message is shown only when the cause is a RetrofitError with a non-empty
                // response body. Any other failure ends with the progress view hidden and no
                // dialog.
                if (spiceException.getCause() != null && spiceException.getCause() instanceof RetrofitError) {
                    try {
                        String jsonResponse = ResponseUtil.toString(((RetrofitError)spiceException.getCause()).getResponse());
                        if (jsonResponse != null && !jsonResponse.isEmpty()) {
                            Gson gson = new Gson();
                            // Parses the body into the raw ResponseServerModel class. Malformed
                            // JSON lands in the catch and shows the generic error string instead
                            // of the server's message.
                            ResponseServerModel<Void> responseServerModel = gson.fromJson(jsonResponse, ResponseServerModel.class);
                            if (responseServerModel != null) {
                                showUserMessage(responseServerModel.getUserMessage(), null, true);
                            }
                        }
                    } catch (com.google.gson.JsonSyntaxException ex) {
                        showUserMessage(getString(R.string.error), null, true);
                    }
                }
            }
        }

        @Override
        public void onRequestSuccess(final ResponseServerModel<Void> response) {
            mProgress.setVisibility(View.GONE);
            mSendButton.setEnabled(false);
            // A reply whose isSuccess is false shows the server's user message. A successful one
            // opens a confirmation dialog instead.
            if (!response.isSuccess()) {
                showUserMessage(response.getUserMessage(), null, true);
            } else {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.dialog_Title)
                        .content(R.string.contact_Messge_Sent)
                        .contentColor(ContextCompat.getColor(getActivity(), R.color.black))
                        .positiveColor(ContextCompat.getColor(getActivity(), R.color.price_text))
                        .titleColor(ContextCompat.getColor(getActivity(), R.color.price_text))
                        .positiveText(R.string.ok_Big)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The fragment closes only when the dialog's positive button is
                                // pressed.
                                mNavigationHandler.closeFragment(ContactUsFragment.this);
                            }
                        }).show();

            }
        }
    }


}
