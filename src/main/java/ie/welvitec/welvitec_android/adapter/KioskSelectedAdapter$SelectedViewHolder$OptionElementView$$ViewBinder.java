/*
 * Fills OptionElementView's five view fields from its inflated layout, looking each one up by id
 * and failing if it is missing; unbind nulls them all again.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

// Generated code from Butter Knife. Do not modify!
public class KioskSelectedAdapter$SelectedViewHolder$OptionElementView$$ViewBinder<T extends ie.welvitec.welvitec_android.adapter.KioskSelectedAdapter.SelectedViewHolder.OptionElementView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dishImage, "field 'mDishImage'");
    target.mDishImage = finder.castView(view, R.id.dishImage, "field 'mDishImage'");
    view = finder.findRequiredView(source, R.id.tv_option_name, "field 'mOptionName'");
    target.mOptionName = finder.castView(view, R.id.tv_option_name, "field 'mOptionName'");
    view = finder.findRequiredView(source, R.id.tv_option_price, "field 'mOptionPrice'");
    target.mOptionPrice = finder.castView(view, R.id.tv_option_price, "field 'mOptionPrice'");
    view = finder.findRequiredView(source, R.id.rl_image_element, "field 'mRootImageView'");
    // No castView is needed here because the field's type is plain View, and the same holds for
    // mEmptyText.
    target.mRootImageView = view;
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'mEmptyText'");
    target.mEmptyText = view;
  }

  @Override public void unbind(T target) {
    target.mDishImage = null;
    target.mOptionName = null;
    target.mOptionPrice = null;
    target.mRootImageView = null;
    target.mEmptyText = null;
  }
}
