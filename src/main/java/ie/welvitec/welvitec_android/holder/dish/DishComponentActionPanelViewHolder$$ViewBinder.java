/*
 * Wires DishComponentActionPanelViewHolder to its four views and routes taps on the Next and
 * Add-to-basket texts to onNext and onAddToBasket. Each view is looked up by id in the source and
 * cast to the field type. Those handlers decide for themselves whether to act. unbind clears only
 * the field references.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class DishComponentActionPanelViewHolder$$ViewBinder<T extends ie.welvitec.welvitec_android.holder.dish.DishComponentActionPanelViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Kept as a plain View, so no cast is made.
    view = finder.findRequiredView(source, R.id.nextContainer, "field 'mNextContainer'");
    target.mNextContainer = view;
    view = finder.findRequiredView(source, R.id.nextTextView, "field 'mNextTextView' and method 'onNext'");
    target.mNextTextView = finder.castView(view, R.id.nextTextView, "field 'mNextTextView'");
    // DebouncingOnClickListener drops a click that follows another too quickly and passes the rest
    // to onNext with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onNext(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addToBasketTextView, "field 'mAddToBasketTextView' and method 'onAddToBasket'");
    target.mAddToBasketTextView = finder.castView(view, R.id.addToBasketTextView, "field 'mAddToBasketTextView'");
    // Add-to-basket taps go through the same debouncing, so rapid double taps reach onAddToBasket
    // at most once within that window.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAddToBasket(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.priceTextView, "field 'mPriceTextView'");
    target.mPriceTextView = finder.castView(view, R.id.priceTextView, "field 'mPriceTextView'");
  }

  /**
   * The click listeners set in bind stay on the views; only the holder's fields are released.
   */
  @Override public void unbind(T target) {
    target.mNextContainer = null;
    target.mNextTextView = null;
    target.mAddToBasketTextView = null;
    target.mPriceTextView = null;
  }
}
