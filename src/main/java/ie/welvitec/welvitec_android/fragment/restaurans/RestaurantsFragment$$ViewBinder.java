/*
 * Binds the fragment's three views by id: bind finds each required view in source, casts it to the
 * field's type where needed and stores it on the target, while unbind sets the same fields back to
 * null so no views are held after the view is torn down.
 */
package ie.welvitec.welvitec_android.fragment.restaurans;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class RestaurantsFragment$$ViewBinder<T extends RestaurantsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_restaurants, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_restaurants, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.but_type_cuisine, "field 'mCuisineText' and method 'onOk'");
    target.mCuisineText = finder.castView(view, R.id.but_type_cuisine, "field 'mCuisineText'");
    // A click on the cuisine label calls onOk, and quick repeat clicks are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOk(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cuisineContainer, "field 'mCuisineContainer'");
    target.mCuisineContainer = view;
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mCuisineText = null;
    target.mCuisineContainer = null;
  }
}
