/*
 * Binds the kiosk component-editing fragment's five view fields to views in its layout and clears
 * them again on unbind. Each view is looked up by resource id and, where the field is typed, cast.
 * bind must run before the fragment uses any of these fields.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class KioskEditDishComponentsFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.menu.KioskEditDishComponentsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the quoted field, when an id is absent from source, so every id
   * below must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_selected_options, "field 'mSelectedRecycler'");
    target.mSelectedRecycler = finder.castView(view, R.id.rv_selected_options, "field 'mSelectedRecycler'");
    view = finder.findRequiredView(source, R.id.rv_choose_options, "field 'mChooseRecycler'");
    target.mChooseRecycler = finder.castView(view, R.id.rv_choose_options, "field 'mChooseRecycler'");
    view = finder.findRequiredView(source, R.id.nextContainer, "field 'mNextContainer'");
    // mNextContainer is declared as a plain View, so no cast is needed.
    target.mNextContainer = view;
    view = finder.findRequiredView(source, R.id.tv_choose, "field 'mAvailableCountForChooseText'");
    target.mAvailableCountForChooseText = finder.castView(view, R.id.tv_choose, "field 'mAvailableCountForChooseText'");
    view = finder.findRequiredView(source, R.id.nextTextView, "field 'mNextTextView'");
    target.mNextTextView = finder.castView(view, R.id.nextTextView, "field 'mNextTextView'");
  }

  /**
   * After this the fields are null, so the fragment must not touch its views until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.mSelectedRecycler = null;
    target.mChooseRecycler = null;
    target.mNextContainer = null;
    target.mAvailableCountForChooseText = null;
    target.mNextTextView = null;
  }
}
