/*
 * Wires the header row's views into a HeaderView holder. bind looks up each required view in
 * source by its layout id, casts it where the field is a TextView, and stores it on the target.
 * unbind clears the same four fields so the holder stops referencing those views.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class RestaurantRecyclerAdapter$HeaderView$$ViewBinder<T extends ie.welvitec.welvitec_android.adapter.RestaurantRecyclerAdapter.HeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.txt_header, "field 'mHeaderText'");
    target.mHeaderText = finder.castView(view, ie.welvitec.welvitec_android.R.id.txt_header, "field 'mHeaderText'");
    // The divider and the error group are kept as plain View with no cast, because
    // HeaderView.updateView only changes their visibility.
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.emptyView, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.groupErrorText, "field 'mErrorView'");
    target.mErrorView = view;
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.errorRestaurantText, "field 'mErrorTextView'");
    target.mErrorTextView = finder.castView(view, ie.welvitec.welvitec_android.R.id.errorRestaurantText, "field 'mErrorTextView'");
  }

  @Override public void unbind(T target) {
    target.mHeaderText = null;
    target.mDivider = null;
    target.mErrorView = null;
    target.mErrorTextView = null;
  }
}
