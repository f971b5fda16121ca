/*
 * Fills SelectedViewHolder's three view fields from a row's view tree. bind looks each view up by
 * id with findRequiredView, which fails when the id is missing, and casts it to the field's type.
 * unbind nulls the same fields so the holder stops referring to those views.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

// Generated code from Butter Knife. Do not modify!
public class KioskSelectedAdapter$SelectedViewHolder$$ViewBinder<T extends ie.welvitec.welvitec_android.adapter.KioskSelectedAdapter.SelectedViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_number_step, "field 'mNumberStepText'");
    target.mNumberStepText = finder.castView(view, R.id.tv_number_step, "field 'mNumberStepText'");
    view = finder.findRequiredView(source, R.id.ln_container_selected_options, "field 'mLayoutForInnerItems'");
    target.mLayoutForInnerItems = finder.castView(view, R.id.ln_container_selected_options, "field 'mLayoutForInnerItems'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTextEdit'");
    target.mTextEdit = finder.castView(view, R.id.tv_edit, "field 'mTextEdit'");
  }

  /**
   * Clears exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.mNumberStepText = null;
    target.mLayoutForInnerItems = null;
    target.mTextEdit = null;
  }
}
