/*
 * Fills the four view fields of a ContactHolderView from its row through ButterKnife's Finder, and
 * clears them again. bind looks up each id as a required view and casts it to the field's type,
 * except the selection marker; unbind sets all four fields back to null.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class ContactSectionAdapter$ContactHolderView$$ViewBinder<T extends ie.welvitec.welvitec_android.adapter.ContactSectionAdapter.ContactHolderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userName, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.userName, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.phoneType, "field 'mPhoneType'");
    target.mPhoneType = finder.castView(view, R.id.phoneType, "field 'mPhoneType'");
    view = finder.findRequiredView(source, R.id.userPhoneNumber, "field 'mPhoneNumber'");
    target.mPhoneNumber = finder.castView(view, R.id.userPhoneNumber, "field 'mPhoneNumber'");
    view = finder.findRequiredView(source, R.id.selectedCotnact, "field 'mSelectedIcon'");
    // No cast is needed because mSelectedIcon is declared as a plain View.
    target.mSelectedIcon = view;
  }

  @Override public void unbind(T target) {
    target.mUserName = null;
    target.mPhoneType = null;
    target.mPhoneNumber = null;
    target.mSelectedIcon = null;
  }
}
