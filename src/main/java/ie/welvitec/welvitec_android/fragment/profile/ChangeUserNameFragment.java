/*
 * Lets the user edit their name. It pre-fills the field from the "userName" argument and enables
 * OK only while MiscUtils.isUserNameLongEnough accepts the text. Pressing OK closes the screen if
 * the name is unchanged; otherwise it shows the progress bar and sends a ChangeUserNameRequest
 * through the spice manager. On success the name is stored in Settings and its "name" parameter is
 * pushed to the server. Success, and any failure that checkFailAndContinue lets through, both post
 * a NewUserNameEvent and close the fragment.
 */
package ie.welvitec.welvitec_android.fragment.profile;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.NewUserNameEvent;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.request.network.ChangeUserNameRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.MiscUtils;

public class ChangeUserNameFragment extends BaseFragment {


    public static String ARG_USER_NAME = "userName";
    @Bind(R.id.userNameTextInputLayout)
    TextInputLayout mNameInputLayout;
    @Bind(R.id.progress)
    ProgressBar mProgess;
    @Bind(R.id.okButton)
    Button mButtonDone;
    @Bind(R.id.newUserName)
    EditText mNewUserName;
    /**
     * Starts empty so changeName always has a value to compare against, even when initActions
     * returns early.
     */
    private String mStartName = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_change_user_name;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        mToolbar.setTitle(R.string.name);
    }

    @Override
    protected void initActions() {
        // With no arguments, focus, the keyboard and the text watcher are all skipped. The OK
        // button then keeps its layout state and mStartName stays empty.
        if (getArguments() == null || getArguments().isEmpty())
            return;

        mNewUserName.requestFocus();

        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.
                showSoftInput(mNewUserName, InputMethodManager.SHOW_IMPLICIT);


        mStartName = getArguments().getString(ARG_USER_NAME, "");
        mNewUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the caret after the last character, including once the starting name is
                // placed by setText below.
                mNewUserName.setSelection(mNewUserName.getText().toString().length());
                mButtonDone.setEnabled(
                        MiscUtils.isUserNameLongEnough(s));
            }
        });

        // Setting the text after the watcher is attached fires afterTextChanged once. That
        // computes the OK button's enabled state for the starting name.
        mNewUserName.setText(mStartName);

    }

    @OnClick(R.id.okButton)
    void changeName() {
        if (mNewUserName.getText().toString().isEmpty()){
            mNameInputLayout.setError(getString(R.string.common_Field_Required));
        }else{
            // Clears an error message left over from an earlier empty attempt.
            mNameInputLayout.setError(null);
        }
        // The comparison is exact and case-sensitive, so changing "Ann" to "ann" still sends a
        // request.
        if (mStartName.equals(mNewUserName.getText().toString())) {
            mNavigationHandler.closeFragment(this);
        } else {
            mProgess.setVisibility(View.VISIBLE);
            mSpiceManager.execute(new ChangeUserNameRequest(mNewUserName.getText().toString()), new ChangeNameRequestListener());
        }
    }

    protected class ChangeNameRequestListener extends BaseRequestListener<ResponseServerModel<Void>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Only when checkFailAndContinue returns true is the failure handled like a
            // completion. Otherwise the fragment stays open with the progress bar still visible.
            if (checkFailAndContinue(spiceException)) {
                EventBus.getDefault().post(new NewUserNameEvent(mNewUserName.getText().toString()));
                mNavigationHandler.closeFragment(ChangeUserNameFragment.this);
                mProgess.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> tResponseServerModel) {
            // The name is re-read from the EditText when the callback runs, not taken from the
            // value that was sent.
            Settings.getInstance().getUserAccountDetail().setCustomerName(mNewUserName.getText().toString());

            // Only the "name" key is passed, so only that parameter is refreshed on the server.
            Settings.getInstance().updateIntercomParamsOnServer(new String[]{"name"});
            EventBus.getDefault().post(new NewUserNameEvent(mNewUserName.getText().toString()));
            mNavigationHandler.closeFragment(ChangeUserNameFragment.this);
            mProgess.setVisibility(View.GONE);
        }
    }
}
