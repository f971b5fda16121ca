/*
 * Binds the three views of a CuisineHolder row to its fields through ButterKnife's Finder and
 * releases them. bind looks up each required id and casts the view to the field's type, one
 * TextView for the name and two ImageViews for the icon and the check mark; unbind sets all three
 * back to null.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class CuisineTypeRecyclerAdapter$CuisineHolder$$ViewBinder<T extends ie.welvitec.welvitec_android.adapter.CuisineTypeRecyclerAdapter.CuisineHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cuisineIconImageView, "field 'mCuisineIconImageView'");
    target.mCuisineIconImageView = finder.castView(view, R.id.cuisineIconImageView, "field 'mCuisineIconImageView'");
    view = finder.findRequiredView(source, R.id.cuisineNameTextView, "field 'mCuisineNameTextView'");
    target.mCuisineNameTextView = finder.castView(view, R.id.cuisineNameTextView, "field 'mCuisineNameTextView'");
    view = finder.findRequiredView(source, R.id.cuisineCheckedImageView, "field 'mCuisineCheckedImageView'");
    target.mCuisineCheckedImageView = finder.castView(view, R.id.cuisineCheckedImageView, "field 'mCuisineCheckedImageView'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.mCuisineIconImageView = null;
    target.mCuisineNameTextView = null;
    target.mCuisineCheckedImageView = null;
  }
}
