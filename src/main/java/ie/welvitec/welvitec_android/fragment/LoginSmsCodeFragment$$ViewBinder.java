/*
 * Connects a LoginSmsCodeFragment to its layout with ButterKnife: bind looks up four required
 * views by id, casts them into the fragment's fields, and wires the change-number button to
 * changeNumber() through a debouncing click listener; unbind later clears those fields.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class LoginSmsCodeFragment$$ViewBinder<T extends LoginSmsCodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.codeSms, "field 'mCodeSMSField'");
    target.mCodeSMSField = finder.castView(view, R.id.codeSms, "field 'mCodeSMSField'");
    view = finder.findRequiredView(source, R.id.userPhoneNumber, "field 'mPhoneNumberView'");
    target.mPhoneNumberView = finder.castView(view, R.id.userPhoneNumber, "field 'mPhoneNumberView'");
    view = finder.findRequiredView(source, R.id.errorMessage, "field 'mErrorText'");
    target.mErrorText = finder.castView(view, R.id.errorMessage, "field 'mErrorText'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    // The progress view is stored as a plain View, so no cast is needed.
    target.mProgress = view;
    view = finder.findRequiredView(source, R.id.changeNumber, "method 'changeNumber'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeNumber();
      }
    });
  }

  /**
   * Only the four fields are cleared; the click listener stays set on the button view.
   */
  @Override public void unbind(T target) {
    target.mCodeSMSField = null;
    target.mPhoneNumberView = null;
    target.mErrorText = null;
    target.mProgress = null;
  }
}
