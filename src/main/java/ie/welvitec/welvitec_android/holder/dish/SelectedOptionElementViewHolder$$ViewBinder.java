/*
 * Binds the edit icon, name and price views of a selected-option row into a
 * SelectedOptionElementViewHolder. Each view is looked up by resource id in the source and cast to
 * the field's declared type. findRequiredView rejects a layout lacking any of the three ids.
 * unbind nulls the same three fields so the holder stops referencing the views.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class SelectedOptionElementViewHolder$$ViewBinder<T extends SelectedOptionElementViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editImageView, "field 'mEditImageView'");
    target.mEditImageView = finder.castView(view, R.id.editImageView, "field 'mEditImageView'");
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.nameTextView, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.priceTextView, "field 'mPriceTextView'");
    target.mPriceTextView = finder.castView(view, R.id.priceTextView, "field 'mPriceTextView'");
  }

  @Override public void unbind(T target) {
    target.mEditImageView = null;
    target.mNameTextView = null;
    target.mPriceTextView = null;
  }
}
