/*
 * Connects the order-status fragment's fields to the views in its layout. bind looks up each view
 * by id in the source and stores it on the target, casting it to the field's declared type first
 * where that type is narrower than View. It also attaches click handlers that call back into the
 * fragment for the OK button, the cancel control and the free-item group. unbind clears every
 * field that bind set. bind has to run before the fragment reads any of these fields.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

/**
 * The type bound lets bind and unbind write the fragment's package-private fields directly, with
 * no reflection.
 */
public class SubmitOrderFragment$$ViewBinder<T extends SubmitOrderFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses the same view variable, then assigns it before moving on. The quoted
   * description names the field (and method, where there is one) so that a failed lookup or cast
   * reports which binding broke.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every id listed here must exist in fragment_submit_order.
    view = finder.findRequiredView(source, R.id.imgRunningDish, "field 'mDishImage'");
    target.mDishImage = finder.castView(view, R.id.imgRunningDish, "field 'mDishImage'");
    view = finder.findRequiredView(source, R.id.titleState, "field 'mTextState'");
    target.mTextState = finder.castView(view, R.id.titleState, "field 'mTextState'");
    view = finder.findRequiredView(source, R.id.deliveryAddress, "field 'mDeliveryAddress'");
    target.mDeliveryAddress = finder.castView(view, R.id.deliveryAddress, "field 'mDeliveryAddress'");
    view = finder.findRequiredView(source, R.id.additionalText, "field 'mAdditionalText'");
    target.mAdditionalText = finder.castView(view, R.id.additionalText, "field 'mAdditionalText'");
    // Fields declared as plain View need no cast, so the found view is assigned as is. The same
    // applies to the other group and container views below.
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = view;
    view = finder.findRequiredView(source, R.id.tipGroup, "field 'mAllGroupTip'");
    target.mAllGroupTip = view;
    view = finder.findRequiredView(source, R.id.tipThank, "field 'mTextThank'");
    target.mTextThank = finder.castView(view, R.id.tipThank, "field 'mTextThank'");
    view = finder.findRequiredView(source, R.id.groupTipRadioButton, "field 'mGroupRadioButtons'");
    target.mGroupRadioButtons = view;
    view = finder.findRequiredView(source, R.id.timeProgress, "field 'mTimeProgress'");
    target.mTimeProgress = finder.castView(view, R.id.timeProgress, "field 'mTimeProgress'");
    // This view serves as both a field and a click target, so the description mentions both the
    // field and the handler method.
    view = finder.findRequiredView(source, R.id.okButton, "field 'mOkButton' and method 'okOdrer'");
    target.mOkButton = finder.castView(view, R.id.okButton, "field 'mOkButton'");
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession, so a double tap
    // calls okOdrer once. The cancel and free-item handlers below work the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.okOdrer();
      }
    });
    view = finder.findRequiredView(source, R.id.cancelOrder, "field 'mRectangleCancel' and method 'cancelOrder'");
    target.mRectangleCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.cancelOrder();
      }
    });
    view = finder.findRequiredView(source, R.id.groupRating, "field 'mGroupRating'");
    target.mGroupRating = view;
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.ratingBar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.progressCancel, "field 'mCancelProgress'");
    target.mCancelProgress = view;
    view = finder.findRequiredView(source, R.id.groupFreeCoke, "field 'mGroupFreeCoke' and method 'freeCoke'");
    target.mGroupFreeCoke = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.freeCoke();
      }
    });
    view = finder.findRequiredView(source, R.id.titleFree, "field 'mTitleFreeCoke'");
    target.mTitleFreeCoke = finder.castView(view, R.id.titleFree, "field 'mTitleFreeCoke'");
    view = finder.findRequiredView(source, R.id.zeroTipValue, "field 'mZeroTipValue'");
    target.mZeroTipValue = finder.castView(view, R.id.zeroTipValue, "field 'mZeroTipValue'");
    view = finder.findRequiredView(source, R.id.tenTipValue, "field 'mTenTipValue'");
    target.mTenTipValue = finder.castView(view, R.id.tenTipValue, "field 'mTenTipValue'");
    view = finder.findRequiredView(source, R.id.twentyTipValue, "field 'mTwentyTipValue'");
    target.mTwentyTipValue = finder.castView(view, R.id.twentyTipValue, "field 'mTwentyTipValue'");
    view = finder.findRequiredView(source, R.id.radioZero, "field 'mZeroButton'");
    target.mZeroButton = finder.castView(view, R.id.radioZero, "field 'mZeroButton'");
    view = finder.findRequiredView(source, R.id.radioTen, "field 'mTenButton'");
    target.mTenButton = finder.castView(view, R.id.radioTen, "field 'mTenButton'");
    view = finder.findRequiredView(source, R.id.radioTwenty, "field 'mTwentyButton'");
    target.mTwentyButton = finder.castView(view, R.id.radioTwenty, "field 'mTwentyButton'");
    view = finder.findRequiredView(source, R.id.radioGroupTip, "field 'mRadioGroupTip'");
    target.mRadioGroupTip = finder.castView(view, R.id.radioGroupTip, "field 'mRadioGroupTip'");
  }

  /**
   * Nulls all 23 fields assigned in bind so that the fragment holds no view references once its
   * view is gone. The click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mDishImage = null;
    target.mTextState = null;
    target.mDeliveryAddress = null;
    target.mAdditionalText = null;
    target.mProgress = null;
    target.mAllGroupTip = null;
    target.mTextThank = null;
    target.mGroupRadioButtons = null;
    target.mTimeProgress = null;
    target.mOkButton = null;
    target.mRectangleCancel = null;
    target.mGroupRating = null;
    target.mRatingBar = null;
    target.mCancelProgress = null;
    target.mGroupFreeCoke = null;
    target.mTitleFreeCoke = null;
    target.mZeroTipValue = null;
    target.mTenTipValue = null;
    target.mTwentyTipValue = null;
    target.mZeroButton = null;
    target.mTenButton = null;
    target.mTwentyButton = null;
    target.mRadioGroupTip = null;
  }
}
