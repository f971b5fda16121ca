/*
 * Binds HistoryFragment's order list, progress view and empty-state image by id into the target's
 * fields, and unbind sets all three back to null. progress is stored as a plain View without a
 * cast. Each lookup fails with the quoted field description when its id is missing from the
 * layout.
 */
package ie.welvitec.welvitec_android.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class HistoryFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.HistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_history, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.rv_history, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, R.id.emptyListView, "field 'mEmptyView'");
    target.mEmptyView = (ImageView) finder.castView(view, R.id.emptyListView, "field 'mEmptyView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.progress = null;
    target.mEmptyView = null;
  }
}
