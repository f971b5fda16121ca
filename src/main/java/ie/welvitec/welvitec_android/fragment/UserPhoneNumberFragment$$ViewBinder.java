/*
 * Binds the four required views of the phone number screen by id into the fragment's fields,
 * casting each one to its field type. It also wires clicks on the confirmPhone view to the
 * fragment's confirmPhone method through a DebouncingOnClickListener. unbind nulls the four fields
 * but does not remove the click listener from the view.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class UserPhoneNumberFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userPhoneNumber, "field 'mPhoneNumberField'");
    target.mPhoneNumberField = finder.castView(view, R.id.userPhoneNumber, "field 'mPhoneNumberField'");
    view = finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorMessage'");
    target.mErrorMessage = finder.castView(view, R.id.errorMessage, "field 'mErrorMessage'");
    view = finder.findRequiredView(source, R.id.confirmPhone, "field 'mConfirmButton' and method 'confirmPhone'");
    target.mConfirmButton = finder.castView(view, R.id.confirmPhone, "field 'mConfirmButton'");
    // The same view stored in mConfirmButton gets this listener. The debouncing base class filters
    // rapid repeat taps before doClick calls confirmPhone.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.confirmPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.terms_message, "field 'mTermsMessage'");
    target.mTermsMessage = finder.castView(view, R.id.terms_message, "field 'mTermsMessage'");
  }

  @Override public void unbind(T target) {
    target.mPhoneNumberField = null;
    target.mErrorMessage = null;
    target.mConfirmButton = null;
    target.mTermsMessage = null;
  }
}
