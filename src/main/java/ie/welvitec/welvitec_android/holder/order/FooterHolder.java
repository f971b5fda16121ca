/*
 * Fills the footer of a past-order view: the tip choice, the smiley rating, the total price, the
 * payment label and a reorder button. The generated binder injects the annotated fields, while
 * setRootView and setCurrency supply the context used for tip colours and the currency code used
 * for every price text. updateScreen decides whether the tip section shows, restores saved radio
 * selections while their listeners are detached so those checks fire no callbacks, and then
 * attaches the listeners it was given. Reorder visibility is worked out in two steps:
 * updateReorderButtonStatus stores a flag, then updateReorderButtonVisibility applies it, so the
 * status step has to run first.
 */
package ie.welvitec.welvitec_android.holder.order;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.fragment.OrderFragment;
import ie.welvitec.welvitec_android.misc.PreviousOrderItemsWrapper;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;

public class FooterHolder {

    @Bind(R.id.radioGroupSmile)
    RadioGroup mRadioGroupSmile;

    @Bind(R.id.radioGroupTip)
    RadioGroup mRadioGroupTip;

    @Bind(R.id.tipGroup)
    View mGroupTip;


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


    @Bind(R.id.totalPrice)
    TextView totalPrice;

    @Bind(R.id.cardName)
    TextView mCardName;

    @Bind(R.id.reorder)
    Button mButtonReorder;

    /**
     * Written by updateReorderButtonStatus and read by updateReorderButtonVisibility; it starts as
     * false, which means shown.
     */
    private  boolean shouldHideReorderButton;

    /**
     * Not bound by the binder; set through setRootView, and its context supplies the colours in
     * setEnabledTipRadioButtons, so it must be set before a tip section is displayed.
     */
    View mRootView;
    private String mIsoCurrencyCode;

