/*
 * Form for confirming a delivery address. It fills building, street, town, an optional post code
 * and delivery instructions from an address passed as JSON in the arguments, checks the required
 * fields, and on OK sends an add or an edit request. mExecutionEditAddress blocks a second submit
 * while a request is running. mFlagDeliveryWasCreated chooses between add and edit, and also
 * decides whether a successful add navigates. After a successful request, the address is posted on
 * the EventBus and saved as the current address in Settings. The screen then moves to the menu or
 * to the restaurant list, depending on the app config.
 */
package ie.welvitec.welvitec_android.fragment.deliveryAdresses;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.EditDeliveryAddressEvent;
import ie.welvitec.welvitec_android.event.NewDeliveryAddressEvent;
import ie.welvitec.welvitec_android.event.NotUpdateMapToolBarEvent;
import ie.welvitec.welvitec_android.fragment.BaseDrawerMenuFragment;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.DeliveryRestaurantsFragment;
import ie.welvitec.welvitec_android.misc.DeliveryAddressUtils;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.AppConfigServerModel;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.request.network.AddDeliveryLocationRequest;
import ie.welvitec.welvitec_android.service.request.network.EditDeliveryAdressRequest;
import ie.welvitec.welvitec_android.util.AutoHideErrorTextWatcher;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;

import java.util.HashMap;
import java.util.Map;

public abstract class DeliveryAddressFragment extends BaseDrawerMenuFragment implements View.OnKeyListener {
    /**
     * Argument key under which the address is stored as Gson JSON. openDeliveryFragment reuses the
     * same key when it hands the address to the restaurant list.
     */
    public static final String ARG_DELIVERY_ADDRESS = "deliveryAddress";

    @Bind(R.id.buildingTextInputLayout)
    TextInputLayout mBuildingTextInputLayout;
    @Bind(R.id.buildingEditText)
    EditText mBuildingEditText;
    @Bind(R.id.streetTextInputLayout)
    TextInputLayout mStreetTextInputLayout;
    @Bind(R.id.streetEditText)
    EditText mStreetEditText;
    @Bind(R.id.townTextInputLayout)
    TextInputLayout mTownTextInputLayout;
    @Bind(R.id.townEditText)
    EditText mTownEditText;
    @Bind(R.id.zipCodeTextInputLayout)
    TextInputLayout mZipCodeTextInputLayout;
    @Bind(R.id.zipCodeEditText)
    EditText mZipCodeEditText;
    @Bind(R.id.deliveryInstructionsTextInputLayout)
    TextInputLayout mDeliveryInstructionsTextInputLayout;
    @Bind(R.id.deliveryInstructionsEditText)
    EditText mDeliveryInstructionsEditText;

