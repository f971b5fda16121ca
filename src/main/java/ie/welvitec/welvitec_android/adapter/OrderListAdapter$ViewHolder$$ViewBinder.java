/*
 * Connects the order row holder's fields to views in an inflated row and later releases them. bind
 * looks up each required view by id in the source, casts the dish name and price views to the
 * holder's field types and stores the divider as a plain View. unbind clears all three fields.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class OrderListAdapter$ViewHolder$$ViewBinder<T extends OrderListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description goes into the error that ButterKnife raises when a required
    // view is missing from the layout.
    view = finder.findRequiredView(source, R.id.nameDish, "field 'mNameDish'");
    target.mNameDish = finder.castView(view, R.id.nameDish, "field 'mNameDish'");
    view = finder.findRequiredView(source, R.id.valuePrice, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.valuePrice, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  /**
   * Nulls every field that bind set, so the holder stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.mNameDish = null;
    target.mPrice = null;
    target.divider = null;
  }
}
