/*
 * Binds the name and price TextViews of a section total row into a SectionTotalViewHolder by
 * resource id, casting each to its field type. unbind sets both fields back to null. A layout
 * lacking either id makes findRequiredView fail during bind.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class SectionTotalViewHolder$$ViewBinder<T extends SectionTotalViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.nameTextView, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.priceTextView, "field 'mPriceTextView'");
    target.mPriceTextView = finder.castView(view, R.id.priceTextView, "field 'mPriceTextView'");
  }

  @Override public void unbind(T target) {
    target.mNameTextView = null;
    target.mPriceTextView = null;
  }
}
