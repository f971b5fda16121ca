/*
 * Connects a basket row holder to its layout by looking up each of the six fields by resource id
 * in the source view; findRequiredView fails with the quoted field description if a view is
 * absent. The delete button also gets a click listener that calls onDeleteDish on the holder.
 * unbind clears the same six fields so the holder no longer references the views.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class BasketAdapter$BasketViewHolder$$ViewBinder<T extends BasketAdapter.BasketViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.countDish, "field 'mCountDishes'");
    target.mCountDishes = finder.castView(view, R.id.countDish, "field 'mCountDishes'");
    view = finder.findRequiredView(source, R.id.nameDish, "field 'mNameDish'");
    target.mNameDish = finder.castView(view, R.id.nameDish, "field 'mNameDish'");
    view = finder.findRequiredView(source, R.id.dishOptionElements, "field 'mDishOptionElements'");
    target.mDishOptionElements = finder.castView(view, R.id.dishOptionElements, "field 'mDishOptionElements'");
    view = finder.findRequiredView(source, R.id.valuePrice, "field 'mDisPrice'");
    target.mDisPrice = finder.castView(view, R.id.valuePrice, "field 'mDisPrice'");
    // The slide layout and delete button are kept as plain View fields, so no cast step is applied
    // to them.
    view = finder.findRequiredView(source, R.id.slide_layout, "field 'mSlideView'");
    target.mSlideView = view;
    view = finder.findRequiredView(source, R.id.deleteDish, "field 'mDeleteButton' and method 'onDeleteDish'");
    target.mDeleteButton = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has handled, so a
    // rapid double tap calls onDeleteDish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDeleteDish();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mCountDishes = null;
    target.mNameDish = null;
    target.mDishOptionElements = null;
    target.mDisPrice = null;
    target.mSlideView = null;
    target.mDeleteButton = null;
  }
}
