/*
 * Binds the header holder's date and address text views by resource id through ButterKnife's
 * Finder, casting each to TextView, and unbind nulls both fields so the holder keeps no view
 * references.
 */
package ie.welvitec.welvitec_android.holder.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class HeaderHolder$$ViewBinder<T extends HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dateOrder, "field 'mDateOrder'");
    target.mDateOrder = finder.castView(view, R.id.dateOrder, "field 'mDateOrder'");
    view = finder.findRequiredView(source, R.id.addressOrdred, "field 'mAddressOrder'");
    target.mAddressOrder = finder.castView(view, R.id.addressOrdred, "field 'mAddressOrder'");
  }

  @Override public void unbind(T target) {
    target.mDateOrder = null;
    target.mAddressOrder = null;
  }
}
