/*
 * Connects a TypeContactFragment to its layout. bind stores the required contactPhone view in
 * mPhoneButton and wires it to phoneUs, and wires the required contactForm view to sendEmail. Both
 * use DebouncingOnClickListener, which ignores clicks that arrive in quick succession. unbind
 * clears only mPhoneButton, since the form view is not kept in a field.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class TypeContactFragment$$ViewBinder<T extends TypeContactFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contactPhone, "field 'mPhoneButton' and method 'phoneUs'");
    target.mPhoneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.phoneUs();
      }
    });
    view = finder.findRequiredView(source, R.id.contactForm, "method 'sendEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendEmail();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPhoneButton = null;
  }
}
