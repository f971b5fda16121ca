/*
 * Wires a VoucherCodeFragment to its inflated views: bind looks up the progress view, the voucher
 * code field and the confirm button by id and stores them in the fragment's fields, and routes
 * debounced clicks on the button to confirmVoucher; unbind clears the same three fields.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class VoucherCodeFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.VoucherCodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = view;
    view = finder.findRequiredView(source, R.id.voucherCode, "field 'mVoucherCode'");
    target.mVoucherCode = finder.castView(view, R.id.voucherCode, "field 'mVoucherCode'");
    view = finder.findRequiredView(source, R.id.confirmVoucher, "field 'mConfirmButton' and method 'confirmVoucher'");
    target.mConfirmButton = finder.castView(view, R.id.confirmVoucher, "field 'mConfirmButton'");
    // The listener goes on the same view object just stored in mConfirmButton, so taps reach
    // confirmVoucher only once bind has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmVoucher();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After unbind these fields are null, so fragment code that runs later must not touch them.
    target.mProgress = null;
    target.mVoucherCode = null;
    target.mConfirmButton = null;
  }
}
