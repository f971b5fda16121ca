/*
 * Wires the MapFragment layout into the fragment for Butter Knife. bind looks up each view by id
 * in source, stores it in the matching field of target and attaches click listeners that forward
 * to target's handler methods. unbind clears the same fields. The ids and handler names here must
 * stay in step with the @Bind and @OnClick annotations in MapFragment.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class MapFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.MapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field or method when the id is
    // missing from source, so every view below must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.mapTouchWrapper, "field 'mMapTouchWrapper'");
    target.mMapTouchWrapper = finder.castView(view, R.id.mapTouchWrapper, "field 'mMapTouchWrapper'");
    view = finder.findRequiredView(source, R.id.labelLayout, "field 'mLabelLayout'");
    target.mLabelLayout = view;
    view = finder.findRequiredView(source, R.id.labelShadowImageView, "field 'mLabelShadow'");
    target.mLabelShadow = view;
    view = finder.findRequiredView(source, R.id.addressTextView, "field 'mAddressTextView'");
    target.mAddressTextView = finder.castView(view, R.id.addressTextView, "field 'mAddressTextView'");
    // This view is both stored in a field and given a click handler, so the one lookup serves
    // both; the handler passes the clicked view on to onDeliverHere.
    view = finder.findRequiredView(source, R.id.deliverHereButton, "field 'mDeliveryHereButton' and method 'onDeliverHere'");
    target.mDeliveryHereButton = finder.castView(view, R.id.deliverHereButton, "field 'mDeliveryHereButton'");
    // Butter Knife's DebouncingOnClickListener ignores further clicks that arrive before it
    // re-enables itself, which limits rapid double taps on this button.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onDeliverHere(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pickupHereButton, "field 'mPickupHereButton' and method 'onPickupHere'");
    target.mPickupHereButton = finder.castView(view, R.id.pickupHereButton, "field 'mPickupHereButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPickupHere();
        }
      });
    view = finder.findRequiredView(source, R.id.imgIsSavedDelivery, "field 'mPointIsSavedDeliveryAddress'");
    target.mPointIsSavedDeliveryAddress = finder.castView(view, R.id.imgIsSavedDelivery, "field 'mPointIsSavedDeliveryAddress'");
    view = finder.findRequiredView(source, R.id.myPosition, "field 'mViewMyPosition' and method 'moveToCurrentPosition'");
    target.mViewMyPosition = finder.castView(view, R.id.myPosition, "field 'mViewMyPosition'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.moveToCurrentPosition();
        }
      });
    view = finder.findRequiredView(source, R.id.logo, "field 'mLogo'");
    target.mLogo = view;
    view = finder.findRequiredView(source, R.id.flags, "field 'mFlags'");
    target.mFlags = view;
    // emptyView also gets a touch listener in MapFragment.initActions; that listener returns
    // false, so this click handler still runs.
    view = finder.findRequiredView(source, R.id.emptyViewEditAddress, "field 'emptyView' and method 'editAddress'");
    target.emptyView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editAddress();
        }
      });
    // No field holds this view; it is looked up only to attach the editDeliveryAddress click
    // handler.
    view = finder.findRequiredView(source, R.id.editDeliveryAddress, "method 'editDeliveryAddress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editDeliveryAddress();
        }
      });
  }

  /**
   * Only the stored fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mMapTouchWrapper = null;
    target.mLabelLayout = null;
    target.mLabelShadow = null;
    target.mAddressTextView = null;
    target.mDeliveryHereButton = null;
    target.mPickupHereButton = null;
    target.mPointIsSavedDeliveryAddress = null;
    target.mViewMyPosition = null;
    target.mLogo = null;
    target.mFlags = null;
    target.emptyView = null;
  }
}
