/*
 * Connects KioskOptionElementViewHolder's price and name texts, dish image and selection mark to
 * their views. bind finds each required id in the source, casts it to the field's type and assigns
 * it. unbind nulls all four fields. No click handling is wired here, because the holder sets its
 * own listener on the item view.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class KioskOptionElementViewHolder$$ViewBinder<T extends ie.welvitec.welvitec_android.holder.dish.KioskOptionElementViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text names the field in the error raised if the view is missing or of another type.
    view = finder.findRequiredView(source, R.id.tv_option_price, "field 'mPriceText'");
    target.mPriceText = finder.castView(view, R.id.tv_option_price, "field 'mPriceText'");
    view = finder.findRequiredView(source, R.id.tv_option_name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.tv_option_name, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.dishImage, "field 'mDishImage'");
    target.mDishImage = finder.castView(view, R.id.dishImage, "field 'mDishImage'");
    view = finder.findRequiredView(source, R.id.img_selected_element, "field 'mSelectedImage'");
    target.mSelectedImage = finder.castView(view, R.id.img_selected_element, "field 'mSelectedImage'");
  }

  /**
   * Releasing the references lets the views be collected once the holder is discarded.
   */
  @Override public void unbind(T target) {
    target.mPriceText = null;
    target.mNameText = null;
    target.mDishImage = null;
    target.mSelectedImage = null;
  }
}
