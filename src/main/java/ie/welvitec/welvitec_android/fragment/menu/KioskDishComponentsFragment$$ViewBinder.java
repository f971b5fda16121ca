/*
 * Binds the fragment's four view fields from its inflated layout and clears them again. bind looks
 * up each id with findRequiredView and casts the result to the field's declared type. unbind nulls
 * the same four fields.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.view.View;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class KioskDishComponentsFragment$$ViewBinder<T extends KioskDishComponentsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_selected_options, "field 'mSelectedRecycler'");
    // findRequiredView fails when the id is absent, and the quoted field name is used in that
    // failure message.
    target.mSelectedRecycler = finder.castView(view, R.id.rv_selected_options, "field 'mSelectedRecycler'");
    view = finder.findRequiredView(source, R.id.rv_choose_options, "field 'mChooseRecycler'");
    target.mChooseRecycler = finder.castView(view, R.id.rv_choose_options, "field 'mChooseRecycler'");
    view = finder.findRequiredView(source, R.id.nextContainer, "field 'mNextContainer'");
    // mNextContainer is declared as a plain View, so it is assigned without castView.
    target.mNextContainer = view;
    view = finder.findRequiredView(source, R.id.tv_choose, "field 'mAvailableCountForChooseText'");
    target.mAvailableCountForChooseText = finder.castView(view, R.id.tv_choose, "field 'mAvailableCountForChooseText'");
  }

  @Override public void unbind(T target) {
    target.mSelectedRecycler = null;
    target.mChooseRecycler = null;
    target.mNextContainer = null;
    target.mAvailableCountForChooseText = null;
  }
}
