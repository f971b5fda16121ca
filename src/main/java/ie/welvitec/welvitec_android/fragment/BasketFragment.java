/*
 * Runs the checkout basket screen. It groups Basket items into adapter rows with counts, appends
 * VAT and delivery-fee rows, totals the price, and keeps a server-side order in step with the
 * payment account, delivery location, pickup type and pre-order time. initActions reads restaurant
 * details and arguments, starts the payment-account request and calls createOrder; createOrder
 * returns early until a payment model exists, so the payment listener, location callbacks, pickup
 * selection, pre-order dialog and EventBus events call it again. CreateOrderListener posts
 * OrderWasCreated on success, and on failure shows a dialog that closes the screen or redirects
 * it. The request flags, guarded by REQUEST_LOCK, stop location updates from re-sending an order
 * once one was requested.
 */
package ie.welvitec.welvitec_android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.joshdholtz.sentry.Sentry;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.WelvitecApplication;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.BasketAdapter;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.NewDefaultPaymentAccountEvent;
import ie.welvitec.welvitec_android.event.OrderWasCreated;
import ie.welvitec.welvitec_android.event.RecreateOrderEvent;
import ie.welvitec.welvitec_android.event.RestaurantUpdateEvent;
import ie.welvitec.welvitec_android.event.SetDisableMenuButtonEvent;
import ie.welvitec.welvitec_android.event.TimeForUpdateRestaurantsEvent;
import ie.welvitec.welvitec_android.event.UpdateMenuEvent;
import ie.welvitec.welvitec_android.event.VoucherApplyEvent;
import ie.welvitec.welvitec_android.fragment.pickupType.DineInAndTakeOutFragment;
import ie.welvitec.welvitec_android.fragment.pickupType.IPickupTypeButtonsFragment;
import ie.welvitec.welvitec_android.fragment.pickupType.IPickupTypeButtonsHolder;
import ie.welvitec.welvitec_android.fragment.pickupType.TableServiceAndTakeOutFragment;
import ie.welvitec.welvitec_android.fragment.pickupType.TableServiceOnlyFragment;
import ie.welvitec.welvitec_android.fragment.pickupType.TakeOutFragment;
import ie.welvitec.welvitec_android.fragment.profile.SetUserNameFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.DeliveryRestaurantsFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.PickupRestaurantsFragment;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.AccountDetailServerModel;
import ie.welvitec.welvitec_android.model.net.ApplyCodeToOrder;
import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.SaveOrderResponseDmServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.TimeForReorder;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.order.OrderManager;
import ie.welvitec.welvitec_android.service.request.network.GetListPaymentAccount;
import ie.welvitec.welvitec_android.service.request.network.GetProfileDetailsRequest;
import ie.welvitec.welvitec_android.service.request.network.RequireAgeConfirmationForAlcoholOrdersAgreeRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.CurrencyUtil;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.util.GeneralUtils;
import ie.welvitec.welvitec_android.util.MiscUtils;
import ie.welvitec.welvitec_android.util.PreferencesUtils;
import ie.welvitec.welvitec_android.util.ResponseUtil;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE_COMBINATION;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal.CreditCardUtil;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BasketFragment extends BaseDrawerMenuFragment implements LocationSingleton.FlipLocationListener,
        IPickupTypeButtonsHolder {

    /**
     * Argument keys read in initActions. ARG_ADDRESS holds a Gson JSON string of a
     * DeliveryAddressServerModel. The price keys hold doubles, the location id an int, and
     * ARG_ONLY_PREORDER a boolean.
     */
    public static final String ARG_ADDRESS = "address";
    public static final String ARG_DELIVERY_PRICE = "deliveryPrice";
    public static final String ARG_PREV_ORDER_DELIVERY_LOCATION_ID = "location_id";
    public static final String ARG_MIN_PRICE = "min_price";
    public static final String ARG_ONLY_PREORDER = "only_preorder";
    /**
     * Static, so every instance of this fragment shares it. createOrder and both location
     * callbacks synchronize on it while they read or set the order request flags.
     */
    private static final Object REQUEST_LOCK = new Object();
    @Bind(R.id.rvBasket)
    RecyclerView mRecyclerView;

    protected LinearLayoutManager mLayoutManager;

    /**
     * Null until initAdapter first runs. updateAdapter and updateVoucherView check it because
     * createOrder reaches them from initActions before the adapter is built.
     */
    @Nullable
    protected BasketAdapter mAdapter;

    /**
     * Footer row holding the chef-notes field, inflated once in initActions and handed to every
     * new BasketAdapter.
     */
    protected View mFooter;

    @Bind(R.id.allPrice)
    TextView mAllPrice;

    @Bind(R.id.cardName)
    TextView mPaymentName;

    @Bind(R.id.icCard)
    ImageView mIcCard;

    @Bind(R.id.deliverAsap)
    TextView mPreorderView;

    @Bind(R.id.voucherGroup)
    View mVoucherGroup;

    @Bind(R.id.voucherName)
    TextView mVoucherName;

    @Bind(R.id.voucherPrice)
    TextView mVoucherPrice;

    protected View mTitleView;

    protected EditText mChefNotes;

    /**
     * Selected payment account. While it is null, createOrder sends nothing and addVatLikeProduct
     * builds no VAT row. It is set from the account list response or from a
     * NewDefaultPaymentAccountEvent.
     */
    protected PaymentAccountServerModel mPaymentModel;

    /**
     * Voucher on the current order. createOrder clears it and VoucherApplyEvent sets it. The
     * totals add its amount as is, while updateVoucherView shows its absolute value after a minus
     * sign.
     */
    protected ApplyCodeToOrder mVoucher;

    /**
     * Grand total last computed by updateTotalPrice, including the delivery, voucher and VAT rows;
     * it is handed to the submit screen.
     */
    protected double mSummPrice;

    protected DeliveryAddressServerModel mAddress;
    protected CoordinatesServerModel mCoordinatesServerModel;
    // Price for delivery.
    protected double mDeliveryPrice = 0.0;
    /**
     * createOrder falls back to this id only when the address has no delivery location id. Null
     * when no argument supplied one.
     */
    @Nullable
    private Integer mPreviousOrderDeliveryLocationId = null;
    /**
     * Minimum dish total for the order. Removing an item or declining alcohol below it closes the
     * screen; it is 0.0 when no argument gives it.
     */
    protected double mMinPrice = 0.0;
    @Bind(R.id.flagsTop)
    View mFlagsTop;
    @Bind(R.id.flagsBottom)
    View mFlagsBottom;

    /**
     * Empty unless an argument supplies it. It is passed to CurrencyUtil for every formatted price
     * and to the adapter and the submit screen.
     */
    protected String isoCurrencyCode = "";

    /**
     * Delivery-fee row rebuilt by updateAdapter for restaurants without a physical id. It is kept
     * so the totals and the submit screen can read its price.
     */
    protected Basket.SelectedSectionItem mProductDelivery;

    /**
     * VAT row rebuilt by updateAdapter. It is null when the payment account has no card BIN or no
     * restaurant details are stored.
     */
    protected Basket.SelectedSectionItem mProductVat;

    /**
     * Set when changePayment opens the wallet or login screen, so repeated taps open it once.
     * onResume and onResumeFromBackStack clear it.
     */
    private boolean mFlagOpenPayment = false;

    /**
     * Both flags are written under REQUEST_LOCK. createOrder sets the first and clears the second
     * when it sends a request, and a successful response sets the second. Location callbacks only
     * create an order while both are false.
     */
    private boolean orderRequestWasCreated = false;
    private boolean orderResponseWasReceived = false;

    /**
     * A single listener instance receives the result of every createOrder request.
     */
    @NonNull
    private CreateOrderListener mCreateOrderListener = new CreateOrderListener();

    /**
     * Last failure dialog shown. The missing-restaurant branch of createOrder shows a new one only
     * while this is still null.
     */
    private MaterialDialog mDailogdFailCreateOrder = null;

    private AlertDialog dialogNumberPicker = null;

    /**
     * if true, the order is not created on start or on location updates
     */
    private boolean onlyPreorder = false;

    /**
     * Copied from the restaurant's explicit-selection setting. When true, initActions opens the
     * time picker at once and skips the direct alcohol check.
     */
    private boolean openPreorderOptionsDialog = false;

    /**
     * Guards against opening the next screen more than once.
     */
    private boolean mIsNextScreenOpened = false;
    /**
     * Payment kinds the restaurant accepts. They filter the account list and are passed to the
     * wallet screen; both stay false when no restaurant details are stored.
     */
    private boolean acceptCardOrder = false;
    private boolean acceptCashOrder = false;

    /**
     * Per-instance lock around loops over the shared Basket product list. It only keeps this
     * fragment's own loops and removals apart.
     */
    private final Object BASKET_PRODUCTS_LOCK = new Object();
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_basket;
    }

    /**
     * Created in initActions. The order failure handlers and the pickup callbacks use it, so they
     * rely on initActions having run.
     */
    private PreOrderViewDirector preOrderViewDirector;

    /**
     * Shows the pickup-type buttons child that matches the restaurant's combination; for example,
     * DINE_IN_AND_TAKE_OUT gives a DineInAndTakeOutFragment. Any other combination throws
     * IllegalArgumentException. Once the child exists, createOrder and navigateToSubmitScreen
     * treat the order as a pickup order.
     */
    private void addPickupLocationTypeView(@NonNull PICKUP_TYPE_COMBINATION type) {
        Fragment f;

        switch (type) {
            case TAKE_OUT_ONLY:
                f = new TakeOutFragment();
                break;
            case TABLE_SERVICE_ONLY:
                f = new TableServiceOnlyFragment();
                break;
            case DINE_IN_AND_TAKE_OUT:
                f = new DineInAndTakeOutFragment();
                break;
            case TABLE_SERVICE_AND_TAKE_OUT:
                f = new TableServiceAndTakeOutFragment();
                break;
            default:
                throw new IllegalArgumentException(String.format("unsupported type: %s", type.name()));
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A child of the same kind restored with the screen is kept, with its table number.
        Fragment current = fm.findFragmentById(R.id.pickup_types_buttons_holder);
        if (current == null || current.getClass() != f.getClass()) {
            ft.replace(R.id.pickup_types_buttons_holder, f);
        }
        // Every combination except take-out only hides the divider under the voucher row. This is
        // skipped when the fragment has no view yet.
        if (type != PICKUP_TYPE_COMBINATION.TAKE_OUT_ONLY) {
            View v = getView();
            if (v != null) {
                v.findViewById(R.id.dividerVoucherBottom).setVisibility(View.GONE);
            }
        }
        // Committed even when nothing was replaced; the transaction is then empty.
        ft.commit();
    }

    /**
     * Returns the child in the pickup holder, or null when there is none; callers take null to
     * mean a delivery order. A child of any other type throws IllegalStateException.
     */
    @Nullable
    private IPickupTypeButtonsFragment pickupTypeButtons() {
        Fragment f = getChildFragmentManager().findFragmentById(R.id.pickup_types_buttons_holder);
        final IPickupTypeButtonsFragment fragment;
        if (f == null) {
            fragment = null;
        } else if (f instanceof IPickupTypeButtonsFragment) {
            fragment = (IPickupTypeButtonsFragment) f;
        } else {
            throw new IllegalStateException("this fragment should implement IPickupTypeButtonsFragment interface");
        }
        return fragment;
    }

    /**
     * Order matters here. The arguments and address are read first because setToolbarTitle and
     * createOrder use them. The first createOrder returns early whenever no payment model is set
     * yet. initAdapter runs before the payment and voucher views so that the adapter exists when
     * its voucher button is toggled.
     */
    @Override
    protected void initActions() {

        Map<String, String> event = new HashMap<>(1);
        event.put("screen_key", "Checkout Screen");
        WelvitecEventTracker.getInstance().logEvent("Checkout Screen", event);
        TintBackgroundColor(getActivity(), mFlagsTop.getBackground(), R.color.background_light);

        // current pre-order key
        String currentPreOrderKey = Basket.getInstance().getPreorderKey();

        // preorder time picker and view director
        preOrderViewDirector = new PreOrderViewDirector(mPreorderView, currentPreOrderKey, getActivity());
        // Picking a time in the dialog runs the alcohol check and then rebuilds the order. The
        // dialog has already written the new key into Basket, where createOrder reads it.
        preOrderViewDirector.setOnPreOrderTimeSelectedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // recreate the order.
                checkForAlcohol(new Runnable() {

                    @Override
                    public void run() {
                        createOrder();
                    }

                });
            }

        });

        RestaurantDetailsDBService mRestaurantDetailsDBService = DaoServiceFactory.getInstance()
                .getService(RestaurantDetailsDBService.class);
        // Restaurant details come from the local database. Null details leave both payment flags
        // false, hide the pre-order button and add no pickup buttons.
        RestaurantDetails restaurantDetails = mRestaurantDetailsDBService.readByRestaurant(Basket.getInstance().getRestaurant());

        if (restaurantDetails != null) {
            acceptCardOrder = restaurantDetails.getAcceptCardOrders();
            acceptCashOrder = restaurantDetails.getAcceptCashOrders();
        }

        if (getArguments() != null) {
            // Gson returns null for a null string, and the fallback below then replaces a null
            // address with the current one from Settings.
            mAddress = new Gson().fromJson(getArguments().getString(ARG_ADDRESS), DeliveryAddressServerModel.class);
            // getDouble gives 0.0 for a missing key, so an absent value means no delivery price
            // and no minimum.
            mDeliveryPrice = getArguments().getDouble(ARG_DELIVERY_PRICE);
            // The id is read only when the key is present, so a missing id stays null instead of
            // becoming 0.
            if (getArguments().containsKey(ARG_PREV_ORDER_DELIVERY_LOCATION_ID)) {
                mPreviousOrderDeliveryLocationId = getArguments().getInt(ARG_PREV_ORDER_DELIVERY_LOCATION_ID);
            }
            isoCurrencyCode = getArguments().getString(Settings.ARG_ISO_CURRENCY_CODE_KEY, "");
            mMinPrice = getArguments().getDouble(ARG_MIN_PRICE);
            onlyPreorder = getArguments().getBoolean(ARG_ONLY_PREORDER, false);
        }

        if(mAddress==null){
            mAddress = Settings.getInstance().getCurrentAddress();
        }


        setToolbarTitle();

        LocationSingleton.getInstance().addLocationListener(this);

        // Seeds coordinates from the last GPS fix. Without one, mCoordinatesServerModel stays null
        // until onLocationChanged or connectionGPSResumed fills it.
        if (LocationSingleton.getInstance().isGPSLocationExist()) {
            mCoordinatesServerModel = new CoordinatesServerModel(
                    LocationSingleton.getInstance().getLocation().getLatitude(),
                    LocationSingleton.getInstance().getLocation().getLongitude());
        }

        // Accounts are fetched only when none is chosen yet. The response picks one, rebuilds the
        // rows and calls createOrder again.
        if (mPaymentModel == null) {
            mSpiceManager.execute(new GetListPaymentAccount(), new GetPaymentsAccountsListener());
        }
        // With ARG_ONLY_PREORDER set, no order is sent here or from location updates. It then
        // waits for a picked time, a pickup selection or an event.
        if (!onlyPreorder) {
            // create order
            createOrder();
        }
        // Set the Basket in layout manager
        mRecyclerView.setHasFixedSize(true);
        // mCanScroll defaults to false, so this manager reports that the list cannot scroll
        // vertically unless setCanScroll(true) is called.
        mLayoutManager = new CustomLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Footer
        mFooter = LayoutInflater.from(getActivity()).inflate(R.layout.footer_basket_field_for_text, mRecyclerView, false);
        mChefNotes = (EditText) mFooter.findViewById(R.id.notesForChef);

        String chefHint = Settings.getInstance().getChefNoteHint();
        final TextInputLayout chefNoteLayout = (TextInputLayout) mFooter.findViewById(R.id.chefNoteLayout);
        chefNoteLayout.setHint(chefHint);
        mChefNotes.setHint(chefHint);

        // A null setting leaves openPreorderOptionsDialog false.
        if (restaurantDetails != null && restaurantDetails.getPreorderTimesRequireExplicitSelect() != null) {
            openPreorderOptionsDialog = restaurantDetails.getPreorderTimesRequireExplicitSelect();
        }

        if (restaurantDetails != null && restaurantDetails.getChefNote() != null) {
            mChefNotes.setText(restaurantDetails.getChefNote());
        }

        // Pickup buttons appear only when the restaurant declares a pickup location type. Its
        // codes are mapped to one combination.
        if (restaurantDetails != null && restaurantDetails.getPickupLocationType() != null) {
            int[] codes = restaurantDetails.getPickupLocationTypeCodes();
            final PICKUP_TYPE_COMBINATION type = PICKUP_TYPE_COMBINATION.fromValue(codes);
            addPickupLocationTypeView(type);
        }

        // With pre-order times, the button shows the time for the stored key, or the first time.
        // With none, the button is hidden.
        if (restaurantDetails != null && restaurantDetails.getTimesForPreorderIfConsist() != null
                && restaurantDetails.getTimesForPreorderIfConsist().size() > 0) {
            final List<TimeForReorder> timeForReorders = restaurantDetails.getTimesForPreorderIfConsist();
            preOrderViewDirector.setInitialPreOrderText(timeForReorders);
        } else {
            if(onlyPreorder){

            }
            preOrderViewDirector.hide();
        }

        mChefNotes.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Newlines are stripped so that Enter acts as done: the text is reset without
                // them, the cursor moves to the end, a note event is logged and the keyboard
                // closes. setText fires this watcher again, but that pass finds no newline and
                // stops.
                if (s.toString().contains("\n")) {
                    mChefNotes.setText(s.toString().replaceAll("\n", ""));
                    mChefNotes.setSelection(mChefNotes.getText().toString().length());

                    Map<String, String> event = new HashMap<>(2);
                    event.put("category_key", "Orders");
                    event.put("action_key", "Add Note");
                    WelvitecEventTracker.getInstance().logEvent("Add Note", event);

                    closeKeyboard();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Need call call once for reinitialize all price and components
        initAdapter();

        updatePaymentAccountView();

        updateVoucherView();

        // An explicit-selection restaurant opens the picker first, and the alcohol check then runs
        // through the listener set above once a time is chosen. Otherwise the check runs now with
        // nothing to do afterwards.
        if (openPreorderOptionsDialog) {
            preOrderViewDirector.openNumberPickerPreOrder();
        } else {
            checkForAlcohol(null);
        }

        getView().findViewById(R.id.pickup_types_buttons_holder);

    }

    /**
     * check if there are any products in the basket which are alcohol, give dialog and ask the
     * correct age to buying theme. If no dialog is displayed, move to next.
     *
     * @param afterDone Runnable, which open next screen or null.
     */
    private void checkForAlcohol(@Nullable final Runnable afterDone) {

        AccountDetailServerModel account = Settings.getInstance().getUserAccountDetail();

        final List<Basket.SelectedSectionItem> allProducts = Basket.getInstance().getProducts();
        final List<Basket.SelectedSectionItem> alcoholProducts = new ArrayList<>(0);

        for (Basket.SelectedSectionItem i : allProducts) {
            // An item counts as alcohol only when its flag is non-null and true.
            boolean isAlcohol = i.getSectionItem().getAlcohol() != null && i.getSectionItem().getAlcohol();
            if (isAlcohol) {
                alcoholProducts.add(i);
            }
        }

        // The prompt shows only when there is alcohol and the account's confirmation data asks for
        // it. Each && stops at the first false, so the later lines never read a null account or
        // null data.
        boolean ok = alcoholProducts.size() > 0;
        ok = ok && account != null;
        ok = ok && account.getRequireAgeConfirmationForAlcoholOrdersData() != null;
        ok = ok && account.getRequireAgeConfirmationForAlcoholOrdersData().DisplayConfirmationPrompt;

        if (ok) {
            String messageText = account.getRequireAgeConfirmationForAlcoholOrdersData().MessageText;
            String okText = account.getRequireAgeConfirmationForAlcoholOrdersData().ConfirmButtonText;
            String cancelText = account.getRequireAgeConfirmationForAlcoholOrdersData().DenyButtonText;

            new MaterialDialog.Builder(getActivity())
                    .content(messageText)
                    .positiveText(okText)
                    .negativeText(cancelText)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // Agreement is reported to the server, and its listener then reloads
                            // the account details. afterDone runs at once without waiting for that
                            // response.
                            mSpiceManager.execute(new RequireAgeConfirmationForAlcoholOrdersAgreeRequest(), new RequireAgeConfirmationAgreeListener());
                            if (afterDone != null) {
                                afterDone.run();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                            // Declining removes every alcohol item; removeAll matches by equals.
                            // Rows and then totals are rebuilt.
                            Basket.getInstance().getProducts().removeAll(alcoholProducts);
                            updateAdapter();
                            updateTotalPrice();

                            double mSumPrice = Basket.getInstance().getAllDishesPrice();
                            // If the dishes that remain fall below the minimum, the screen closes
                            // and afterDone never runs. Example: minimum 10.00 with 8.00 left
                            // closes the screen. Otherwise afterDone runs, or without one the order
                            // is re-created without the alcohol.
                            if (mSumPrice < mMinPrice) {
                                mNavigationHandler.closeFragment(BasketFragment.this);
                            } else {
                                if (afterDone != null) {
                                    afterDone.run();
                                } else {
                                    createOrder();
                                }
                            }

                        }
                    })
                    .show();

        } else {
            // With no prompt, afterDone runs straight away; a null afterDone means nothing more
            // happens.
            if (afterDone != null) {
                afterDone.run();
            }
        }

    }

    /**
     * On a successful agree response, requests fresh profile details. GetAccountDetailsListener
     * stores them in Settings, where the next checkForAlcohol reads them.
     */
    private class RequireAgeConfirmationAgreeListener extends BaseRequestListener<ResponseServerModel<Void>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (!checkFailAndContinue(spiceException)) {

            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> tResponseServerModel) {
            if (tResponseServerModel != null && tResponseServerModel.isSuccess()) {

                // update account information
                mSpiceManager.execute(new GetProfileDetailsRequest(WelvitecApplication.getContext()), new GetAccountDetailsListener());

            }
        }
    }

    /**
     * Stores the fetched account only when the response succeeded and carries data. A failure
     * leaves the previous account in Settings.
     */
    private class GetAccountDetailsListener extends BaseRequestListener<ResponseServerModel<AccountDetailServerModel>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (!checkFailAndContinue(spiceException)) {

            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<AccountDetailServerModel> tResponseServerModel) {
            if (tResponseServerModel != null && tResponseServerModel.isSuccess() && tResponseServerModel.getData() != null) {
                AccountDetailServerModel model = tResponseServerModel.getData();
                Settings.getInstance().setUserAccountDetail(model);
            }
        }
    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    private void closeKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returning to this screen with an empty basket closes it at once; the basket is checked under
     * the products lock. Otherwise the title is rebuilt, the one-shot navigation flags reset and
     * the voucher row refreshed.
     */
    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
        synchronized (BASKET_PRODUCTS_LOCK) {
            if (Basket.getInstance().getProducts().size() == 0 && mNavigationHandler != null) {
                mNavigationHandler.closeFragment(this);
                return;
            }
        }
        setToolbarTitle();
        mFlagOpenPayment = false;
        mIsNextScreenOpened = false;
        updateVoucherView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
        mFlagOpenPayment = false;
        mIsNextScreenOpened = false;
    }

    /**
     * Sets the toolbar title from the current address.
     */
    @Override
    protected void setToolbarTitle() {
        // A title is built only while the last opened fragment tag is not the wallet, new-card or
        // submit screen. Each tag is matched by prefix, so those screens keep their own toolbar.
        // On the submit screen the navigation icon is removed instead. Without an address nothing
        // changes.
        if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(WalletFragment.class.getSimpleName())
                && !mNavigationHandler.getLastOpenedFragmentTag().startsWith(NewCardFragment.class.getSimpleName())
                && !mNavigationHandler.getLastOpenedFragmentTag().startsWith(SubmitOrderFragment.class.getSimpleName())) {
            if (mAddress == null) {
                return;
            }
            super.setToolbarTitle();
            mTitleView = getActivity().getLayoutInflater().inflate(R.layout.tool_bar_title, null);
            TextView textView = ((TextView) mTitleView.findViewById(R.id.titleBar));

            // A null or zero delivery location id means a pickup order, which gets a fixed title
            // with no click action. Otherwise the underlined building and street open the map
            // centred on the current delivery point.
            if (mAddress.getDeliveryLocationId() == null || mAddress.getDeliveryLocationId() == 0) {
                textView.setText(R.string.pickup_Title_Basket);
                mTitleView.setOnClickListener(null);
            } else {
                textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); // create underline
                // Building and street are joined by a space. With no building, the title starts
                // with a space, e.g. " Main St".
                textView.setText("");
                if (mAddress.getBuilding() != null) {
                    textView.setText(mAddress.getBuilding());
                }
                if (mAddress.getStreet() != null) {
                    textView.setText(textView.getText().toString() + " " + mAddress.getStreet());
                }

                mTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Added for save current stat map and open current delivery point
                        if (mAddress != null && mAddress.getDeliveryLocationId() != null) {
                            bundle.putInt("currentDeliveryId", mAddress.getDeliveryLocationId());
                        }
                        if (mNavigationHandler != null) {
                            mNavigationHandler.openRootFragment(MapFragment.class, bundle);
                        }
                    }
                });
            }
            mToolbar.addView(mTitleView);
        } else if (mNavigationHandler.getLastOpenedFragmentTag().startsWith(SubmitOrderFragment.class.getSimpleName())) {
            mToolbar.setNavigationIcon(null);
        }
    }

    /**
     * Collapses the basket into display rows. Items that are equal by equals and have the same
     * option set share one row, and mapSameDishes stores that row's count under its index.
     * Example: a basket [A, A, B, A'], where A' is A with other options, gives rows A×2, B×1 and
     * A'×1. The VAT row and the delivery row follow with count 1.
     */
    private void updateAdapter() {
        List<Basket.SelectedSectionItem> productsWithoutDublicate = new ArrayList<>();
        // Save [index, count] data
        Map<Integer, Integer> mapSameDishes = new HashMap<>();

        // Put all product fo fake adapter - withOut dublicate and count same products
        synchronized (BASKET_PRODUCTS_LOCK) {
            for (Basket.SelectedSectionItem product : Basket.getInstance().getProducts()) {

                // add first item
                if (productsWithoutDublicate.size() == 0) {
                    productsWithoutDublicate.add(product);
                    mapSameDishes.put(productsWithoutDublicate.size() - 1, 1);
                } else { // products list not empty
                    if (productsWithoutDublicate.contains(product)) { // Check if contains
                        boolean flagAddNewProduct = false;
                        // The loop breaks on the first row that matches by both equals and
                        // options. Every other row sets the flag, so a loop that ends without a
                        // break adds a new row.
                        for (int i = 0; i < productsWithoutDublicate.size(); i++) {
                            // if differents names find new contains item in Data
                            if (productsWithoutDublicate.get(i).equals(product)) {
                                // if different selected option or quantity
                                if (!equalsListSelectedOption(productsWithoutDublicate.get(i).getSelectedItemOptions(), product.getSelectedItemOptions())) {
                                    flagAddNewProduct = true; // flag for create new element
                                } else {
                                    flagAddNewProduct = false; // not need create new element
                                    mapSameDishes.put(i, mapSameDishes.get(i) + 1); // change count
                                    break;
                                }
                            } else { // if different names
                                flagAddNewProduct = true; // need add new item in adapter
                            }
                        }
                        if (flagAddNewProduct) {
                            productsWithoutDublicate.add(product);
                            mapSameDishes.put(productsWithoutDublicate.size() - 1, 1);
                        }
                    } else { // if not contain this product
                        productsWithoutDublicate.add(product);
                        mapSameDishes.put(productsWithoutDublicate.size() - 1, 1);
                    }
                }
            }
        }

        // Add fake service field
        if (Basket.getInstance().getRestaurant() != null) {
            RestaurantDetailsDBService mRestaurantDetailsDBService = DaoServiceFactory.getInstance()
                    .getService(RestaurantDetailsDBService.class);
            RestaurantDetails restaurantDetails = mRestaurantDetailsDBService.readByRestaurant(Basket.getInstance().getRestaurant());
            if (restaurantDetails != null) {
                // addVatLikeProduct returns null without a card BIN, and a VAT of zero or less
                // adds no row. mProductVat still keeps whatever was returned, and updateTotalPrice
                // adds it.
                mProductVat = addVatLikeProduct();
                if (mProductVat != null && mProductVat.getSectionItem() != null &&
                        mProductVat.getSectionItem().getPrice() > 0.0) {
                    productsWithoutDublicate.add(mProductVat);
                    mapSameDishes.put(productsWithoutDublicate.size() - 1, 1);
                }
            }
            Long physicalId = Basket.getInstance().getRestaurant().getPhysicalRestaurantId();
            // A null or zero physical restaurant id is treated as delivery and gets a delivery-fee
            // row, even when the fee is 0.
            if (physicalId == null || physicalId == 0) {
                mProductDelivery = addDeliveryLikeProduct();
                if (mProductDelivery != null) {
                    productsWithoutDublicate.add(mProductDelivery);
                    mapSameDishes.put(productsWithoutDublicate.size() - 1, 1);
                }
            }
        }

        // The grouped rows and counts replace the adapter's data. Before initAdapter, only the VAT
        // and delivery fields are refreshed.
        if (mAdapter != null) {
            mAdapter.swapData(productsWithoutDublicate, mapSameDishes);
        }
    }

    /**
     * Creates a fresh adapter on each call, attaches the footer and the voucher button handler,
     * then fills the rows and total. deleteItem removes one basket entry that matches the row by
     * equals and options. It then closes the screen when the basket is empty or below the minimum;
     * otherwise it re-creates the order and rebuilds the adapter.
     */
    private void initAdapter() {
        // Set adapter for the Basket
        mAdapter = new BasketAdapter(mRecyclerView, new BasketAdapter.BasketAdapterListener() {

            @Override
            public void deleteItem(int position) {
                Basket.SelectedSectionItem dataByposition = mAdapter.getDataByPosition(position);
                if (dataByposition != null) {
                    synchronized (BASKET_PRODUCTS_LOCK) {
                        for (int i = 0; i < Basket.getInstance().getProducts().size(); i++) {
                            Basket.SelectedSectionItem sectionItem = Basket.getInstance().getProducts().get(i);
                            if (sectionItem.equals(dataByposition)) {
                                if (equalsListSelectedOption(sectionItem.getSelectedItemOptions(),
                                        dataByposition.getSelectedItemOptions())) {
                                    // Only the first matching entry is removed, so a row with
                                    // count 3 drops to 2. The return right after ends the loop
                                    // over the list that was just changed.
                                    Basket.getInstance().getProducts().remove(i);
                                    // log to welvitec events tracker
                                    Map<String, String> event = new HashMap<>(2);
                                    event.put("category_key", "Orders");
                                    event.put("action_key", "Remove Item");
                                    event.put("label_key", sectionItem.getSectionItem().getName());
                                    WelvitecEventTracker.getInstance().logEvent("Remove Item", event);
                                    // Example: with a minimum of 10.00 and 9.50 of dishes left,
                                    // the screen closes. At exactly 10.00 it stays, because the
                                    // test is strictly greater.
                                    if (((mMinPrice > Basket.getInstance().getAllDishesPrice())
                                            || Basket.getInstance().getProducts().size() == 0)) {
                                        if (mNavigationHandler != null) {
                                            mNavigationHandler.closeFragment(BasketFragment.this);
                                        }
                                    } else {
                                        createOrder();
                                        initAdapter();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemLongClick(int position) {
            }

        }, mFooter, isoCurrencyCode);
        // Set open voucher screen
        mAdapter.setOnAddVoucherButtonClickListener(onCheckoutHaveVoucher);

        mRecyclerView.setAdapter(mAdapter);

        updateAdapter();
        updateTotalPrice();
    }

    /**
     * Removes the listener added in initActions, so LocationSingleton stops calling into this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationSingleton.getInstance().deleteListener(this);
    }

    /**
     * Call when:
     * - location was loaded;
     * - payment view was loaded.
     * New call possible when:
     * - user returns to this screen after paymentAccounts in {@link WalletFragment}.
     */
    private void createOrder() {
        
        // With no payment account, nothing is sent. GetPaymentsAccountsListener or
        // NewDefaultPaymentAccountEvent calls this again once one is set.
        if (mPaymentModel == null) {
            return;
        }

        // A missing restaurant is reported to Sentry and gets a dialog whose OK closes the screen.
        // The dialog is shown only while no failure dialog is stored yet.
        if (Basket.getInstance().getRestaurant() == null) {
            if (mDailogdFailCreateOrder == null) {
                Sentry.captureMessage("Cannot create order - restaurant is null", Sentry.SentryEventLevel.ERROR);
//                 should not happen, meaning that a bug is present somewhere in the FLOW UI
                mDailogdFailCreateOrder = showUserMessage(getString(R.string.basket_Error_Create_Order),
                        new MaterialDialog.SingleButtonCallback() {
//                            should always close this current basket
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (mNavigationHandler != null) {
                                    mNavigationHandler.closeFragment(BasketFragment.this);
                                }
                                dialog.dismiss();
                            }
                        }, false);
            }
            return;
        }

        // Each new order drops any applied voucher, so its row hides and the total is recomputed
        // before the request goes out.
        mVoucher = null;
        updateVoucherView();
        updateTotalPrice();

        // Set location
        int deliveryLocationId = 0;
        // Example: an address with delivery id 42 sends 42. Without one, the previous order's id
        // is used, and with neither, 0 is sent.
        if (mAddress != null && mAddress.getDeliveryLocationId() != null) {
            deliveryLocationId = mAddress.getDeliveryLocationId();
        } else if (mPreviousOrderDeliveryLocationId != null) {
            deliveryLocationId = mPreviousOrderDeliveryLocationId;
        }

        final IPickupTypeButtonsFragment pickupButtons = pickupTypeButtons();
        final boolean isPickupOrder = pickupButtons != null;
        final Integer pickupLocationId;
        final Integer pickupTypeCode;

        // A pickup order sends the child's type code and location id; a delivery order sends null
        // for both.
        if (isPickupOrder) {

            pickupLocationId = pickupButtons.getPickupLocationId();

            final PICKUP_TYPE pickupType = pickupButtons.getPickupType();
            pickupTypeCode = pickupType.code();

            if (pickupType == PICKUP_TYPE.TABLE_SERVICE && pickupLocationId == null) {
                // nothing is selected(table interface only)
                return;
            }

        } else {
            pickupLocationId = null;
            pickupTypeCode = null;
        }

        // Set payment method
        int paymentAccountId = mPaymentModel.getPaymentAccountId();

        // Holding REQUEST_LOCK while the key is ensured, the request sent and the flags set keeps
        // the location callbacks from seeing the flags half-updated.
        synchronized (REQUEST_LOCK) {

            // A) ensure we have correct date-string
            RestaurantDetailsDBService mRestaurantDetailsDBService = DaoServiceFactory.getInstance()
                    .getService(RestaurantDetailsDBService.class);
            RestaurantDetails restaurantDetails = mRestaurantDetailsDBService.readByRestaurant(Basket.getInstance().getRestaurant());

            // Without stored restaurant details no request is sent.
            if (restaurantDetails != null) {
                List<TimeForReorder> preOrderOptions = restaurantDetails.getTimesForPreorderIfConsist();
                Boolean forceOptionSelection = restaurantDetails.getPreorderTimesRequireExplicitSelect();
                ensurePreOrderKeyIsNotNull(preOrderOptions, forceOptionSelection);

                // B) do request
                final String preOrderKey = Basket.getInstance().getPreorderKey();
                // The key stays null only when the restaurant forces an explicit choice and offers
                // times. The request then waits for the pre-order dialog.
                if (preOrderKey != null) {
                    OrderManager.getInstance().createOrder(
                            mCoordinatesServerModel,
                            deliveryLocationId,
                            paymentAccountId,
                            pickupTypeCode,
                            pickupLocationId,
                            preOrderKey,
                            mCreateOrderListener);
                    // Marks a request as sent. The response handler sets orderResponseWasReceived
                    // again only on success.
                    orderRequestWasCreated = true;
                    orderResponseWasReceived = false;
                }
            }

        }

    }

    /**
     * Ensures the pre-order key in the Basket is not null.<br>
     * If the key is null and the service doesn't require an explicit selection (or there are no
     * pre-order times), it is set to the first pre-order time, or to the current UTC time when
     * there are none. Otherwise it stays null until the user picks a time.
     */
    private void ensurePreOrderKeyIsNotNull(
            @Nullable List<TimeForReorder> preOrderOptions,
            @Nullable Boolean forceOptionSelection) {

        String preOrderTimeKey = Basket.getInstance().getPreorderKey();
        if (preOrderTimeKey == null) {
            // A null forceOptionSelection counts as false, so the key is filled in. Example:
            // options [T1, T2] store T1's key, and an empty list stores the current UTC time.
            final boolean haveOptions = preOrderOptions != null && preOrderOptions.size() > 0;

            // unless explicit selection is requested by service AND pre-order times exist
            if (!(forceOptionSelection != null && haveOptions && forceOptionSelection)) {
                // set preorderKey to the first pre-order time
                if (haveOptions) {
                    preOrderTimeKey = preOrderOptions.get(0).getOrderTimeKey();
                } else {
                    // set preorderKey to the current time
                    preOrderTimeKey = GeneralUtils.currentTimeUtcFormatted();
                }
                Basket.getInstance().setPreorderKey(preOrderTimeKey);
            }
        }
    }

    /**
     * The positive button opens the system location settings through the LOCATION_SOURCE_SETTINGS
     * action. The negative button only closes the dialog.
     */
    private void showDialogErrorLocation() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.error_No_Location_Title)
                .content(R.string.error_No_Location_Message)
                .positiveText(getString(R.string.ok_Big))
                .negativeText(getString(R.string.cancel_Big))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent callGPSSettingIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        getActivity().startActivity(callGPSSettingIntent);
                    }
                })
                .show();
    }

    /**
     * Handles every createOrder response. Failures that checkFailAndContinue lets through are
     * sorted: a Retrofit cause has its server body read, a cancellation is ignored, and anything
     * else is unrecoverable. Results that arrive after the fragment is detached are dropped.
     */
    public class CreateOrderListener
            extends BaseRequestListener<ResponseServerModel<SaveOrderResponseDmServerModel>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (!isAdded()) {
                // do not handle result - fragment has gone
                return;
            }

            if (checkFailAndContinue(spiceException)) {
                if (spiceException != null && spiceException.getCause() != null && spiceException.getCause() instanceof RetrofitError) {
                    RetrofitError error = (RetrofitError) spiceException.getCause();
                    onRetrofitError(error);
                } else if (spiceException != null && spiceException instanceof RequestCancelledException) {
                    onRequestCancelledException();
                } else {
                    onUnrecoverableError(spiceException);
                }
            }
        }

        private void onRequestCancelledException() {
        }

        /**
         * Tries to read the server's response model from the HTTP error.
         */
        private void onRetrofitError(RetrofitError error) {

            // try to get json from server error, if possible
            Response response = error.getResponse();
            // A missing or empty body cannot be parsed, so it is treated as unrecoverable.
            String jsonResponse = ResponseUtil.toString(response);
            if (jsonResponse == null || jsonResponse.isEmpty()) {
                onUnrecoverableError(error);
                return;
            }

            try {

                Gson gson = new Gson();
                // An error body that parses and does not ask for a restaurant reload goes to
                // onRequestSuccess. A user message in it is then shown like a normal failure
                // response.
                ResponseServerModel<SaveOrderResponseDmServerModel> model =
                        gson.fromJson(jsonResponse, ResponseServerModel.class);

                if (model == null) {
                    onUnrecoverableError(error);
                    return;
                }

                // A null reload flag counts as false.
                boolean shouldReloadRestaurants = model.getReloadRestaurant() != null && model.getReloadRestaurant();
                if (shouldReloadRestaurants) {
                    onReloadRestaurant(model.getUserMessage());
                } else {
                    onRequestSuccess(model);
                }

            } catch (JsonSyntaxException e) {
                onUnrecoverableError(error);
            }

        }

        /**
         * @param message from server
         */
        private void onReloadRestaurant(@Nullable String message) {

            // Tells the menu and restaurant lists to refresh and closes the pre-order picker
            // before the server's message is shown.
            sendMessageToUpdateRestaurantsAndMenu();
            preOrderViewDirector.dismissDialogs();

            mDailogdFailCreateOrder =
                    showUserMessage(message,
                            new MaterialDialog.SingleButtonCallback() {

                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    if (mNavigationHandler != null) {

                                        // On OK, with no stored address the user goes to the map.
                                        // Otherwise the user goes to the delivery list or the
                                        // pickup list, depending on whether the basket restaurant
                                        // has a positive physical id.
                                        final DeliveryAddressServerModel address = Settings.getInstance().getCurrentAddress();
                                        if (address == null) {
                                            mNavigationHandler.openRootFragment(MapFragment.class, null);
                                        } else {
                                            final Restaurant r = Basket.getInstance().getRestaurant();
                                            final Long rid = r.getPhysicalRestaurantId();
                                            final boolean isCollecting = rid != null && rid > 0;
                                            final boolean shouldGoDelivery = !isCollecting;
                                            navigateToRestaurantsListScreen(shouldGoDelivery, r);
                                        }

                                    }

                                    dialog.dismiss();
                                }

                            }, false);

        }

        /**
         * Clears the back stack and opens a root chain made of the chosen list screen and
         * MapFragment. It passes the current delivery id when known and the basket restaurant as
         * JSON under the key "deliveryAddress".
         */
        private void navigateToRestaurantsListScreen(boolean shouldGoDelivery,
                                                     @NonNull Restaurant r) {
            Bundle args = new Bundle();
            if (mAddress.getDeliveryLocationId() != null) {
                args.putInt("currentDeliveryId",
                        mAddress.getDeliveryLocationId());
            }
            args.putString("deliveryAddress", new Gson().toJson(r));

            final Class<? extends BaseFragment> listScreenClass;
            if (shouldGoDelivery) {
                listScreenClass = DeliveryRestaurantsFragment.class;
            } else {
                listScreenClass = PickupRestaurantsFragment.class;
            }

            ArrayList<Class<? extends BaseFragment>> fgs = new ArrayList<>(1);
            fgs.add(MapFragment.class);

            mNavigationHandler.clearBackStack();
            mNavigationHandler.openRootFragmentsChain(listScreenClass, fgs, true, args);
        }

        /**
         * @param error of unrecoverable type - e.g. not expected http error to parse
         */
        private void onUnrecoverableError(Exception error) {
            // Refreshes the lists, closes the picker, and shows the generic failure dialog whose
            // OK closes the basket, then reports the error to Sentry.
            sendMessageToUpdateRestaurantsAndMenu();
            preOrderViewDirector.dismissDialogs();

            mDailogdFailCreateOrder = showUserMessage(getString(R.string.basket_Error_Create_Order),
                    new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (mNavigationHandler != null) {
                                mNavigationHandler.closeFragment(BasketFragment.this);
                            }
                            dialog.dismiss();
                        }

                    }, false);
            Sentry.captureException(error, "unrecoverable error while creating order");
        }

        /**
         * There are three outcomes. Success marks the response received and posts OrderWasCreated
         * when data is present. A failure with a user message shows it and closes the screen on
         * OK, and a failure without one shows the generic error. Both failure cases refresh lists
         * and menus and report to Sentry.
         */
        @Override
        public void onRequestSuccess(final ResponseServerModel<SaveOrderResponseDmServerModel> response) {
            if (!isAdded()) {
                // do not handle result - fragment has gone
                return;
            }

            if (response.isSuccess()) {

                // Once set, location callbacks stop creating orders. Only a later createOrder call
                // clears it.
                orderResponseWasReceived = true;
                SaveOrderResponseDmServerModel mOrderResponseDmServerModel = response.getData();
                if (mOrderResponseDmServerModel != null) {
                    EventBus.getDefault().post(new OrderWasCreated(mOrderResponseDmServerModel.getOrderId()));
                }

            } else if (response.getUserMessage() != null && !response.getUserMessage().isEmpty()) {

                sendMessageToUpdateRestaurantsAndMenu();
                preOrderViewDirector.dismissDialogs();
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.dialog_Title)
                        .content(response.getUserMessage())
                        .positiveText(getActivity().getResources().getString(R.string.ok_Big))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (mNavigationHandler != null) {
                                    mNavigationHandler.closeFragment(BasketFragment.this);
                                }
                                dialog.dismiss();
                            }

                        })
                        .show();

                // The Sentry message carries the user message, developer message and server stack
                // trace of the failed order.
                String msg = String.format("order creation failed on server.\nuserMsg: '%s'\n'devMsg: '%s'\nstack: '%s'",
                        response.getUserMessage(), response.getDeveloperMessage(), response.getStackTrace());
                Sentry.captureMessage(msg);
            } else {

                sendMessageToUpdateRestaurantsAndMenu();
                preOrderViewDirector.dismissDialogs();
                mDailogdFailCreateOrder = showUserMessage(getString(R.string.basket_Error_Create_Order),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (mNavigationHandler != null) {
                                    mNavigationHandler.closeFragment(BasketFragment.this);
                                }
                                dialog.dismiss();
                            }

                        }, false);
                String msg = String.format("order creation failed on server.\nuserMsg: '%s'\n'devMsg: '%s'\nstack: '%s'",
                        response.getUserMessage(), response.getDeveloperMessage(), response.getStackTrace());
                Sentry.captureMessage(msg);
            }
        }
    }

    /**
     * Sums each item's price plus the prices of its chosen option elements, then the delivery row
     * and the voucher amount; this is the base for the VAT percentage. Example: an 8.00 item with
     * a 1.50 option, 2.00 delivery and a voucher amount of -1.00 give 10.50.
     */
    private double getTotalPriceWithoutVat() {
        double total = 0.0d;
        synchronized (BASKET_PRODUCTS_LOCK) {
            for (Basket.SelectedSectionItem item : Basket.getInstance().getProducts()) {
                total += item.getSectionItem().getPrice();
                for (Basket.SelectedItemOption itemOption : item.getSelectedItemOptions()) {
                    for (OptionElement optionElement : itemOption.getItemOption().getOptionElements()) {
                        // An option element counts only if its id is among that option's selected
                        // ids.
                        if (itemOption.getOptionElementIds().contains(optionElement.getId())) {
                            total += optionElement.getPrice();
                        }
                    }
                }
            }
        }
        if (mProductDelivery != null) {
            total += mProductDelivery.getSectionItem().getPrice();
        }
        if (mVoucher != null) {
            total += mVoucher.getAmount();
        }
        return total;
    }

    /**
     * Makes the same sum as getTotalPriceWithoutVat, adds the VAT row, stores the result in
     * mSummPrice and shows it formatted. Continuing the example with 10% VAT and no fixed part:
     * 10.50 + 1.05 = 11.55.
     */
    private void updateTotalPrice() {
        mSummPrice = 0.0d;
        synchronized (BASKET_PRODUCTS_LOCK) {
            for (Basket.SelectedSectionItem item : Basket.getInstance().getProducts()) {
                mSummPrice += item.getSectionItem().getPrice();
                for (Basket.SelectedItemOption itemOption : item.getSelectedItemOptions()) {
                    for (OptionElement optionElement : itemOption.getItemOption().getOptionElements()) {
                        if (itemOption.getOptionElementIds().contains(optionElement.getId())) {
                            mSummPrice += optionElement.getPrice();
                        }
                    }
                }
            }
        }
        if (mProductDelivery != null) {
            mSummPrice += mProductDelivery.getSectionItem().getPrice();
        }
        if (mVoucher != null) {
            mSummPrice += mVoucher.getAmount();
        }
        if (mProductVat != null) {
            mSummPrice += mProductVat.getSectionItem().getPrice();
        }

        NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(isoCurrencyCode);
        // Every comma in the formatted text becomes a dot, including any grouping separator.
        mAllPrice.setText(formatter.format(mSummPrice).replaceAll(",", "."));
    }

    /**
     * Builds a delivery row that cannot be removed. Its price is the stored restaurant's delivery
     * fee, or the ARG_DELIVERY_PRICE value when no details are stored.
     */
    private Basket.SelectedSectionItem addDeliveryLikeProduct() {

        RestaurantDetailsDBService mRestaurantDetailsDBService = DaoServiceFactory.getInstance()
                .getService(RestaurantDetailsDBService.class);
        RestaurantDetails restaurantDetails = mRestaurantDetailsDBService.readByRestaurant(Basket.getInstance().getRestaurant());

        SectionItem deliveryItem = new SectionItem();
        deliveryItem.setName(getString(R.string.basket_Product_Item_Delivery));

        if (restaurantDetails != null) {
            deliveryItem.setPrice(restaurantDetails == null ? 0.0 : restaurantDetails.getDeliveryFee().doubleValue());
        } else {
            deliveryItem.setPrice(mDeliveryPrice);
        }

        Basket.SelectedSectionItem deliverySectionItem = new Basket.SelectedSectionItem(deliveryItem);
        deliverySectionItem.setmCanRemoveFromBasket(false);

        return deliverySectionItem;

    }

    /**
     * Builds a VAT row that cannot be removed, only for card accounts (non-empty BIN) with stored
     * restaurant details; otherwise it returns null. The price is the pre-VAT total × percentVat /
     * 100 + fixedVat, with null rates read as 0. Example: 10.50 at 10% plus 0.20 fixed gives 1.25.
     */
    private Basket.SelectedSectionItem addVatLikeProduct() {
        Basket.SelectedSectionItem deliverySectionItem = null;

        if (mPaymentModel != null && mPaymentModel.getBin() != null &&
                !mPaymentModel.getBin().isEmpty()) {
            RestaurantDetailsDBService mRestaurantDetailsDBService = DaoServiceFactory.getInstance()
                    .getService(RestaurantDetailsDBService.class);
            RestaurantDetails restaurantDetails = mRestaurantDetailsDBService.readByRestaurant(Basket.getInstance().getRestaurant());

            if (restaurantDetails != null) {
                double percentVat = restaurantDetails.getPercentVat() == null ? 0.0 : restaurantDetails.getPercentVat().doubleValue();
                double fixedVat = restaurantDetails.getFixedVat() == null ? 0.0 : restaurantDetails.getFixedVat().doubleValue();
                double totalPrice = getTotalPriceWithoutVat();
                SectionItem deliveryItem = new SectionItem();
                deliveryItem.setName(getString(R.string.basket_Product_Item_Vat));

                deliveryItem.setPrice(totalPrice * percentVat / 100.0d + fixedVat);

                deliverySectionItem = new Basket.SelectedSectionItem(deliveryItem);
                deliverySectionItem.setmCanRemoveFromBasket(false);
            }
        }

        return deliverySectionItem;

    }

    /**
     * Compare two list
     *
     * @return true if list equals
     */
    private boolean equalsListSelectedOption(List<Basket.SelectedItemOption> list1, List<Basket.SelectedItemOption> list2) {
        // Compares as sets with containsAll both ways, so order and repeats do not matter. Two
        // nulls are equal and one null is not. Example: [x, y] and [y, x] are equal, and so are
        // [x] and [x, x].
        boolean equal = true;
        if (list1 != null || list2 != null) {
            if (list1 == null || list2 == null) {
                equal = false;
            } else if (list1.containsAll(list2)) {
                equal = list2.containsAll(list1);
            } else {
                equal = false;
            }
        }
        return equal;
    }

    /**
     * Logs the event and opens the voucher screen, passing the payment account id when it is
     * known.
     */
    private View.OnClickListener onCheckoutHaveVoucher = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            if (mPaymentModel != null && mPaymentModel.getPaymentAccountId() != null) {
                bundle.putInt("paymentId", mPaymentModel.getPaymentAccountId());
            }

            Map<String, String> event = new HashMap<>(2);
            event.put("category_key", "Orders");
            event.put("action_key", "Add Voucher");
            WelvitecEventTracker.getInstance().logEvent("Add Voucher", event);

            mNavigationHandler.openFragment(VoucherCodeFragment.class, true, bundle);

        }
    };

    /**
     * With no voucher, the group hides and the adapter's add-voucher button shows. With one, the
     * button hides and the name, description and amount appear; an amount of -2.50 shows as "- "
     * then 2.50 in the currency format.
     */
    private void updateVoucherView() {
        if (mVoucher == null) {
            mVoucherGroup.setVisibility(View.GONE);
            if (mAdapter != null) {

                mAdapter.toggleVoucherButtonVisibility(true);
            }
        } else {
            if (mAdapter != null) {
                mAdapter.toggleVoucherButtonVisibility(false);
            }
            mVoucherGroup.setVisibility(View.VISIBLE);
            mVoucherName.setText(mVoucher.getName() + " " + mVoucher.getDescription());
            NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(isoCurrencyCode);
            mVoucherPrice.setText("- " + formatter.format(Math.abs(mVoucher.getAmount())).replaceAll(",", "."));
        }
    }

    /**
     * Card accounts get an icon for the card type found from the BIN, and unrecognised types keep
     * the current icon. An account without a BIN shows the cash icon.
     */
    private void updatePaymentAccountView() {
        if (mPaymentModel != null) {
            mPaymentName.setText(mPaymentModel.getDescription());
        } else {
            return;
        }

        if (mPaymentModel.getBin() != null && !mPaymentModel.getBin().isEmpty()) {

            CardType cardType = CreditCardUtil.findCardType(mPaymentModel.getBin());
            switch (cardType) {
                case VISA:
                case MASTERCARD:
                case DISCOVER:
                case DINERS:
                case JCB:
                case AMEX:
                    mIcCard.setImageResource(cardType.frontResource);
                    break;
                default:
                    break;
            }
        } else {
            mIcCard.setImageResource(R.drawable.ic_cash);
        }
    }

    /**
     * The event is logged on every tap, but the next screen opens only once until a resume clears
     * mFlagOpenPayment. Without a stored cookie, the user goes through phone login first, with the
     * wallet as the next page.
     */
    @OnClick(R.id.typePaymentGroup)
    void changePayment() {

        Map<String, String> event = new HashMap<>(2);
        event.put("category_key", "Orders");
        event.put("action_key", "Payment Method Selected");
        WelvitecEventTracker.getInstance().logEvent("Payment Method Selected", event);

        if (!mFlagOpenPayment) {
            mFlagOpenPayment = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("flagCloseFragment", true);
            bundle.putBoolean("acceptCardOrder", acceptCardOrder);
            bundle.putBoolean("acceptCashOrder", acceptCashOrder);
            if (Settings.getInstance().getCookie().isEmpty()) {
                bundle.putInt(LoginSmsCodeFragment.ARG_NEXT_PAGE, LoginSmsCodeFragment.NEXT_PAGE_WALLET);
                mNavigationHandler.openFragment(UserPhoneNumberFragment.class, true, bundle);
            } else {
                mNavigationHandler.openFragment(WalletFragment.class, true, bundle);
            }
        }
    }

    /**
     * Picks an account from the list. Accounts with a BIN are skipped unless cards are accepted,
     * and accounts without one unless cash is accepted. The first eligible account is taken when
     * none is set; a later default account replaces it and ends the scan. Example with cards only:
     * [cash, card A, card B default] skips cash, takes A, then switches to B.
     */
    public class GetPaymentsAccountsListener extends
            BaseRequestListener<ResponseServerModel<List<PaymentAccountServerModel>>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (!checkFailAndContinue(spiceException)) {

            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<List<PaymentAccountServerModel>> result) {
            boolean needRecreateOrder = false;
            // A null data list leaves the selection and the views unchanged.
            if (result.getData() != null) {
                List<PaymentAccountServerModel> accounts = result.getData();
                for (PaymentAccountServerModel payAccount : accounts) {
                    if (payAccount.getBin() != null && !payAccount.getBin().isEmpty() ? !acceptCardOrder : !acceptCashOrder) {
                        continue;
                    }
                    if (mPaymentModel == null) {
                        // if not selected payment Account
                        mPaymentModel = payAccount; // set last payment account;
                        needRecreateOrder = true;

                    } else if (payAccount.getIsDefaultPaymentMethod()) {
                        mPaymentModel = payAccount; // if default payment
                        needRecreateOrder = true;
                        break;
                    }
                }
                updatePaymentAccountView();

                // When an account was assigned, the rows are rebuilt first so that the VAT row
                // follows its BIN, and then the order is re-created.
                if (needRecreateOrder) {
                    updateAdapter(); // the card-fee row follows the account
                    createOrder();
                }
            }
        }
    }

    /**
     * Checks the pickup choice, then passes the chef notes, currency, payment id, total, delivery
     * fee, order type and address on. The next screen is the name screen when the restaurant
     * requires a name the account lacks, and the submit screen otherwise.
     */
    @OnClick(R.id.basketOrder)
    void navigateToSubmitScreen() {

        Map<String, String> event = new HashMap<>(2);
        event.put("category_key", "Orders");
        event.put("action_key", "Place Order");
        WelvitecEventTracker.getInstance().logEvent("Place Order", event);

        // opened only once per screen instance and only when a payment method is known
        if (!mIsNextScreenOpened
                && mPaymentModel != null
                ) {
            final IPickupTypeButtonsFragment f = pickupTypeButtons();
            final boolean isPickupOrder = f != null;

            final Integer pickupLocationId;
            final PICKUP_TYPE pickupType;
            if (isPickupOrder) {
                pickupLocationId = f.getPickupLocationId();

                pickupType = f.getPickupType();
                if (pickupType == PICKUP_TYPE.TABLE_SERVICE && pickupLocationId == null) {
                    // nothing is selected(table interface only)
                    Toast
                            .makeText(getContext(),
                                    R.string.ptb_tableservice_only_warning_nothing_selected,
                                    Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

            } else {
                pickupLocationId = null;
            }

            Bundle bundle = new Bundle();

            bundle.putString(SubmitOrderFragment.ARG_KEY_CHEF_NOTES, mChefNotes.getText().toString());
            bundle.putString(Settings.ARG_ISO_CURRENCY_CODE_KEY, isoCurrencyCode);
            bundle.putInt(SubmitOrderFragment.ARG_KEY_PAYMENT_ID, mPaymentModel.getPaymentAccountId());
            bundle.putDouble(SubmitOrderFragment.ARG_KEY_TOTAL_PRICE, mSummPrice);
            if (mProductDelivery != null && mProductDelivery.getSectionItem() != null) {
                bundle.putDouble(SubmitOrderFragment.ARG_KEY_DELIVERY_FEE, mProductDelivery.getSectionItem().getPrice());
            }
            // The type is 0 for delivery and 1 otherwise. It comes from the stored preference, not
            // from this screen's state.
            bundle.putInt(SubmitOrderFragment.ARG_KEY_TYPE, PreferencesUtils.restoreIsDelivery(getActivity()) ? 0 : 1);
            bundle.putString(SubmitOrderFragment.ARG_ADDRESS, new Gson().toJson(mAddress));
            // Set before opening, so a second tap or a forced pickup choice cannot open another
            // copy. A resume clears it.
            mIsNextScreenOpened = true;

            if (shouldForceUserSetName()) {
                mNavigationHandler.openFragment(SetUserNameFragment.class, true, bundle);
            } else {
                mNavigationHandler.openFragment(SubmitOrderFragment.class, true, bundle);
            }
        }
    }

    /**
     * A missing account counts as having a long enough name. The name screen is forced only when
     * an existing account has a short name and the restaurant's flag is true.
     */
    private boolean shouldForceUserSetName() {

        final AccountDetailServerModel account = Settings.getInstance().getUserAccountDetail();
        final boolean nameIsTooShort = !(account == null || MiscUtils.isUserNameLongEnough(account.getCustomerName()));
        final Restaurant r = Basket.getInstance().getRestaurant();
        final boolean isNameRequired = r != null && r.getRequireCustomerName() != null && r.getRequireCustomerName();

        return isNameRequired && nameIsTooShort;
    }

    /**
     * Lets other screens ask for the order to be rebuilt with the current selections.
     */
    @EventBusReceiver
    public void onEventMainThread(RecreateOrderEvent _ignore) {
        createOrder();
    }

    /**
     * A new default account replaces the current one, even one the list already chose. The adapter
     * is rebuilt so that the VAT row follows the card BIN, and then the order is re-created.
     */
    @EventBusReceiver
    public void onEventMainThread(NewDefaultPaymentAccountEvent event) {
        if (event.getPaymentAccountServerModel() != null) {
            mPaymentModel = event.getPaymentAccountServerModel();

            initAdapter();

            updatePaymentAccountView();

            createOrder();
        }
    }

    /**
     * Re-reads the stored restaurant details after an update. A closed restaurant with a null
     * pre-order list gets a dialog whose OK closes the screen. Otherwise, a pre-order-only basket
     * with no pre-order times gets a dialog that cannot be cancelled, and its OK also closes the
     * screen.
     */
    @EventBusReceiver
    public void onEventMainThread(RestaurantUpdateEvent _ignore) {

        final RestaurantDetailsDBService mRestaurantDetailsDBService = DaoServiceFactory.getInstance()
                .getService(RestaurantDetailsDBService.class);
        final RestaurantDetails restaurantDetails = mRestaurantDetailsDBService.readByRestaurant(
                Basket.getInstance().getRestaurant());

        if (restaurantDetails != null && restaurantDetails.getOpen() != null && !restaurantDetails.getOpen()
                && restaurantDetails.getTimesForPreorderIfConsist() == null) {
            // dialog if restaurant closed and hasn't a preorder.

            showUserMessage(Settings.getInstance().convertString(getString(R.string.error_Dialog_Restaurant_Closed)),
                    new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (mNavigationHandler != null) {
                                mNavigationHandler.closeFragment(BasketFragment.this);
                            }
                            dialog.dismiss();
                        }
                    }, false);
        } else if (restaurantDetails != null &&
                (restaurantDetails.getTimesForPreorderIfConsist() == null || restaurantDetails.getTimesForPreorderIfConsist().size() == 0) && onlyPreorder) {
            // restriction: only preorder, but ordering options are unspecified/empty!
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_Title)
                    .cancelable(false)
                    .autoDismiss(false)
                    .content(Settings.getInstance().convertString(getString(R.string.error_Dialog_Restaurant_Closed)))
                    .positiveText(getActivity().getResources().getString(R.string.ok_Big))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (mNavigationHandler != null) {
                                mNavigationHandler.closeFragment(BasketFragment.this);
                            }
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Only the first applied code is kept; an empty or missing list removes the voucher. The rows
     * are rebuilt before the total because the VAT row includes the voucher.
     */
    @EventBusReceiver
    public void onEventMainThread(VoucherApplyEvent event) {
        if (event.getApplyCodeToOrder() == null || event.getApplyCodeToOrder().size() == 0) {
            mVoucher = null;
        } else {
            mVoucher = event.getApplyCodeToOrder().get(0);
        }
        // Update price with voucher price
        updateVoucherView();
        updateAdapter(); // the card-fee row follows the voucher
        updateTotalPrice();
    }

    /**
     * A successful menu update for the basket's virtual restaurant closes this screen and empties
     * the basket. Other statuses and other restaurants are ignored.
     */
    @EventBusReceiver
    public void onEventMainThread(UpdateMenuEvent event) {
        switch (event.status) {
            case SUCCESS:
                if (Basket.getInstance().getRestaurant() != null
                        && Basket.getInstance().getRestaurant().getVirtualRestaurantId() == event.virtualRestaurantId) {
                    if (mNavigationHandler != null) {
                        mNavigationHandler.closeFragment(this);
                    }
                    Basket.getInstance().clearBasket();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the newest coordinates on every fix. An order is created from here only when none has
     * been requested yet and the basket is not pre-order only, so an early fix can trigger the
     * first request.
     */
    @Override
    public void onLocationChanged(Location location) {
//        GPS returned new data

        mCoordinatesServerModel = new CoordinatesServerModel(location.getLatitude(), location.getLongitude());

        synchronized (REQUEST_LOCK) {

            if (!orderResponseWasReceived && !orderRequestWasCreated && !onlyPreorder) {
                createOrder();
            }

        }
    }

    @Override
    public void connectionGPSFailed(LocationSingleton.Error error) {
    }

    /**
     * Reads the last fix once GPS is back, then applies the same first-request rule as
     * onLocationChanged.
     */
    @Override
    public void connectionGPSResumed() {
        if (LocationSingleton.getInstance().isGPSLocationExist()) {
            mCoordinatesServerModel = new CoordinatesServerModel(
                    LocationSingleton.getInstance().getLocation().getLatitude(),
                    LocationSingleton.getInstance().getLocation().getLongitude());
        }

        synchronized (REQUEST_LOCK) {

            // Same rule as onLocationChanged.
            if (!orderResponseWasReceived && !orderRequestWasCreated && !onlyPreorder) {
                createOrder();
            }

        }
    }

    /**
     * Posts two events for other screens; every order-failure path calls this before it shows its
     * dialog.
     */
    private void sendMessageToUpdateRestaurantsAndMenu() {
        // send data to all menu and all restaurants list fragments
        EventBus.getDefault().post(new TimeForUpdateRestaurantsEvent());
        // if update menu was called we need disabled Buttons.
        EventBus.getDefault().post(new SetDisableMenuButtonEvent());
    }

    /**
     * Owns the pre-order time button. It shows the chosen time with a collect or deliver prefix,
     * and opens a wheel dialog of the restaurant's times. It writes the picked key into Basket and
     * then calls the listener, through which the fragment re-creates the order. Being static, it
     * reaches the fragment only through that listener.
     */
    private static final class PreOrderViewDirector {

        private AlertDialog dialogNumberPicker = null;
        @Nullable
        private View.OnClickListener onPreOrderTimeSelected;

        @NonNull
        private FragmentActivity activity;
        @NonNull
        private Context context;
        @Nullable
        private String currentPreOrderKey;
        @NonNull
        private TextView button;

        PreOrderViewDirector(@NonNull TextView view, @Nullable String preOrderKey,
                             @NonNull FragmentActivity activity) {
            this.activity = activity;
            // The application context supplies strings and colours, and the activity builds the
            // dialogs.
            this.context = activity.getApplicationContext();
            currentPreOrderKey = preOrderKey;
            button = view;
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> event = new HashMap<>(2);
                    event.put("category_key", "Orders");
                    event.put("action_key", "Change Collection Time");
                    WelvitecEventTracker.getInstance().logEvent("Change Collection Time", event);
                    openNumberPickerPreOrder();
                }

            });
        }

        @Nullable
        public String getCurrentPreOrderKey() {
            return currentPreOrderKey;
        }

        void show() {
            button.setVisibility(View.VISIBLE);
        }

        void hide() {
            button.setVisibility(View.GONE);
        }

        /**
         * Shows the time for the stored key, or the first time when there is no key or no match.
         * times must be non-empty, since index 0 may be read. The text is set only when the
         * restaurant has a physical id: a positive id gives the collect prefix and any other id
         * the deliver prefix.
         */
        private void setInitialPreOrderText(@NonNull List<TimeForReorder> times) {
            final Restaurant restaurant = Basket.getInstance().getRestaurant();
            if (restaurant != null && restaurant.getPhysicalRestaurantId() != null) {
                int timePosition = 0;
                if (currentPreOrderKey != null) {
                    for (int i = 0; i <= times.size() - 1; i++) {
                        if (currentPreOrderKey.equals(times.get(i).getOrderTimeKey())) {
                            timePosition = i;
                            break;
                        }
                    }
                }
                String timePrefix = activity.getApplicationContext()
                        .getString(restaurant.getPhysicalRestaurantId() > 0
                                ? R.string.basket_Collect_Prefix
                                : R.string.basket_Deliver_Prefix);
                timePrefix += " " + times.get(timePosition).getOrderTimeValue();
                button.setText(timePrefix);
            }
        }

        /**
         * Copies the stored times and opens a dialog that cannot be cancelled. Its wheel spans
         * indexes 0 to size - 1 and starts at the current key, and OK is the only way out. Without
         * stored times the button is hidden instead.
         */
        private void openNumberPickerPreOrder() {
            RestaurantDetailsDBService mRestaurantDetailsDBService = DaoServiceFactory.getInstance()
                    .getService(RestaurantDetailsDBService.class);
            RestaurantDetails restaurantDetails = mRestaurantDetailsDBService.readByRestaurant(Basket.getInstance().getRestaurant());

            if (restaurantDetails != null && restaurantDetails.getTimesForPreorderIfConsist() != null &&
                    restaurantDetails.getTimesForPreorderIfConsist().size() != 0) {
                final List<TimeForReorder> timesOrder = new ArrayList<>();
                timesOrder.addAll(restaurantDetails.getTimesForPreorderIfConsist());
                int defaultPosition = 0;

                if (currentPreOrderKey != null) {
                    for (int i = 0; i <= timesOrder.size() - 1; i++) {
                        if (currentPreOrderKey.equals(timesOrder.get(i).getOrderTimeKey())) {
                            defaultPosition = i;
                            break;
                        }
                    }
                }

                final MaterialNumberPicker numberPicker = new MaterialNumberPicker.Builder(activity)
                        .minValue(0)
                        .maxValue(timesOrder.size() - 1)
                        .defaultValue(defaultPosition)
                        .backgroundColor(Color.WHITE)
                        .separatorColor(DialogUtils.adjustAlpha(ContextCompat.getColor(context, R.color.accent), 0.2f))
                        .textColor(Color.BLACK)
                        .textSize(20)
                        .enableFocusability(false)
                        .wrapSelectorWheel(false)
                        .formatter(new NumberPicker.Formatter() {
                            @Override
                            public String format(int value) {

                                // Each index shows its time value, or "value - " followed by the
                                // index when that value is null.
                                return timesOrder.get(value).getOrderTimeValue() != null ?
                                        timesOrder.get(value).getOrderTimeValue() : "value - " + value;
                            }
                        })
                        .build();
                numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    }
                });

                Restaurant r = Basket.getInstance().getRestaurant();
                // Collection means the basket restaurant has a positive physical id. This chooses
                // both the dialog title and the button prefix.
                boolean isCollection = r != null && r.getPhysicalRestaurantId() != null && r.getPhysicalRestaurantId() > 0;
                final int i = isCollection ? R.string.basket_Preorder_Dialog_Collection_Title :
                        R.string.basket_Preorder_Dialog_Delivery_Title;

                dialogNumberPicker = new AlertDialog.Builder(activity)
                        .setTitle(context.getString(i))
                        .setView(numberPicker)
                        .setCancelable(false)
                        .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The key goes into the director and into Basket before the
                                // listener runs, because createOrder reads it from Basket.
                                currentPreOrderKey = timesOrder.get(numberPicker.getValue()).getOrderTimeKey();
                                Basket.getInstance().setPreorderKey(currentPreOrderKey);
                                String prefix = context.getString(isCollection ? R.string.basket_Collect_Prefix
                                        : R.string.basket_Deliver_Prefix);
                                button.setText(prefix + " " + timesOrder.get(numberPicker.getValue()).getOrderTimeValue());
                                if (onPreOrderTimeSelected != null) {
                                    onPreOrderTimeSelected.onClick(null);
                                }
                            }
                        }).show();

                // Buttons are styled after show because AlertDialog creates them only when it is
                // shown.
                final Button btnPositive = dialogNumberPicker.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setTextSize(16);
                btnPositive.setTextColor(ContextCompat.getColor(context, R.color.accent));
            } else {
                hide();
            }
        }

        public void setOnPreOrderTimeSelectedListener(@Nullable View.OnClickListener onPreOrderTimeSelected) {
            this.onPreOrderTimeSelected = onPreOrderTimeSelected;
        }

        /**
         * Closes the last picker dialog if one was shown, and does nothing otherwise.
         */
        void dismissDialogs() {
            if (dialogNumberPicker != null) {
                dialogNumberPicker.dismiss();
            }
        }

    }

    /**
     * Linear layout manager whose vertical scrolling is controlled by mCanScroll, which starts
     * false.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {

        private boolean mCanScroll;

        public CustomLinearLayoutManager(Context context) {

            super(context);
        }

        public boolean isCanScroll() {
            return mCanScroll;
        }

        public void setCanScroll(final boolean canScroll) {
            mCanScroll = canScroll;
        }


        @Override
        public boolean canScrollVertically() {
            return mCanScroll;
        }
    }

    /**
     * Called by the pickup buttons child. Every choice re-creates the order, and when wasForced is
     * true it also continues to navigateToSubmitScreen.
     */
    @Override
    public void selectedPickupTypeButton(@NonNull PICKUP_TYPE type, boolean wasForced) {
        createOrder();
        if (wasForced) {
            navigateToSubmitScreen();
        }
    }
}
