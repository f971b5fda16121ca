/*
 * Connects AdminFragment to its layout. bind finds the required rv_admin_url view and stores it in
 * mRecyclerUrl. It also puts a debouncing click listener on ll_add_link, and that listener calls
 * addLink. unbind clears only the recycler field; the click listener stays on the view.
 */
package ie.welvitec.welvitec_android.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class AdminFragment$$ViewBinder<T extends AdminFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_admin_url, "field 'mRecyclerUrl'");
    target.mRecyclerUrl = finder.castView(view, R.id.rv_admin_url, "field 'mRecyclerUrl'");
    view = finder.findRequiredView(source, R.id.ll_add_link, "method 'addLink'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.addLink();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mRecyclerUrl = null;
  }
}
