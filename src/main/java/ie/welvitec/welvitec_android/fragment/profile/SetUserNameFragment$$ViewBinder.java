/*
 * Connects the user-name fragment's four views to its fields and sends taps on the OK button to
 * setNameAndSubmitOrder, then releases the fields on unbind. bind must run against an inflated
 * layout, because each lookup is required and fails when its id is absent.
 */
package ie.welvitec.welvitec_android.fragment.profile;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class SetUserNameFragment$$ViewBinder<T extends SetUserNameFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up and then cast, and the quoted description names the field, so a missing
   * or wrongly typed view is reported by that name.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.newUserName, "field 'mNewUserName'");
    target.mNewUserName = (EditText) finder.castView(view, R.id.newUserName, "field 'mNewUserName'");
    view = finder.findRequiredView(source, R.id.userNameTextInputLayout, "field 'mNameInputLayout'");
    target.mNameInputLayout = (TextInputLayout) finder.castView(view, R.id.userNameTextInputLayout, "field 'mNameInputLayout'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgess'");
    target.mProgess = (ProgressBar) finder.castView(view, R.id.progress, "field 'mProgess'");
    view = finder.findRequiredView(source, R.id.okButton, "field 'mButtonDone' and method 'setNameAndSubmitOrder'");
    target.mButtonDone = (Button) finder.castView(view, R.id.okButton, "field 'mButtonDone'");
    // The debouncing listener drops a repeat tap that arrives before the first one has been
    // handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNameAndSubmitOrder();
      }
    });
  }

  /**
   * Only the fields are cleared here, so the fragment must not touch these views again until bind
   * runs.
   */
  @Override
  public void unbind(T target) {
    target.mNewUserName = null;
    target.mNameInputLayout = null;
    target.mProgess = null;
    target.mButtonDone = null;
  }
}
