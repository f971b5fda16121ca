/*
 * Connects an OrderFragment to its layout. bind looks up the required view with id listDataOrder,
 * casts it and stores it in mList, and unbind sets that field back to null.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class OrderFragment$$ViewBinder<T extends OrderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listDataOrder, "field 'mList'");
    target.mList = finder.castView(view, R.id.listDataOrder, "field 'mList'");
  }

  @Override public void unbind(T target) {
    target.mList = null;
  }
}
