/*
 * Binds FreeCokeFragment's free-coke button so that a tap calls inviteFriends. No fields are
 * stored, so unbind has nothing to clear.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class FreeCokeFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.FreeCokeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing freeCokeButton id makes binding fail with the quoted method description.
    view = finder.findRequiredView(source, R.id.freeCokeButton, "method 'inviteFriends'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.inviteFriends();
        }
      });
  }

  @Override
  public void unbind(T target) {
  }
}