    /**
     * Address being edited. initActions parses it from the arguments, and updateAddressModel
     * writes the form back into it before each request. updateForm and onOk read it without a null
     * check, so the arguments must supply it.
     */
    protected DeliveryAddressServerModel mAddress;
    /**
     * True while an add or edit request is outstanding. onOk ignores presses while it is set, and
     * the listeners clear it.
     */
    protected boolean mExecutionEditAddress;
    /**
     * Once true, OK sends an edit instead of an add, and a successful add no longer navigates by
     * itself.
     */
    protected boolean mFlagDeliveryWasCreated = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_delivery_address;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.setTitle(R.string.address_Confirm);
    }

    /**
     * Returning false lets every key event continue to the view's default handling. This listener
     * is installed only on the instructions field.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void initActions() {
        if (getArguments() != null) {
            // A missing or empty argument leaves mAddress unchanged, which means null unless a
            // subclass set it.
            String addressJson = getArguments().getString(ARG_DELIVERY_ADDRESS, "");
            if (addressJson != null && !addressJson.isEmpty()) {
                Gson gson = new Gson();
                mAddress = gson.fromJson(addressJson, DeliveryAddressServerModel.class);
            }
        }

        // The post code field is shown, and later required, only when the app config asks for it.
        // Its hint is the config's label, or empty when there is none. Settings must already hold
        // an app config here, because it is read without a null check.
        if (shouldAskZipCode()) {
            mZipCodeTextInputLayout.setVisibility(View.VISIBLE);

            String zipLabel = Settings.getInstance().getAppConfigServerModel().getPostCodeInputLabel();
            mZipCodeTextInputLayout.setHint(zipLabel != null ? zipLabel : "");
        }

        // One watcher instance is shared by the fields and seeded with their layouts. The post
        // code layout is added only when that field is in use.
        AutoHideErrorTextWatcher errorTextWatcher = new AutoHideErrorTextWatcher(mBuildingTextInputLayout, mStreetTextInputLayout, mTownTextInputLayout);
        mBuildingEditText.addTextChangedListener(errorTextWatcher);
        mStreetEditText.addTextChangedListener(errorTextWatcher);
        mTownEditText.addTextChangedListener(errorTextWatcher);

        if (shouldAskZipCode()) {
            errorTextWatcher.addTextInputLayout(mZipCodeTextInputLayout);
            mZipCodeEditText.addTextChangedListener(errorTextWatcher);
        }

        // updateForm must run after mAddress is parsed. It writes every field, including the post
        // code when that field stays hidden.
        updateForm();

        mDeliveryInstructionsEditText.setOnKeyListener(this);
        // Delivery instructions stay on one line: a typed newline is stripped and closes the keyboard
        mDeliveryInstructionsEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, pressing Enter after "Gate 2" produces "Gate 2\n". The text is
                // reset to "Gate 2", the cursor moves to the end at position 6, and the keyboard
                // is hidden. setText fires this watcher again, but the new text contains no
                // newline, so the cycle stops.
                if (s.toString().contains("\n")) {
                    mDeliveryInstructionsEditText.setText(s.toString().replaceAll("\n", ""));
                    mDeliveryInstructionsEditText.setSelection(mDeliveryInstructionsEditText.getText().toString().length());
                    closeKeyboard();
                }
            }
        });
    }

    /**
     * Reads the config on every call, so visibility and validation follow the config as it stands
     * when they run.
     */
    private boolean shouldAskZipCode() {
        return Settings.getInstance().getAppConfigServerModel().shouldShowZipCodeFieldOnDeliveryScreen();
    }

    private void closeKeyboard() {
        // Hides the soft keyboard for whichever view has focus. If no view has focus, nothing
        // happens.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @OnClick(R.id.okButton)
    public void onOk(View v) {
        // The analytics event is logged on every press, even when validation fails or a request is
        // already running.
        Map<String, String> mapDict = new HashMap<>(2);
        mapDict.put("category_key", "Maps");
        mapDict.put("action_key", "Address Confirmed");
        WelvitecEventTracker.getInstance().logEvent("Address Confirmed", mapDict);

        // checkFields runs first and marks every empty required field, even when a request is
        // pending and the press is then ignored.
        if (checkFields() && !mExecutionEditAddress) {
            mExecutionEditAddress = true;
            updateAddressModel();

            // Both request paths send the address with the custom flag set.
            mAddress.setIsCustomAddress(true);
            if (!mFlagDeliveryWasCreated)
                mSpiceManager.execute(new AddDeliveryLocationRequest(mAddress), new AddAddressRequestListener());
            else {
                // The edit path navigates right after queuing the request instead of waiting for
                // its result.
                mSpiceManager.execute(new EditDeliveryAdressRequest(mAddress), new EditAddressRequestListener());
                openDeliveryFragment();
            }
        }
    }

    /**
     * Posts both events first, then navigates. If the config explicitly sets the restaurant list
     * screen to false, it opens the menu for the order type guessed from the address. If the
     * config or that setting is missing or true, it opens the restaurant list. Both destinations
     * receive the address as JSON, under different argument keys. With a null address it does
     * nothing.
     */
    public void openDeliveryFragment() {
        if (mAddress != null) {
            EventBus.getDefault().post(new NotUpdateMapToolBarEvent());
            EventBus.getDefault().post(new EditDeliveryAddressEvent(mAddress));
            AppConfigServerModel config = Settings.getInstance().getAppConfigServerModel();
            if (config != null && config.getDisplayDeliveryRestaurantListScreen() != null && !config.getDisplayDeliveryRestaurantListScreen()) {
                Bundle args = new Bundle();
                int restaurantType = DeliveryAddressUtils.guessOrderType(mAddress);
                args.putInt("restaurantType", restaurantType);
                args.putString("address", new Gson().toJson(mAddress));
                mNavigationHandler.closeAndOpenFragment(this, MenuFragment.class, true, args);
            } else {
                Bundle args = new Bundle();
                args.putString(ARG_DELIVERY_ADDRESS, new Gson().toJson(mAddress));
                mNavigationHandler.closeAndOpenFragment(this, DeliveryRestaurantsFragment.class, true, args);
            }
        }
    }

    /**
     * Checks every required field without stopping at the first failure, so all empty fields get
     * an error at once. For example, if building is "  " and town is empty, both get errors and
     * the result is false. Errors are only set here, never cleared.
     */
    protected boolean checkFields() {
        boolean fieldsAreValid = true;

        boolean buildingValid = true;
        if (!isEmptyField(mBuildingEditText)) {

        } else {
            buildingValid = false;
        }

        if (!buildingValid)
            mBuildingTextInputLayout.setError(getString(R.string.common_Field_Required));

        boolean streetValid = true;
        if (!isEmptyField(mStreetEditText)) {

        } else {
            streetValid = false;
        }


        if (!streetValid)
            mStreetTextInputLayout.setError(getString(R.string.common_Field_Required));

        boolean townValid = true;
        if (!isEmptyField(mTownEditText)) {

        } else {
            townValid = false;
        }

        if (!townValid)
            mTownTextInputLayout.setError(getString(R.string.common_Field_Required));

        boolean zipCodeValid = true;
        if (shouldAskZipCode()) {
            if (!isEmptyField(mZipCodeEditText)) {
                zipCodeValid = true;
            } else {
                zipCodeValid = false;
            }

            if (!zipCodeValid)
                mZipCodeTextInputLayout.setError(getString(R.string.common_Field_Required));
        }

        fieldsAreValid = buildingValid && streetValid && townValid && zipCodeValid;

        return fieldsAreValid;
    }

    /**
     * Trims before testing, so "   " counts as empty and " 12 " does not.
     */
    protected boolean isEmptyField(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * setText fires any text watchers already attached, which in initActions includes the shared
     * error watcher.
     */
    protected void updateForm() {
        mBuildingEditText.setText(mAddress.getBuilding());
        mStreetEditText.setText(mAddress.getStreet());
        mTownEditText.setText(mAddress.getTown());
        mZipCodeEditText.setText(mAddress.getPostCode());
        mDeliveryInstructionsEditText.setText(mAddress.getDeliveryInstructions());
    }

    /**
     * Stores trimmed values, so " Main St " is saved as "Main St". The post code is copied even
     * when its field is hidden.
     */
    protected void updateAddressModel() {
        mAddress.setBuilding(mBuildingEditText.getText().toString().trim());
        mAddress.setStreet(mStreetEditText.getText().toString().trim());
        mAddress.setTown(mTownEditText.getText().toString().trim());
        mAddress.setPostCode(mZipCodeEditText.getText().toString().trim());
        mAddress.setDeliveryInstructions(mDeliveryInstructionsEditText.getText().toString().trim());
    }

    /**
     * Not called within this class. Subclasses supply the request for their own case.
     */
    public abstract RetrofitSpiceRequest getRequest(DeliveryAddressServerModel mAddress);

    public abstract BaseDeliveryRequestListener getDeliveryListener();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Logs the screen view each time the view is created, before delegating to the base
        // implementation.
        Map<String, String> mapDict = new HashMap<>(1);
        mapDict.put("screen_key", "Confirm Address Screen");
        WelvitecEventTracker.getInstance().logEvent("Confirm Address Screen", mapDict);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * On success, the returned data is stored as the address's delivery location id before the
     * address is posted and saved, so both the event and Settings carry the id.
     */
    public class AddAddressRequestListener extends BaseDeliveryRequestListener<Integer> {

        @Override
        public void onRequestSuccess(ResponseServerModel<Integer> deliveryLocation) {
            // Cleared before isSuccess is checked, so a rejected add also re-enables OK.
            mExecutionEditAddress = false;

            if (deliveryLocation.isSuccess()) {
                mAddress.setDeliveryLocationId(deliveryLocation.getData());

                EventBus.getDefault().post(new NewDeliveryAddressEvent(mAddress));
                Settings.getInstance().setCurrentAddress(mAddress);
                mNavigationHandler.loadFirstStepDeliveryRestaurants(mAddress);

                // Navigation happens here only for the first add. When the flag was already set,
                // as in the create subclass, the screen stays where it is.
                if (!mFlagDeliveryWasCreated){
                    mFlagDeliveryWasCreated = true;
                    openDeliveryFragment();
                }
            }
        }
    }

    /**
     * On success it updates the EventBus and Settings, but it never navigates, because onOk has
     * already done that.
     */
    public class EditAddressRequestListener extends BaseDeliveryRequestListener<Void> {
        @Override
        public void onRequestSuccess(ResponseServerModel<Void> deliveryLocation) {
            mExecutionEditAddress = false;
            if (deliveryLocation.isSuccess()) {
                EventBus.getDefault().post(new EditDeliveryAddressEvent(mAddress));
                Settings.getInstance().setCurrentAddress(mAddress);
            }
        }
    }

    /**
     * Shared failure handling: OK is re-enabled only when checkFailAndContinue lets the failure
     * through, and otherwise mExecutionEditAddress stays set. The empty success handler is
     * overridden by both listeners.
     */
    protected class BaseDeliveryRequestListener<T> extends BaseRequestListener<ResponseServerModel<T>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (checkFailAndContinue(spiceException)) {
                mExecutionEditAddress = false;
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<T> deliveryLocation) {

        }
    }


}
