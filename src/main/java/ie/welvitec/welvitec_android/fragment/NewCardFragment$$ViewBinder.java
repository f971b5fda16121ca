/*
 * Finds each view that NewCardFragment's bound fields need in the given source, casts it to the
 * field's type and stores it on the target. It also routes clicks on the confirm button to
 * confirmCard. findRequiredView fails when an id is absent from the source, and uses the quoted
 * description in its message. unbind clears the same fields, so the fragment holds no view
 * references once its layout is released.
 */
package ie.welvitec.welvitec_android.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.view.EditTextWithoutSelection;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CreditCardForm;

public class NewCardFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.NewCardFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cardDate, "field 'mCardDate'");
    target.mCardDate = finder.castView(view, R.id.cardDate, "field 'mCardDate'");
    view = finder.findRequiredView(source, R.id.cardSecurityCode, "field 'mCardSecurityCode'");
    target.mCardSecurityCode = finder.castView(view, R.id.cardSecurityCode, "field 'mCardSecurityCode'");
    view = finder.findRequiredView(source, R.id.cardDateTextImputLayout, "field 'mCardDateTextInputLayout'");
    target.mCardDateTextInputLayout = finder.castView(view, R.id.cardDateTextImputLayout, "field 'mCardDateTextInputLayout'");
    view = finder.findRequiredView(source, R.id.cardSecurityTextImputLayout, "field 'mCardSecurityTextInputLayout'");
    target.mCardSecurityTextInputLayout = finder.castView(view, R.id.cardSecurityTextImputLayout, "field 'mCardSecurityTextInputLayout'");
    view = finder.findRequiredView(source, R.id.credit_card_form, "field 'mCardForm'");
    target.mCardForm = finder.castView(view, R.id.credit_card_form, "field 'mCardForm'");
    view = finder.findRequiredView(source, R.id.numberError, "field 'mNumberError'");
    target.mNumberError = finder.castView(view, R.id.numberError, "field 'mNumberError'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    // The progress field is declared as a plain View, so the found view is stored without a cast.
    target.mProgress = view;
    // One view backs both the button field and the click binding, so the description used in error
    // messages names both.
    view = finder.findRequiredView(source, R.id.confirmNewCard, "field 'mOkButton' and method 'confirmCard'");
    target.mOkButton = finder.castView(view, R.id.confirmNewCard, "field 'mOkButton'");
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // reaches confirmCard once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.confirmCard();
        }
      });
    view = finder.findRequiredView(source, R.id.cvvImage, "field 'mCvvImage'");
    target.mCvvImage = finder.castView(view, R.id.cvvImage, "field 'mCvvImage'");
  }

  @Override
  public void unbind(T target) {
    // Clears the same nine fields that bind sets, so no view outlives the binding through this
    // fragment.
    target.mCardDate = null;
    target.mCardSecurityCode = null;
    target.mCardDateTextInputLayout = null;
    target.mCardSecurityTextInputLayout = null;
    target.mCardForm = null;
    target.mNumberError = null;
    target.mProgress = null;
    target.mOkButton = null;
    target.mCvvImage = null;
  }
}
