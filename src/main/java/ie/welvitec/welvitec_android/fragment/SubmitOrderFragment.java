/*
 * Runs the screen shown right after checkout. initActions reads the order details from the
 * fragment arguments, sends the order through OrderManager and puts the screen into a loading
 * state. A successful response reaches requestSuccess, which reveals the delivery address, the
 * server message, the tip choices, the rating bar and any promotion, then starts a countdown
 * during which cancelOrder can still cancel the order. The response stored in mResponseDm gates
 * cancellation. mAllPrice is the base for tip amounts and analytics values. okOdrer clears the
 * basket and sends the user back to the start of a new order, either a pickup flow or the map.
 */
package ie.welvitec.welvitec_android.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.joshdholtz.sentry.Sentry;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MobileAppTracker;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.event.CallPhoneEvent;
import ie.welvitec.welvitec_android.event.RecreateOrderEvent;
import ie.welvitec.welvitec_android.event.UpdateTitleEvent;
import ie.welvitec.welvitec_android.fragment.bump.BumpAfterOrder;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.PickupRestaurantsFragment;
import ie.welvitec.welvitec_android.fragment.web.WebViewContactUs;
import ie.welvitec.welvitec_android.misc.DeliveryAddressUtils;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.SubmitOrderResponseDm;
import ie.welvitec.welvitec_android.service.order.OrderManager;
import ie.welvitec.welvitec_android.service.request.network.RateAppRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.CurrencyUtil;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.util.ResponseUtil;

import io.intercom.android.sdk.Intercom;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

import timber.log.Timber;

public class SubmitOrderFragment extends BaseFragment {
    /**
     * Expected to hold a DeliveryAddressServerModel serialized as JSON, which initActions parses
     * with Gson.
     */
    public static final String ARG_ADDRESS = "address";
    public static final String ARG_KEY_CHEF_NOTES = "chefNotes";
    public static final String ARG_KEY_PAYMENT_ID = "paymentId";
    public static final String ARG_KEY_TOTAL_PRICE = "totalPrice";
    public static final String ARG_KEY_DELIVERY_FEE = "deliveryFee";

    /**
     * Value 0 is reported to analytics as a delivery order, and any other value as a collection
     * order.
     */
    public static final String ARG_KEY_TYPE = "collectionOrDelivery";

    /**
     * Tip percentages. They are matched against the account's default tip percentage and passed to
     * setTipValueByPosition to pick which amount label is shown.
     */
    public static final int ZERO_VALUE = 0;
    public static final int TEN_VALUE = 10;
    public static final int TWENTY_VALUE = 20;

    /**
     * These serve as switch case labels in TipRadioButtonListener, which only compiles when the
     * R.id values are compile-time constants.
     */
    public static final int ZERO_PERCENTAGE_ID = R.id.radioZero;
    public static final int TEN_PERCENTAGE_ID = R.id.radioTen;
    public static final int TWENTY_PERCENTAGE_ID = R.id.radioTwenty;

    @Bind(R.id.imgRunningDish)
    ImageView mDishImage;
    @Bind(R.id.titleState)
    TextView mTextState;
    @Bind(R.id.deliveryAddress)
    TextView mDeliveryAddress;
    @Bind(R.id.additionalText)
    TextView mAdditionalText;
    @Bind(R.id.progress)
    View mProgress;
    @Bind(R.id.tipGroup)
    View mAllGroupTip;
    @Bind(R.id.tipThank)
    TextView mTextThank;
    @Bind(R.id.groupTipRadioButton)
    View mGroupRadioButtons;
    @Bind(R.id.timeProgress)
    ProgressBar mTimeProgress;
    @Bind(R.id.okButton)
    Button mOkButton;
    @Bind(R.id.cancelOrder)
    View mRectangleCancel;
    @Bind(R.id.groupRating)
    View mGroupRating;
    @Bind(R.id.ratingBar)
    RatingBar mRatingBar;
    @Bind(R.id.progressCancel)
    View mCancelProgress;
    @Bind(R.id.groupFreeCoke)
    View mGroupFreeCoke;
    @Bind(R.id.titleFree)
    TextView mTitleFreeCoke;

    @Bind(R.id.zeroTipValue)
    TextView mZeroTipValue;
    @Bind(R.id.tenTipValue)
    TextView mTenTipValue;
    @Bind(R.id.twentyTipValue)
    TextView mTwentyTipValue;

