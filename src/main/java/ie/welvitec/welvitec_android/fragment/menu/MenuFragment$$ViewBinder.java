/*
 * Wires the menu screen's views into a MenuFragment. bind looks up each required view by its
 * layout id in the given source. It casts the view for the typed TextView and RecyclerView fields,
 * assigns it as is for the plain View fields, and hooks the status text to goToBasket. unbind
 * nulls the same eight fields. bind must run before any of these fields is read.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class MenuFragment$$ViewBinder<T extends MenuFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_menus, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_menus, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.countSelectedItem, "field 'mCountDishes'");
    target.mCountDishes = finder.castView(view, R.id.countSelectedItem, "field 'mCountDishes'");
    view = finder.findRequiredView(source, R.id.allPrice, "field 'mAllPriceText'");
    target.mAllPriceText = finder.castView(view, R.id.allPrice, "field 'mAllPriceText'");
    // A single lookup serves both the field and the click handler, so the handler sits on the same
    // view instance that the field holds.
    view = finder.findRequiredView(source, R.id.statusRestaurant, "field 'mStatusRestaurant' and method 'goToBasket'");
    target.mStatusRestaurant = finder.castView(view, R.id.statusRestaurant, "field 'mStatusRestaurant'");
    // The debouncing listener drops extra taps that arrive in quick succession, so rapid repeats
    // do not each start goToBasket.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToBasket();
      }
    });
    view = finder.findRequiredView(source, R.id.groupCheckout, "field 'checkoutView'");
    target.checkoutView = view;
    view = finder.findRequiredView(source, R.id.flags, "field 'mFlags'");
    target.mFlags = view;
    view = finder.findRequiredView(source, R.id.dishImage, "field 'dishImage'");
    target.dishImage = view;
    view = finder.findRequiredView(source, R.id.topEmptyView, "field 'mEmptyView'");
    target.mEmptyView = view;
  }

  /**
   * Drops every view reference that bind set; the click listener set in bind is not removed here.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mCountDishes = null;
    target.mAllPriceText = null;
    target.mStatusRestaurant = null;
    target.checkoutView = null;
    target.mFlags = null;
    target.dishImage = null;
    target.mEmptyView = null;
  }
}
