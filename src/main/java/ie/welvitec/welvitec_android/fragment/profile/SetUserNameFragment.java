/*
 * Lets the user set their customer name before an order goes ahead. The name field is filled from
 * the cached account details, the done button follows a length check while the user types, and a
 * tap sends a change-name request. On success the cached name is updated, a NewUserNameEvent is
 * posted and SubmitOrderFragment replaces this fragment with the same arguments. On a failure that
 * checkFailAndContinue accepts, the event is still posted and the fragment just closes. The
 * request listener reads the bound views, so its callbacks rely on those views still being bound.
 */
package ie.welvitec.welvitec_android.fragment.profile;

import android.content.Context;
import android.os.Bundle;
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
import ie.welvitec.welvitec_android.fragment.SubmitOrderFragment;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.AccountDetailServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.request.network.ChangeUserNameRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.MiscUtils;

public class SetUserNameFragment extends BaseFragment {

    @Bind(R.id.newUserName)
    EditText mNewUserName;

    @Bind(R.id.userNameTextInputLayout)
    TextInputLayout mNameInputLayout;

    @Bind(R.id.progress)
    ProgressBar mProgess;

    @Bind(R.id.okButton)
    Button mButtonDone;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_set_user_name;
    }

    /**
     * Passes the arguments bundle this fragment received straight on to SubmitOrderFragment while
     * closing this one, so the order data reaches it unchanged.
     */
    private void placeOrder(){

        Bundle parametres = getArguments();

        mNavigationHandler.closeAndOpenFragment(this,SubmitOrderFragment.class,true,parametres);

    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        mToolbar.setTitle(R.string.set_name_title);
    }

    @Override
    protected void initActions() {
        // Without a non-empty arguments bundle, nothing is filled in, no keyboard is shown and no
        // watcher is added, so the button keeps its layout state.
        if (getArguments() != null && !getArguments().isEmpty()) {

            AccountDetailServerModel accountDetails = Settings.getInstance().getUserAccountDetail();

            String name = accountDetails != null ? accountDetails.getCustomerName() : "";

            // A missing account and a null customer name both end up as an empty field.
            name = name == null ? "" : name;

            mNewUserName.setText(name);

            // Focus is set first because the soft keyboard is shown for the focused view.
            mNewUserName.requestFocus();

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInput(mNewUserName, InputMethodManager.SHOW_IMPLICIT);

            // The watcher is added after setText, so the filled-in name does not update the button
            // until the first edit.
            mNewUserName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mButtonDone.setEnabled(MiscUtils.isUserNameLongEnough(s));

                }
            });
        }
    }

    /**
     * The length check is repeated here because the watcher is not installed when the arguments
     * are empty. A short name sets the error text and stops. A valid name passes null, which
     * clears any earlier error, and then sends the request.
     */
    @OnClick(R.id.okButton) void setNameAndSubmitOrder(){

        String message = null;

        if (!MiscUtils.isUserNameLongEnough(mNewUserName.getText())) {
            message = getString(R.string.set_name_error_required);
        }

        mNameInputLayout.setError(message);

        if (message == null) {

            setName();

        }

    }

    /**
     * The progress bar is hidden again only on the listener's success path or its accepted-failure
     * path.
     */
    private void setName() {
        mProgess.setVisibility(View.VISIBLE);
        mSpiceManager.execute(new ChangeUserNameRequest(mNewUserName.getText().toString()), new SetNameRequestListener());
    }

    protected class SetNameRequestListener extends BaseRequestListener<ResponseServerModel<Void>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Only a failure that checkFailAndContinue accepts closes the fragment, and the event
            // then carries the typed name even though the server did not confirm it.
            if(checkFailAndContinue(spiceException)) {
                EventBus.getDefault().post(new NewUserNameEvent(mNewUserName.getText().toString()));
                mNavigationHandler.closeFragment(SetUserNameFragment.this);
                mProgess.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> result) {

            // Cached account details are updated only when present, as in initActions.
            AccountDetailServerModel accountDetails = Settings.getInstance().getUserAccountDetail();
            if (accountDetails != null) {
                accountDetails.setCustomerName(mNewUserName.getText().toString());
            }

            // Runs after the cached name has been changed and asks Settings to push only the name
            // parameter.
            Settings.getInstance().updateIntercomParamsOnServer(new String[]{"name"});

            EventBus.getDefault().post(new NewUserNameEvent(mNewUserName.getText().toString()));
            mProgess.setVisibility(View.GONE);
            // Moving on to the order comes last, after the event is posted and the progress bar is
            // hidden.
            placeOrder();

        }
    }

}
