/*
 * Connects the drawer menu fragment to its layout. bind looks up each required view by resource id
 * in the source, stores five of them in the target's fields, and attaches click listeners that
 * call the target's handler methods. unbind nulls those same five fields, which is the only state
 * it undoes. The description string passed with each lookup names the field or method that needs
 * the view, so a missing view fails with a message that says what needed it.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;

import ie.welvitec.welvitec_android.R;

public class DrawerMenuFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.DrawerMenuFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Must run after the target's layout exists in source, since every lookup is required and throws
   * if its id is absent. Each view is fetched into the shared local and then either stored, given
   * a listener, or both.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the plain View to the field's declared type, TextView here, and reports
    // the same description if the cast fails.
    view = finder.findRequiredView(source, R.id.menuTitleProfile, "field 'mProfileTitle'");
    target.mProfileTitle = finder.castView(view, R.id.menuTitleProfile, "field 'mProfileTitle'");
    // This view is both stored and clicked. The field is a plain View, so it is assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.menuContactUs, "field 'mContactUsItem' and method 'contactUs'");
    target.mContactUsItem = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs. The view argument
    // is ignored because each listener always calls one fixed handler on the target.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.contactUs();
      }
    });
    view = finder.findRequiredView(source, R.id.customMenuItem, "field 'mCustomMenuItem' and method 'onCustomMenuClick'");
    target.mCustomMenuItem = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCustomMenuClick();
      }
    });
    view = finder.findRequiredView(source, R.id.customItemIcon, "field 'mCustomItemIcon'");
    target.mCustomItemIcon = finder.castView(view, R.id.customItemIcon, "field 'mCustomItemIcon'");
    view = finder.findRequiredView(source, R.id.customItemTitle, "field 'mCustomItemTitle'");
    target.mCustomItemTitle = finder.castView(view, R.id.customItemTitle, "field 'mCustomItemTitle'");
    // From here on, views are only looked up to receive listeners and are not kept in any field,
    // so unbind has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.menuProfile, "method 'openProfile'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.menuWallet, "method 'openWallet'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openWallet();
      }
    });
    view = finder.findRequiredView(source, R.id.menuHistory, "method 'openHistory'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openHistory();
      }
    });
    view = finder.findRequiredView(source, R.id.menuFreeCoke, "method 'openFreeCoke'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openFreeCoke();
      }
    });
    view = finder.findRequiredView(source, R.id.menuBump, "method 'openBump'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openBump();
      }
    });
    view = finder.findRequiredView(source, R.id.menuShare, "method 'openShare'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openShare();
      }
    });
    view = finder.findRequiredView(source, R.id.menuFAQ, "method 'FAQ'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.FAQ();
      }
    });
    view = finder.findRequiredView(source, R.id.menuTerms, "method 'termsAndPrivacy'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.termsAndPrivacy();
      }
    });
    view = finder.findRequiredView(source, R.id.menuWelvitec, "method 'poweredByWelvitec'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.poweredByWelvitec();
      }
    });
  }

  /**
   * Clears only the five stored fields. The click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mProfileTitle = null;
    target.mContactUsItem = null;
    target.mCustomMenuItem = null;
    target.mCustomItemIcon = null;
    target.mCustomItemTitle = null;
  }
}