    public View getGroupTip() {
        return mGroupTip;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public void setCurrency(String isoCurrencyCode) {
        mIsoCurrencyCode = isoCurrencyCode;
    }

    public RadioGroup getRadioGroupSmile() {
        return mRadioGroupSmile;
    }

    public RadioGroup getRadioGroupTip() {
        return mRadioGroupTip;
    }

    public TextView getZeroTipValue() {
        return mZeroTipValue;
    }

    public TextView getTenTipValue() {
        return mTenTipValue;
    }

    public TextView getTwentyTipValue() {
        return mTwentyTipValue;
    }

    public TextView getTotalPrice() {
        return totalPrice;
    }

    public TextView getCardName() {
        return mCardName;
    }

  /**
   * Changes only whether the button is enabled; its visibility is handled separately by the
   * reorder flag.
   */
  public void toggleReorderButtonStatus(boolean isEnabled) {
        mButtonReorder.setEnabled(isEnabled);
    }

    /**
     * position is a percentage (0, 10 or 20), not an index. All three labels are hidden first so
     * that exactly one shows; for example, position 10 with tip 1.5 shows only the ten-percent
     * label holding 1.5 formatted for the currency code.
     */
    public void setTipValueByPosition(int position, double tip) {
        mZeroTipValue.setVisibility(View.INVISIBLE);
        mTenTipValue.setVisibility(View.INVISIBLE);
        mTwentyTipValue.setVisibility(View.INVISIBLE);
        TextView visibleText = mZeroTipValue;
        // There is no default branch, so any other position, such as 30, falls back to the zero
        // label set just above.
        switch (position) {
            case 0:
                visibleText = mZeroTipValue;
                break;
            case 10:
                visibleText = mTenTipValue;
                break;
            case 20:
                visibleText = mTwentyTipValue;
                break;
        }
        NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(mIsoCurrencyCode);
        visibleText.setVisibility(View.VISIBLE);
        // Every comma in the formatted text is replaced with a dot, so a locale that writes a
        // decimal comma still shows a dot.
        visibleText.setText(formatter.format(tip).replaceAll(",", "."));
    }

    /**
     * Enables or disables each child of the tip group in turn; the labels use price_text while
     * editable and black while locked.
     */
    public void setEnabledTipRadioButtons(boolean enabledTipRadioButtons) {
        for (int i = 0; i< getRadioGroupTip().getChildCount(); i++) {
            getRadioGroupTip().getChildAt(i).setEnabled(enabledTipRadioButtons);
        }
        setColorPercentValues(enabledTipRadioButtons ? ContextCompat.getColor(mRootView.getContext(),R.color.price_text) : ContextCompat.getColor(mRootView.getContext(), R.color.black));
    }

    public void setColorPercentValues(int color) {
        mZeroTipValue.setTextColor(color);
        mTenTipValue.setTextColor(color);
        mTwentyTipValue.setTextColor(color);
    }

    /**
     * Formats with the same currency formatter and comma-to-dot rule as the tip labels.
     */
    public void setTotalPrice(double totalAmount) {
        NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(mIsoCurrencyCode);
        getTotalPrice().setText(formatter.format(totalAmount).replaceAll(",", "."));

    }

    public void updateScreen(PreviousOrderDmServerModel mOrder,
                             OrderFragment.TipRadioButtonListener tipRadioButtonListener,
                             OrderFragment.SmileRadioButtonListener smileRadioButtonListener,
                             OrderFragment.ReorderClickListenr reorderClickListener) {
        // The tip section appears only when account details exist and their display-tip flag is
        // non-null and true; checking for null first keeps the Boolean from being unboxed while
        // null.
        if (Settings.getInstance().getUserAccountDetail() != null
                && Settings.getInstance().getUserAccountDetail().isDisplayTipOption() != null
                && Settings.getInstance().getUserAccountDetail().isDisplayTipOption()) {
            // With the constant first, a null payment description counts as not cash and shows the
            // tip section; the match is case-sensitive.
            if (!"Cash".equals(mOrder.getPaymentAccountDescription())) {
                getGroupTip().setVisibility(View.VISIBLE);
                // Cleared so that the check calls below do not notify tipRadioButtonListener; it
                // is attached again once the saved selection is restored.
                getRadioGroupTip().setOnCheckedChangeListener(null);
                // Rounds the tip's share of the total to the nearest tenth and then scales it to a
                // percentage: tip 2.1 on total 10 gives 0.21, times 10 gives 2.1, which rounds to
                // 2, giving 20; tip 1.4 on 10 gives 10. A zero tip on a zero total gives NaN,
                // which rounds to 0.
                int mPercent = (int)Math.round((mOrder.getTipAmount() / mOrder.getTotalAmount()) * 10) * 10;
                // A result that matches none of the three OrderFragment constants leaves the
                // group's check state unchanged.
                switch (mPercent) {
                    case OrderFragment.ZERO_VALUE:
                        getRadioGroupTip().check(R.id.radioZero);
                        break;
                    case OrderFragment.TEN_VALUE:
                        getRadioGroupTip().check(R.id.radioTen);
                        break;
                    case OrderFragment.TWENTY_VALUE:
                        getRadioGroupTip().check(R.id.radioTwenty);
                        break;
                }
                // The visible label shows the actual tip amount, not the percentage.
                setTipValueByPosition(mPercent, mOrder.getTipAmount());
                // Editing is allowed until getTimeForEditTip, compared with the current time in
                // epoch milliseconds; once that moment has passed, the tip buttons are locked.
                if (mOrder.getTimeForEditTip() < System.currentTimeMillis()) {
                    setEnabledTipRadioButtons(false);
                } else {
                    setEnabledTipRadioButtons(true);
                }
                getRadioGroupTip().setOnCheckedChangeListener(tipRadioButtonListener);
            } else {
                getGroupTip().setVisibility(View.GONE);
            }
        } else {
            getGroupTip().setVisibility(View.GONE);
        }
        // Computes the reorder flag before it is applied on the next line.
        updateReorderButtonStatus(mOrder);
        updateReorderButtonVisibility();
        // The click listener is attached even when the button ends up hidden.
        mButtonReorder.setOnClickListener(reorderClickListener);
        setTotalPrice(mOrder.getTotalAmount());
        getCardName().setText(mOrder.getPaymentAccountDescription());
        // When there is no rating, no button is checked here, and the smile listener is attached
        // without first being cleared.
        if (mOrder.getUserRating() != null) {
            getRadioGroupSmile().setOnCheckedChangeListener(null);
            switch (mOrder.getUserRating()) {
                case OrderFragment.SAD_VALUE:
                    getRadioGroupSmile().check(R.id.radioSad);
                    break;
                case OrderFragment.NEUTRAL_VALUE:
                    getRadioGroupSmile().check(R.id.radioNeutral);
                    break;
                case OrderFragment.HAPPY_VALUE:
                    getRadioGroupSmile().check(R.id.radioHappy);
                    break;
            }
        }
        getRadioGroupSmile().setOnCheckedChangeListener(smileRadioButtonListener);
    }

    /**
     * Set reorder button status based on the fact that restaurant is able to accept orders or not.
     */
    private void updateReorderButtonStatus(@Nullable PreviousOrderDmServerModel mOrder) {
        // The button is hidden in three cases: there is no order, there are no stored details for
        // its restaurant, or the order wrapper reports that it cannot be reordered.
        if (mOrder == null) {
            shouldHideReorderButton = true;
            return;
        }

        // Start canReorder checking.
        // get restaurant details to check the restaurant is able to order or not.
        boolean isPickupType = mOrder.getDeliveryType() == 1;

        // A delivery type of 1 is treated as pickup; pickup orders look up their physical
        // restaurant, while other orders use physical id 0 with the virtual id.
        Restaurant restaurant = new Restaurant();
        restaurant.setPhysicalRestaurantId(isPickupType ? (long) mOrder.getPhysicalRestaurantId().intValue() : 0L);
        restaurant.setVirtualRestaurantId(mOrder.getVirtualRestaurantId().longValue());
        restaurant.setIsPickupType(isPickupType);
        // -- for pickup order should check the physical restaurant otherwise the virtual restaurant

        RestaurantDetailsDBService mRestaurantDetailsDBService = DaoServiceFactory.getInstance().getService(RestaurantDetailsDBService.class);
        // A null result means no details for this restaurant are stored locally, and the button is
        // then hidden.
        RestaurantDetails restaurantDetails = mRestaurantDetailsDBService.readByRestaurant(restaurant);

        if (restaurantDetails == null) {
            shouldHideReorderButton = true;
            return;
        }
        PreviousOrderItemsWrapper prevOrderWrapper = new PreviousOrderItemsWrapper(mOrder);

        // Even when the restaurant details exist, the order's own items decide through canReOrder.
        if (!prevOrderWrapper.canReOrder()) {
            shouldHideReorderButton = true;
            return;
        }
        shouldHideReorderButton = false;
    }

    /**
     * Update visibility of the reorder button.
     */
    private void updateReorderButtonVisibility() {
        // GONE instead of INVISIBLE, so a hidden button takes up no space in the footer.
        mButtonReorder.setVisibility(shouldHideReorderButton ? View.GONE : View.VISIBLE);
    }

}
