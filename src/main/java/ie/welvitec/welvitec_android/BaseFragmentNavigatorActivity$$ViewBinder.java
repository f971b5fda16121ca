/*
 * Binds the toolbar and content container of BaseFragmentNavigatorActivity into its fields by view
 * id, and sets both fields back to null on unbind.
 */
package ie.welvitec.welvitec_android;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class BaseFragmentNavigatorActivity$$ViewBinder<T extends ie.welvitec.welvitec_android.BaseFragmentNavigatorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent; the string names the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContentContainer'");
    target.mContentContainer = finder.castView(view, R.id.container, "field 'mContentContainer'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mContentContainer = null;
  }
}
