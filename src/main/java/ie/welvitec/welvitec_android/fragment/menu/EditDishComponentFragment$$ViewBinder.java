/*
 * ButterKnife binder for EditDishComponentFragment: bind looks up four required views by id in the
 * source and assigns them to the target's fields, casting where the field has a specific widget
 * type. unbind clears the same fields so the fragment no longer holds those views.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class EditDishComponentFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.menu.EditDishComponentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails using the given field description if the layout has no view with this
    // id, so all four ids must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.nextContainer, "field 'mNextContainer'");
    target.mNextContainer = view;
    view = finder.findRequiredView(source, R.id.nextTextView, "field 'mNextTextView'");
    target.mNextTextView = finder.castView(view, R.id.nextTextView, "field 'mNextTextView'");
    view = finder.findRequiredView(source, R.id.flags, "field 'mFlags'");
    target.mFlags = view;
  }

  /**
   * Clears exactly the fields set in bind.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mNextContainer = null;
    target.mNextTextView = null;
    target.mFlags = null;
  }
}
