/*
 * Wires the views of an option row layout into an OptionElementViewHolder. bind looks up each
 * required view by resource id in the source and casts it to the type of the target field. unbind
 * sets the same five fields back to null so the holder no longer references the views.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class OptionElementViewHolder$$ViewBinder<T extends OptionElementViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nameCheckBox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.nameCheckBox, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.priceTextView, "field 'mPriceTextView'");
    target.mPriceTextView = finder.castView(view, R.id.priceTextView, "field 'mPriceTextView'");
    view = finder.findRequiredView(source, R.id.dishImage, "field 'mDishImage'");
    target.mDishImage = finder.castView(view, R.id.dishImage, "field 'mDishImage'");
    view = finder.findRequiredView(source, R.id.img_gradient, "field 'mGradientImage'");
    target.mGradientImage = finder.castView(view, R.id.img_gradient, "field 'mGradientImage'");
    // The group view is stored as a plain View, so unlike the other fields it needs no cast step.
    view = finder.findRequiredView(source, R.id.groupDataMenuWithImage, "field 'mDataViewWithImage'");
    target.mDataViewWithImage = view;
  }

  @Override public void unbind(T target) {
    target.mCheckBox = null;
    target.mPriceTextView = null;
    target.mDishImage = null;
    target.mGradientImage = null;
    target.mDataViewWithImage = null;
  }
}
