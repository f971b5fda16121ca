/*
 * Binds a basket screen's fields and click handlers to views in its layout through ButterKnife's
 * Finder. bind looks up each view by resource id with findRequiredView and casts it where the
 * field is narrower than View. It also installs debouncing click listeners that forward to
 * changePayment and navigateToSubmitScreen. unbind sets the fields back to null so the target
 * holds no views once its layout goes away. bind needs the layout to exist already, because every
 * lookup is a required one.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class BasketFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.BasketFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvBasket, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rvBasket, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.allPrice, "field 'mAllPrice'");
    target.mAllPrice = finder.castView(view, R.id.allPrice, "field 'mAllPrice'");
    view = finder.findRequiredView(source, R.id.cardName, "field 'mPaymentName'");
    target.mPaymentName = finder.castView(view, R.id.cardName, "field 'mPaymentName'");
    view = finder.findRequiredView(source, R.id.icCard, "field 'mIcCard'");
    target.mIcCard = finder.castView(view, R.id.icCard, "field 'mIcCard'");
    view = finder.findRequiredView(source, R.id.voucherGroup, "field 'mVoucherGroup'");
    // Three views are assigned without castView because their fields are declared as plain View.
    target.mVoucherGroup = view;
    view = finder.findRequiredView(source, R.id.deliverAsap, "field 'mPreorderView'");
    target.mPreorderView = finder.castView(view, R.id.deliverAsap, "field 'mPreorderView'");
    view = finder.findRequiredView(source, R.id.voucherName, "field 'mVoucherName'");
    target.mVoucherName = finder.castView(view, R.id.voucherName, "field 'mVoucherName'");
    view = finder.findRequiredView(source, R.id.voucherPrice, "field 'mVoucherPrice'");
    target.mVoucherPrice = finder.castView(view, R.id.voucherPrice, "field 'mVoucherPrice'");
    view = finder.findRequiredView(source, R.id.flagsTop, "field 'mFlagsTop'");
    target.mFlagsTop = view;
    view = finder.findRequiredView(source, R.id.flagsBottom, "field 'mFlagsBottom'");
    target.mFlagsBottom = view;
    // Click targets get no field; each listener closes over target, so unbind leaves these
    // listeners on their views.
    view = finder.findRequiredView(source, R.id.typePaymentGroup, "method 'changePayment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changePayment();
      }
    });
    view = finder.findRequiredView(source, R.id.basketOrder, "method 'navigateToSubmitScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.navigateToSubmitScreen();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mAllPrice = null;
    target.mPaymentName = null;
    target.mIcCard = null;
    target.mVoucherGroup = null;
    target.mPreorderView = null;
    target.mVoucherName = null;
    target.mVoucherPrice = null;
    target.mFlagsTop = null;
    target.mFlagsBottom = null;
  }
}
