/*
 * Binds the footer holder's fields to views found under a source through ButterKnife's Finder, and
 * unbinds them again. bind looks up each required view by resource id, casts it to the field's
 * declared type, and stores it on the target; unbind nulls the same twelve fields.
 */
package ie.welvitec.welvitec_android.holder.order;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class FooterHolder$$ViewBinder<T extends FooterHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text argument names the field in the error raised when no view with this id exists under
    // the source, so a layout that lacks any of these ids fails at bind time rather than leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.tipGroup, "field 'mGroupTip'");
    // mGroupTip is declared as a plain View, so it is stored without castView, unlike every other
    // field here.
    target.mGroupTip = view;
    view = finder.findRequiredView(source, R.id.radioGroupSmile, "field 'mRadioGroupSmile'");
    // castView converts the found view to the field's type, so each layout id must refer to a
    // widget compatible with the declared field, for example a RadioGroup here.
    target.mRadioGroupSmile = finder.castView(view, R.id.radioGroupSmile, "field 'mRadioGroupSmile'");
    view = finder.findRequiredView(source, R.id.radioGroupTip, "field 'mRadioGroupTip'");
    target.mRadioGroupTip = finder.castView(view, R.id.radioGroupTip, "field 'mRadioGroupTip'");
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
    view = finder.findRequiredView(source, R.id.totalPrice, "field 'totalPrice'");
    target.totalPrice = finder.castView(view, R.id.totalPrice, "field 'totalPrice'");
    view = finder.findRequiredView(source, R.id.cardName, "field 'mCardName'");
    target.mCardName = finder.castView(view, R.id.cardName, "field 'mCardName'");
    view = finder.findRequiredView(source, R.id.reorder, "field 'mButtonReorder'");
    target.mButtonReorder = finder.castView(view, R.id.reorder, "field 'mButtonReorder'");
  }

  /**
   * After unbind the holder keeps no view references, and every getter on it returns null until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.mGroupTip = null;
    target.mRadioGroupSmile = null;
    target.mRadioGroupTip = null;
    target.mZeroTipValue = null;
    target.mTenTipValue = null;
    target.mTwentyTipValue = null;
    target.mZeroButton = null;
    target.mTenButton = null;
    target.mTwentyButton = null;
    target.totalPrice = null;
    target.mCardName = null;
    target.mButtonReorder = null;
  }
}