    @Bind(R.id.radioZero)
    RadioButton mZeroButton;
    @Bind(R.id.radioTen)
    RadioButton mTenButton;
    @Bind(R.id.radioTwenty)
    RadioButton mTwentyButton;
    @Bind(R.id.radioGroupTip)
    RadioGroup mRadioGroupTip;

    /**
     * Countdown animator for the cancel window. cancelOrder removes its listeners so that the end
     * handler no longer runs.
     */
    protected ObjectAnimator animation;
    protected String mChefNotes;
    protected int mPaymentId;
    /**
     * Order total taken from the arguments. Tips are computed as a percentage of it, and it is
     * also sent as the purchase and cancel value.
     */
    protected double mAllPrice;
    protected double mDeliveryFee;
    private int mTypeOfPurchase;
    protected String isoCurrencyCode;
    /**
     * Stays null until the submit request succeeds. While it is null, cancelOrder only logs and
     * sends nothing.
     */
    protected SubmitOrderResponseDm mResponseDm;
    protected DeliveryAddressServerModel mAddress;
    /**
     * Set once a cancel request is sent, so further taps never send a second one.
     */
    boolean mOrdertIsCanceled = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_submit_order;
    }

    @Override
    protected void initActions() {
        Map<String, String> additionalEventInfo = new HashMap<String, String>(1);
        additionalEventInfo.put("screen_key", "Order Placed Screen");

        WelvitecEventTracker.getInstance().logEvent("Order Placed Screen", additionalEventInfo);
        if (getArguments() != null) {
            mChefNotes = getArguments().getString(ARG_KEY_CHEF_NOTES);
            mPaymentId = getArguments().getInt(ARG_KEY_PAYMENT_ID);
            mAllPrice = getArguments().getDouble(ARG_KEY_TOTAL_PRICE);
            mDeliveryFee = getArguments().getDouble(ARG_KEY_DELIVERY_FEE);
            mTypeOfPurchase = getArguments().getInt(ARG_KEY_TYPE);
            // This key is Settings.ARG_ISO_CURRENCY_CODE_KEY, not one of this fragment's ARG_
            // constants, so callers must use that same key.
            isoCurrencyCode = getArguments().getString(Settings.ARG_ISO_CURRENCY_CODE_KEY);
            Gson gson = new Gson();
            // When the address argument is missing, getString returns null and Gson.fromJson
            // returns null for null input, which leads to the fallback below.
            mAddress = gson.fromJson(getArguments().getString(ARG_ADDRESS), DeliveryAddressServerModel.class);
        }
        // This fallback also covers the case where the fragment has no arguments at all.
        if (mAddress == null) {
            mAddress = Settings.getInstance().getCurrentAddress();
        }
        TintBackgroundColor(getActivity(), mDishImage.getDrawable(), R.color.primary);
        // When the payment id argument is absent, Bundle.getInt yields 0, and that value is what
        // gets submitted.
        OrderManager.getInstance().submitOrder(mPaymentId, mChefNotes, new SubmitOrderListener());
        beforeRecuest();
    }


    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        // The navigation icon is cleared here and again in both resume callbacks, so the screen
        // stays without one each time it becomes visible.
        mToolbar.setNavigationIcon(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        removeToolbarTitle();
        mToolbar.setNavigationIcon(null);
    }

    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
        removeToolbarTitle();
        mToolbar.setNavigationIcon(null);
    }

    /**
     * Shown after a five-star rating. "Yes" opens the store URL through an ACTION_VIEW intent, and
     * any exception from that, such as no app being able to handle the URL, is swallowed. "No" has
     * no callback of its own.
     */
    private void showDialogAfterRate5() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_Title)
                .content(R.string.submit_Will_You_Rate_Us)
                .contentColor(ContextCompat.getColor(getActivity(), R.color.black))
                .positiveColor(ContextCompat.getColor(getActivity(), R.color.price_text))
                .negativeColor(ContextCompat.getColor(getActivity(), R.color.price_text))
                .titleColor(ContextCompat.getColor(getActivity(), R.color.price_text))
                .positiveText(getString(R.string.yes_Big))
                .negativeText(getString(R.string.no_Big))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        try {
                            if (materialDialog != null) {
                                materialDialog.dismiss();
                            }
                            String url = getString(R.string.submit_Url_Store);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        } catch (Exception ex) {

                        }
                    }
                })
                .show();
    }


    /**
     * Shown after any rating below five. The positive button sends the user to a contact channel
     * that depends on the app's configured contact form.
     */
    private void showDialogAfterRateLess4() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_Title)
                .content(R.string.submit_Can_You_Say_How_Make_Better)
                .contentColor(ContextCompat.getColor(getActivity(), R.color.black))
                .positiveColor(ContextCompat.getColor(getActivity(), R.color.price_text))
                .negativeColor(ContextCompat.getColor(getActivity(), R.color.price_text))
                .titleColor(ContextCompat.getColor(getActivity(), R.color.price_text))
                .positiveText(R.string.submit_Can_You_Say_How_Make_Better_Positive)
                .negativeText(R.string.submit_Can_You_Say_How_Make_Better_Negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        if (materialDialog != null) {
                            materialDialog.dismiss();
                        }
                        switch (Settings.getInstance().getContactForm()) {
                            // With no contact form configured, the user is phoned through a
                            // CallPhoneEvent when a contact number exists, and otherwise sees an
                            // error toast.
                            case NONE: {
                                if (!TextUtils.isEmpty(Settings.getInstance().getAppConfigServerModel().getContactPhoneNumber())) {
                                    phoneCallToService(Settings.getInstance().getAppConfigServerModel().getContactPhoneNumber());
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            // When a phone number is also configured, the user chooses between
                            // contact types. Otherwise the email form opens directly.
                            case EMAL: {
                                if (!TextUtils.isEmpty(Settings.getInstance().getAppConfigServerModel().getContactPhoneNumber())) {
                                    openChooseTypeOfContact();
                                } else {
                                    openEmail();
                                }
                                break;
                            }
                            case INTERCOM: {
                                openIntercom();
                                break;
                            }
                            case WEBVIEW: {
                                openWebView();
                                break;
                            }
                        }
                    }
                })
                .show();
    }

    private void openIntercom() {
        Intercom.client().displayMessageComposer();
    }

    private void openChooseTypeOfContact() {
        // The tag-prefix check stops the same contact screen from being pushed on top of itself
        // when the positive button fires twice. The two methods below use the same check.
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

    private void phoneCallToService(String phone) {
        // The call is placed by whichever EventBus subscriber handles CallPhoneEvent.
        EventBus.getDefault().post(new CallPhoneEvent(phone));
    }

    /**
     * Sets up the waiting state: spinner on, result views hidden and OK disabled until
     * requestSuccess turns them back on. It also wires the rating and tip listeners ahead of time.
     */
    private void beforeRecuest() {
        mProgress.setVisibility(View.VISIBLE);

        mDeliveryAddress.setVisibility(View.GONE);
        mAdditionalText.setVisibility(View.GONE);
        mGroupRating.setVisibility(View.GONE);

        mOkButton.setEnabled(false);
        mGroupFreeCoke.setVisibility(View.GONE);

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Disabling the bar after the first change limits the user to one rating and one
                // RateAppRequest.
                mRatingBar.setEnabled(false);
                try {
                    MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
                    mobileAppTracker.measureEvent(new MATEvent("rated").withRating(rating));
                } catch (Exception e) {

                }

                // For example, 5.0 leads to the store dialog, while 4.5 leads to the feedback
                // dialog.
                if (rating >= 5) {
                    showDialogAfterRate5();
                } else {
                    showDialogAfterRateLess4();
                }

                // The cast truncates the rating, so 4.5 is sent as 4.
                mSpiceManager.execute(new RateAppRequest((int) rating), new RateAppListener());
            }
        });

        mTextState.setText(getString(R.string.submit_Order_Title_Loading));

        //hide radio button
        mAllGroupTip.setVisibility(View.VISIBLE);
        // While loading, the tip area shows only the thank-you text. requestSuccess reveals the
        // radio buttons when the response allows tipping.
        mTextThank.setVisibility(View.VISIBLE);
        mGroupRadioButtons.setVisibility(View.GONE);

        // The listener is set before the check calls below, so any check that changes the
        // selection fires it. That sends a tip through OrderManager and updates the amount label.
        mRadioGroupTip.setOnCheckedChangeListener(new TipRadioButtonListener());

        // A default is pre-selected only when the account details or their display-tip flag are
        // missing. A missing percentage counts as 0, and percentages other than 0, 10 or 20 leave
        // every button unchecked.
        if (Settings.getInstance().getUserAccountDetail() == null ||
                Settings.getInstance().getUserAccountDetail().isDisplayTipOption() == null) {
            int defaultTipValue = 0;
            if (Settings.getInstance().getUserAccountDetail() != null) {
                if (Settings.getInstance().getUserAccountDetail().getDefaultTipPercentage() != null) {
                    defaultTipValue = Settings.getInstance().getUserAccountDetail().getDefaultTipPercentage();
                }
            }

            switch (defaultTipValue) {
                case ZERO_VALUE: {
                    mRadioGroupTip.check(ZERO_PERCENTAGE_ID);
                    break;
                }
                case TEN_VALUE: {
                    mRadioGroupTip.check(TEN_PERCENTAGE_ID);
                    break;
                }
                case TWENTY_VALUE: {
                    mRadioGroupTip.check(TWENTY_PERCENTAGE_ID);
                    break;
                }
            }
        }
    }

    /**
     * Switches from the loading state to the placed-order view, in this order: message and
     * address, tips, rating, promotion, the cancel countdown, then analytics.
     */
    private void requestSuccess(SubmitOrderResponseDm responseDm) {

        mResponseDm = responseDm;
        mOkButton.setEnabled(true);
        mProgress.setVisibility(View.GONE);
        mTextState.setText(getString(R.string.submit_Order_Title_Loaded));

        // The address appears as "Delivery to" followed by building, street and town, separated by
        // commas.
        if (mAddress != null && mAddress.isNotEmptyAddress()) {
            mDeliveryAddress.setVisibility(View.VISIBLE);
            mDeliveryAddress.setText(getString(R.string.submit_Order_Delivery_To) + " " + mAddress.getBuilding() + ", " + mAddress.getStreet() + ", " + mAddress.getTown());
        } else {
            mDeliveryAddress.setVisibility(View.GONE);
        }

        mAdditionalText.setVisibility(View.VISIBLE);
        mAdditionalText.setText(responseDm.getOrderPlacedMessage());

        // A null display-tip flag counts as false, which leaves the thank-you text visible instead
        // of the radio buttons.
        if (mResponseDm.getDisplayTipControl() != null && mResponseDm.getDisplayTipControl()) {
            mAllGroupTip.setVisibility(View.VISIBLE);

            if (responseDm.getDisplayTipControl()) {
                mTextThank.setVisibility(View.GONE);
                mGroupRadioButtons.setVisibility(View.VISIBLE);
            }

            if (Settings.getInstance().getUserAccountDetail() != null) {
                // The listener is detached while the default is applied, so checking the button
                // sends no tip request. The label is filled in directly instead, and the listener
                // is reattached afterwards for the user's own choices.
                mRadioGroupTip.setOnCheckedChangeListener(null);

                int defaultTipValue = 0;
                if (Settings.getInstance().getUserAccountDetail() != null) {
                    if (Settings.getInstance().getUserAccountDetail().getDefaultTipPercentage() != null) {
                        defaultTipValue = Settings.getInstance().getUserAccountDetail().getDefaultTipPercentage();
                    }
                }

                switch (defaultTipValue) {
                    case ZERO_VALUE: {
                        mRadioGroupTip.check(ZERO_PERCENTAGE_ID);
                        break;
                    }
                    case TEN_VALUE: {
                        mRadioGroupTip.check(TEN_PERCENTAGE_ID);
                        break;
                    }
                    case TWENTY_VALUE: {
                        mRadioGroupTip.check(TWENTY_PERCENTAGE_ID);
                        break;
                    }
                }


                // For example, a total of 25.00 with a 10 percent default gives 25.00 × 0.10 =
                // 2.50 on the ten-percent label.
                setTipValueByPosition(defaultTipValue, mAllPrice * (defaultTipValue / 100d));

                mRadioGroupTip.setOnCheckedChangeListener(new TipRadioButtonListener());
            } else {
                // Without account details, no button is checked and the zero label shows an amount
                // of 0.
                setTipValueByPosition(0, 0);
            }


        } else {
            mTextThank.setVisibility(View.VISIBLE);
            mGroupRadioButtons.setVisibility(View.GONE);
        }


        // The rating group appears only when the flag is explicitly true; a null flag hides it.
        if (responseDm.getDisplayRateAppControl() != null && responseDm.getDisplayRateAppControl()) {
            mGroupRating.setVisibility(View.VISIBLE);
        }

        // Expects non-null promotion options. Type 1 shows the chocolate title, type 2 the coke
        // title, and any other value keeps the group hidden.
        switch (responseDm.getDuringOrderPromotionOptions().getDuringOrderPromotionType()) {
            case 1: {
                mTitleFreeCoke.setText(getString(R.string.submit_Title_Free_Chocolate));
                mGroupFreeCoke.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                mTitleFreeCoke.setText(getString(R.string.submit_Title_Free_Coke));
                mGroupFreeCoke.setVisibility(View.VISIBLE);
                break;
            }

        }

        startTimeProgress(responseDm);
        logPurchaseSuccess(mAllPrice, responseDm.getOrderId(), isoCurrencyCode, mTypeOfPurchase, mDeliveryFee);
    }

    /**
     * Sends the same purchase to three trackers. The last one labels the type: 0 becomes "Delivery
     * order" and anything else "Collection order", and the raw type is also sent as a string.
     */
    private void logPurchaseSuccess(double price, int orderId, String isoCurrencyCode, int typeOfPurchase, double deliveryFee) {
        WelvitecEventTracker.getInstance().logFBPurchaseEvent(price, isoCurrencyCode);
        WelvitecEventTracker.getInstance().logGoogleAnalyticsPurchaseEvent(String.valueOf(orderId), price, deliveryFee, isoCurrencyCode);
        WelvitecEventTracker.getInstance().logGoogleAnalyticPurchaseAdditionalEvent(String.valueOf(orderId),
                typeOfPurchase == 0 ? "Delivery order" : "Collection order", String.valueOf(typeOfPurchase), price, isoCurrencyCode);

    }

    /**
     * Animates the progress bar from 0 to 1000 at a constant rate over the server's cancel period.
     * For example, 30 seconds gives a 30000 ms duration. When it ends, the cancel control is
     * disabled and the bar dimmed.
     */
    private void startTimeProgress(SubmitOrderResponseDm responseDm) {

        mRectangleCancel.setEnabled(true);

        animation = ObjectAnimator.ofInt(mTimeProgress, "progress", 0, 1000);
        animation.setDuration(responseDm.getCancelOrderPeriodSeconds() * 1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mRectangleCancel.setEnabled(false);
                mTimeProgress.setAlpha(0.5f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Handles the submit result. Every failure is reported to Sentry and shown to the user. With a
     * parsed server message, the fragment closes straight away. Otherwise it closes, and posts
     * UpdateTitleEvent, when the error dialog is dismissed.
     */
    public class SubmitOrderListener extends BaseRequestListener<ResponseServerModel<SubmitOrderResponseDm>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Results are ignored once the fragment is detached, since getString and the dialogs
            // need an attached fragment.
            if (isAdded()) {
                // RetrofitError causes with a non-empty body are parsed for a server message.
                // Other failures go to Sentry with the generic error dialog.
                if (spiceException.getCause() != null && spiceException.getCause() instanceof RetrofitError) {

                    RetrofitError RetroError = (RetrofitError) spiceException.getCause();
                    String errorResponse = ResponseUtil.toString(RetroError.getResponse());
                    if (errorResponse != null && !errorResponse.isEmpty()) {
                        try {
                            Gson errorGson = new Gson();
                            // Parsing into the raw class leaves the data untyped, but only the
                            // user message is read from it.
                            ResponseServerModel<SubmitOrderResponseDm> responseError = errorGson.fromJson(errorResponse, ResponseServerModel.class);

                            // When the server supplies a message, it is shown without a callback
                            // and the fragment closes immediately rather than on dismissal.
                            if (responseError != null && responseError.getUserMessage() != null && !responseError.getUserMessage().isEmpty()) {
                                Sentry.captureException(spiceException, responseError.getUserMessage(), Sentry.SentryEventLevel.ERROR);
                                showUserMessage(responseError.getUserMessage(), null, true);
                                if (mNavigationHandler != null) {
                                    mNavigationHandler.closeFragment(SubmitOrderFragment.this);
                                    EventBus.getDefault().post(new UpdateTitleEvent());
                                }
                            } else {
                                Sentry.captureException(spiceException, "Could not get SubmitOrderResponseDm GSON model order response", Sentry.SentryEventLevel.ERROR);
                                showUserMessage(getString(R.string.submit_Error_Order), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (mNavigationHandler != null) {
                                            mNavigationHandler.closeFragment(SubmitOrderFragment.this);
                                            EventBus.getDefault().post(new UpdateTitleEvent());
                                        }
                                        dialog.dismiss();
                                    }
                                }, false);
                            }
                        }catch (JsonSyntaxException e){
                            Sentry.captureException(e, "Could not parse order response as JSON", Sentry.SentryEventLevel.ERROR);
                            showUserMessage(getString(R.string.submit_Error_Order), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (mNavigationHandler != null) {
                                        mNavigationHandler.closeFragment(SubmitOrderFragment.this);
                                        EventBus.getDefault().post(new UpdateTitleEvent());
                                    }
                                    dialog.dismiss();
                                }
                            }, false);
                        }
                    } else {
                        // A Retrofit error with an empty or missing body also gets the generic
                        // order error.
                        Sentry.captureException(spiceException, "Empty order error response", Sentry.SentryEventLevel.ERROR);
                        showUserMessage(getString(R.string.submit_Error_Order), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (mNavigationHandler != null) {
                                    mNavigationHandler.closeFragment(SubmitOrderFragment.this);
                                    EventBus.getDefault().post(new UpdateTitleEvent());
                                }
                                dialog.dismiss();
                            }
                        }, false);
                    }
                } else {
                    // Any cause other than a RetrofitError, including none at all, lands here.
                    Sentry.captureException(spiceException, "Unexpected cause on SpiceException", Sentry.SentryEventLevel.ERROR);
                    showUserMessage(getString(R.string.submit_Error_Order), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (mNavigationHandler != null) {
                                mNavigationHandler.closeFragment(SubmitOrderFragment.this);
                                EventBus.getDefault().post(new UpdateTitleEvent());
                            }
                            dialog.dismiss();
                        }
                    }, false);
                }
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<SubmitOrderResponseDm> response) {
            if (isAdded()) {
                // A response that arrives but is not marked as a success counts as a failure. It
                // is logged with its user message, developer message and stack, then shown like
                // the failure branches.
                if (response.isSuccess()) {
                    requestSuccess(response.getData());
                } else {
                    String logMessage = String.format("order submit failed on server.\nuserMsg: '%s'\n'devMsg: '%s'\nstack: '%s'", response.getUserMessage(), response.getDeveloperMessage(), response.getStackTrace());
                    Sentry.captureMessage(logMessage);
                    if(response.getUserMessage() != null && !response.getUserMessage().isEmpty()) {
                        showUserMessage(response.getUserMessage(), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (mNavigationHandler != null) {
                                    mNavigationHandler.closeFragment(SubmitOrderFragment.this);
                                    EventBus.getDefault().post(new UpdateTitleEvent());
                                }
                                dialog.dismiss();
                            }
                        }, false);
                    }else{
                        showUserMessage(getString(R.string.submit_Error_Order), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (mNavigationHandler != null) {
                                    mNavigationHandler.closeFragment(SubmitOrderFragment.this);
                                    EventBus.getDefault().post(new UpdateTitleEvent());
                                }
                                dialog.dismiss();
                            }
                        }, false);
                    }
                }
            }
        }
    }

    /**
     * Reports the outcome of the rating request. Success is silent, and a server rejection shows
     * the server's user message.
     */
    protected class RateAppListener extends BaseRequestListener<ResponseServerModel<Void>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Only Retrofit failures that carry a non-empty body show anything. Other failures are
            // dropped, and a body that is not JSON is only logged.
            if (spiceException.getCause() != null && spiceException.getCause() instanceof RetrofitError) {
                RetrofitError RetroError = (RetrofitError) spiceException.getCause();
                String errorResponse = ResponseUtil.toString(RetroError.getResponse());
                if (errorResponse != null && !errorResponse.isEmpty()) {
                    try {
                        Gson errorGson = new Gson();
                        ResponseServerModel<Void> responseError = errorGson.fromJson(errorResponse, ResponseServerModel.class);
                        if (responseError != null) {
                            showUserMessage(responseError.getUserMessage(), null, true);
                        }
                    } catch (JsonSyntaxException e) {
                        Timber.e(e, "Could not parse rating response as JSON");
                    }
                }
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> response) {
            if (response.isSuccess()) {

            } else {
                showUserMessage(response.getUserMessage(), null, true);
            }
        }
    }

    @OnClick(R.id.cancelOrder)
    synchronized void cancelOrder() {

        Restaurant r = Basket.getInstance().getRestaurant();
        // The analytics label is the basket restaurant's name, or "No Name" when the basket has no
        // restaurant.
        String label_text = r == null ? "No Name" : r.getName();
        Map<String, String> additionalEventInfo = new HashMap<String, String>(2);
        additionalEventInfo.put("category_key", "Orders");
        additionalEventInfo.put("action_key", "Cancel Order");
        additionalEventInfo.put("label_key", label_text);
        // Price in minor units, rounded to the nearest unit. For example, 25.50 becomes
        // "2550".
        additionalEventInfo.put("value_key", String.valueOf(Math.round(mAllPrice * WelvitecEventTracker.CONVERT_DOUBLE_TO_INT_CENTS)));

        WelvitecEventTracker.getInstance().logEvent("Cancel Order", additionalEventInfo);

        if (mResponseDm != null && !mOrdertIsCanceled) {
            if (animation != null) {
                // With the listeners removed, the animator's end no longer disables or dims
                // anything, while the bar is hidden and the spinner takes its place.
                animation.removeAllListeners();
            }

            mTimeProgress.setVisibility(View.GONE);
            mCancelProgress.setVisibility(View.VISIBLE);
            ((Button) mRectangleCancel).setText(getString(R.string.submit_Canceling));
            mOrdertIsCanceled = true;

            int orderId = OrderManager.getInstance().mOrderId;
            // An order id of 0 is treated as having no order to report, so no purchase-cancelled
            // event is logged.
            if (orderId != 0) {
                WelvitecEventTracker.getInstance().logPurchaseCancelled(String.valueOf(orderId), mAllPrice, mDeliveryFee, isoCurrencyCode);
            }

            // RecreateOrderEvent is posted as soon as the cancel request is sent, and
            // CancelOrderListener posts it again on success. mOrdertIsCanceled stays true whatever
            // the outcome.
            OrderManager.getInstance().cancelLast(new CancelOrderListener());
            EventBus.getDefault().post(new RecreateOrderEvent());
        }
    }

    @OnClick(R.id.groupFreeCoke)
    void freeCoke() {
        Bundle bundle = new Bundle();
        mNavigationHandler.openFragment(BumpAfterOrder.class, true, bundle);
    }

    @OnClick(R.id.okButton)
    void okOdrer() {
        Basket.getInstance().clearBasket();
        if (Settings.getInstance().getAppConfigServerModel().getDeliveryEnabled() != null
                && !Settings.getInstance().getAppConfigServerModel().getDeliveryEnabled()) {
            // we need calculate order type: now or pre order
            DeliveryAddressServerModel deliveryAddressServerModel = new DeliveryAddressServerModel();
            CoordinatesServerModel address = new CoordinatesServerModel();
            address.setLatitude(MapFragment.DEFAULT_LOCATION.latitude);
            address.setLongitude(MapFragment.DEFAULT_LOCATION.longitude);

            // GPS coordinates replace the default location only when a fix exists and falls inside
            // the app boundary.
            if(LocationSingleton.getInstance().isGPSLocationExist()
                    && Settings.IsWithinAppBoundary(LocationSingleton.getInstance().getLocationInLatLng())){
                address.setLatitude(LocationSingleton.getInstance().getLocationInLatLng().latitude);
                address.setLongitude(LocationSingleton.getInstance().getLocationInLatLng().longitude);
            }

            // The address carries only coordinates. Street, building and town are set to empty
            // strings.
            deliveryAddressServerModel.setStreet("");
            deliveryAddressServerModel.setBuilding("");
            deliveryAddressServerModel.setTown("");
            deliveryAddressServerModel.setCoordinates(address);

            if (mNavigationHandler != null) {
                mNavigationHandler.loadFirstStepPickupRestaurants(deliveryAddressServerModel);
            }

            Bundle bundle = new Bundle();
            // When the pickup list screen is explicitly turned off, the menu opens with an order
            // type guessed from the address. Otherwise the pickup restaurant list opens. The two
            // targets read the address under different keys, "address" and "deliveryAddress".
            if (Settings.getInstance().getAppConfigServerModel().getDisplayPickupRestaurantListScreen() != null
                    && !Settings.getInstance().getAppConfigServerModel().getDisplayPickupRestaurantListScreen()) {
                int typeOfOrder = DeliveryAddressUtils.guessOrderType(deliveryAddressServerModel);
                bundle.putInt("restaurantType", typeOfOrder);
                Gson gson = new Gson();
                bundle.putString("address", gson.toJson(deliveryAddressServerModel));
                if (mNavigationHandler != null) {
                    mNavigationHandler.openRootFragment(MenuFragment.class, bundle);
                }
            } else {
                Gson gson = new Gson();
                bundle.putString("deliveryAddress", gson.toJson(deliveryAddressServerModel));
                if (mNavigationHandler != null) {
                    mNavigationHandler.openRootFragment(PickupRestaurantsFragment.class, bundle);
                }
            }
        } else {
            Bundle bundle = new Bundle();
            // The map receives the previous delivery location id only when the order's address has
            // one.
            if (mAddress != null && mAddress.getDeliveryLocationId() != null) {
                bundle.putInt("currentDeliveryId", mAddress.getDeliveryLocationId());
            }

            if (mNavigationHandler != null) {
                mNavigationHandler.openRootFragment(MapFragment.class, bundle);
            }
        }

    }

    /**
     * Maps the checked radio id to 0, 10 or 20 percent, where an unknown id counts as 0. It sends
     * that share of mAllPrice as the tip and shows it on the matching label. For example, 25.00
     * with ten percent selected sends 2.5.
     */
    public class TipRadioButtonListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int value = ZERO_VALUE;
            switch (checkedId) {
                case ZERO_PERCENTAGE_ID: {
                    value = 0;
                    break;
                }
                case TEN_PERCENTAGE_ID: {
                    value = 10;
                    break;

                }
                case TWENTY_PERCENTAGE_ID: {
                    value = 20;
                    break;
                }

            }
            OrderManager.getInstance().tip(mAllPrice * value / 100, new NewOrderTip());
            setTipValueByPosition(value, (mAllPrice * value) / 100);
        }
    }

    /**
     * checkedId here holds a percentage (0, 10 or 20), not a view id, and any other value falls
     * back to the zero label. Only the chosen label stays visible. The amount is formatted for
     * isoCurrencyCode, and every comma becomes a dot, so 2,50 shows as 2.50.
     */
    public void setTipValueByPosition(int checkedId, double tipValue) {
        mZeroTipValue.setVisibility(View.INVISIBLE);
        mTenTipValue.setVisibility(View.INVISIBLE);
        mTwentyTipValue.setVisibility(View.INVISIBLE);

        TextView visibleText = mZeroTipValue;
        switch (checkedId) {
            case ZERO_VALUE: {
                visibleText = mZeroTipValue;
                break;
            }
            case TEN_VALUE: {
                visibleText = mTenTipValue;
                break;

            }
            case TWENTY_VALUE: {
                visibleText = mTwentyTipValue;
                break;
            }
        }

        NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(isoCurrencyCode);
        visibleText.setVisibility(View.VISIBLE);
        visibleText.setText(formatter.format(tipValue).replaceAll(",", "."));
    }

    /**
     * Tip requests give the user no feedback. Failures go through checkFailAndContinue, and its
     * result is ignored.
     */
    public class NewOrderTip extends BaseRequestListener<ResponseServerModel<Void>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (!checkFailAndContinue(spiceException)) {

            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> response) {
        }
    }

    /**
     * Reports the outcome of the cancel request. Failures are handled only when
     * checkFailAndContinue returns true, which hides the spinner and shows any parsed server
     * message before closing. Success with isSuccess closes the fragment; any other result shows
     * the server message and keeps the screen open.
     */
    public class CancelOrderListener extends BaseRequestListener<ResponseServerModel<Void>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Timber.d("CancelOrderListener failure");
            if (checkFailAndContinue(spiceException)) {
                mCancelProgress.setVisibility(View.GONE);
                if (spiceException.getCause() != null && spiceException.getCause() instanceof RetrofitError) {
                    RetrofitError RetroError = (RetrofitError) spiceException.getCause();
                    String errorResponse = ResponseUtil.toString(RetroError.getResponse());

                    if (errorResponse != null && !errorResponse.isEmpty()) {
                        try {
                            Gson errorGson = new Gson();
                            ResponseServerModel<SubmitOrderResponseDm> responseError = errorGson.fromJson(errorResponse, ResponseServerModel.class);
                            if (responseError != null) {
                                showUserMessage(responseError.getUserMessage(), null, true);
                                if (mNavigationHandler != null) {
                                    mNavigationHandler.closeFragment(SubmitOrderFragment.this);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            Timber.e(e, "Could not parse cancel response as JSON");
                            showUserMessage(getString(R.string.error), null, true);
                        }
                    }
                }
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> response) {
            Timber.d("CancelOrderListener success");
            mCancelProgress.setVisibility(View.GONE);
            if (response.isSuccess()) {
                EventBus.getDefault().post(new RecreateOrderEvent());
                if (mNavigationHandler != null) {
                    mNavigationHandler.closeFragment(SubmitOrderFragment.this);
                    EventBus.getDefault().post(new UpdateTitleEvent());
                }
            } else {
                showUserMessage(response.getUserMessage(), null, true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Reloads favorites and, while the basket still has a restaurant, posts
        // RecreateOrderEvent. Both happen before the base class tears down the view.
        mNavigationHandler.loadFavorites();
        if (Basket.getInstance().getRestaurant() != null) {
            EventBus.getDefault().post(new RecreateOrderEvent());
        }
        super.onDestroyView();
    }
}
