/*
 * Connects the URL row holder's name text and current-URL image to views found by id in the row
 * layout. unbind clears both fields, so the holder no longer keeps references to those views.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class UrlAdapter$UrlHolder$$ViewBinder<T extends UrlAdapter.UrlHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name_url, "field 'mUrlText'");
    target.mUrlText = finder.castView(view, R.id.tv_name_url, "field 'mUrlText'");
    view = finder.findRequiredView(source, R.id.imv_current_url, "field 'mCurrentUrl'");
    target.mCurrentUrl = finder.castView(view, R.id.imv_current_url, "field 'mCurrentUrl'");
  }

  @Override public void unbind(T target) {
    target.mUrlText = null;
    target.mCurrentUrl = null;
  }
}
