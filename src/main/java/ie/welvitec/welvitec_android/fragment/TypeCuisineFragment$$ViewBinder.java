/*
 * Looks up the required rv_cuisine view in the given source, casts it and stores it in the
 * fragment's mRecyclerView field; unbind clears that field so the fragment stops holding the view.
 */
package ie.welvitec.welvitec_android.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class TypeCuisineFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.TypeCuisineFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_cuisine, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_cuisine, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
