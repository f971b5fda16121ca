/*
 * Connects a ProfileFragment to its inflated layout. bind looks up each required view by resource
 * id, casts it to the field's type and stores it on the target. It then attaches click listeners
 * that forward taps on the user-name row to changeName and taps on the logout row to logout.
 * unbind sets the eight view fields back to null, so the target holds no view references after it
 * is called.
 */
package ie.welvitec.welvitec_android.fragment.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.profile.ProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field in the description string if the id is
    // absent from the layout, so a renamed or removed id shows up when bind runs.
    view = finder.findRequiredView(source, R.id.checkboxSms, "field 'mCheckSms'");
    target.mCheckSms = finder.castView(view, R.id.checkboxSms, "field 'mCheckSms'");
    view = finder.findRequiredView(source, R.id.checkboxTip, "field 'mCheckTip'");
    target.mCheckTip = finder.castView(view, R.id.checkboxTip, "field 'mCheckTip'");
    view = finder.findRequiredView(source, R.id.progressSms, "field 'mProgressSms'");
    target.mProgressSms = finder.castView(view, R.id.progressSms, "field 'mProgressSms'");
    view = finder.findRequiredView(source, R.id.progressTip, "field 'mProgressTip'");
    target.mProgressTip = finder.castView(view, R.id.progressTip, "field 'mProgressTip'");
    view = finder.findRequiredView(source, R.id.groupTip, "field 'mGroupTip'");
    // No cast is needed here because mGroupTip is declared as a plain View.
    target.mGroupTip = view;
    view = finder.findRequiredView(source, R.id.radioGroupTip, "field 'mRadioGroupTip'");
    target.mRadioGroupTip = finder.castView(view, R.id.radioGroupTip, "field 'mRadioGroupTip'");
    view = finder.findRequiredView(source, R.id.profileUserName, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.profileUserName, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.profileUserPhone, "field 'mUserPhone'");
    target.mUserPhone = finder.castView(view, R.id.profileUserPhone, "field 'mUserPhone'");
    view = finder.findRequiredView(source, R.id.groupUserName, "method 'changeName'");
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a quick double tap opens the name screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeName();
      }
    });
    view = finder.findRequiredView(source, R.id.groupLogout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.logout();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mCheckSms = null;
    target.mCheckTip = null;
    target.mProgressSms = null;
    target.mProgressTip = null;
    target.mGroupTip = null;
    target.mRadioGroupTip = null;
    target.mUserName = null;
    target.mUserPhone = null;
  }
}
