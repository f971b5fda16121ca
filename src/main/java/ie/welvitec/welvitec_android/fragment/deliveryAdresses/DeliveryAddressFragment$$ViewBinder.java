/*
 * Connects the views of an inflated delivery address layout to the fields of a
 * DeliveryAddressFragment and wires its OK button. bind looks up each required view by id, casts
 * it to the field's type and stores it on the target. The string passed with each lookup names the
 * field or method, for use in the error ButterKnife raises when a view is missing or has the wrong
 * type. unbind clears the same ten view fields so the fragment no longer holds them.
 */
package ie.welvitec.welvitec_android.fragment.deliveryAdresses;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

/**
 * Generic over the target type, so subclasses such as the create-address fragment reuse this
 * binder. It writes the fragment's package-private fields directly, which only works because both
 * classes share a package.
 */
public class DeliveryAddressFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.deliveryAdresses.DeliveryAddressFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of TextInputLayout and EditText is bound independently, so the order of these
    // lookups does not affect the result.
    view = finder.findRequiredView(source, R.id.buildingTextInputLayout, "field 'mBuildingTextInputLayout'");
    target.mBuildingTextInputLayout = (TextInputLayout) finder.castView(view, R.id.buildingTextInputLayout, "field 'mBuildingTextInputLayout'");
    view = finder.findRequiredView(source, R.id.buildingEditText, "field 'mBuildingEditText'");
    target.mBuildingEditText = (EditText) finder.castView(view, R.id.buildingEditText, "field 'mBuildingEditText'");
    view = finder.findRequiredView(source, R.id.streetTextInputLayout, "field 'mStreetTextInputLayout'");
    target.mStreetTextInputLayout = (TextInputLayout) finder.castView(view, R.id.streetTextInputLayout, "field 'mStreetTextInputLayout'");
    view = finder.findRequiredView(source, R.id.streetEditText, "field 'mStreetEditText'");
    target.mStreetEditText = (EditText) finder.castView(view, R.id.streetEditText, "field 'mStreetEditText'");
    view = finder.findRequiredView(source, R.id.townTextInputLayout, "field 'mTownTextInputLayout'");
    target.mTownTextInputLayout = (TextInputLayout) finder.castView(view, R.id.townTextInputLayout, "field 'mTownTextInputLayout'");
    view = finder.findRequiredView(source, R.id.townEditText, "field 'mTownEditText'");
    target.mTownEditText = (EditText) finder.castView(view, R.id.townEditText, "field 'mTownEditText'");
    view = finder.findRequiredView(source, R.id.zipCodeTextInputLayout, "field 'mZipCodeTextInputLayout'");
    target.mZipCodeTextInputLayout = (TextInputLayout) finder.castView(view, R.id.zipCodeTextInputLayout, "field 'mZipCodeTextInputLayout'");
    view = finder.findRequiredView(source, R.id.zipCodeEditText, "field 'mZipCodeEditText'");
    target.mZipCodeEditText = (EditText) finder.castView(view, R.id.zipCodeEditText, "field 'mZipCodeEditText'");
    view = finder.findRequiredView(source, R.id.deliveryInstructionsTextInputLayout, "field 'mDeliveryInstructionsTextInputLayout'");
    target.mDeliveryInstructionsTextInputLayout = (TextInputLayout) finder.castView(view, R.id.deliveryInstructionsTextInputLayout, "field 'mDeliveryInstructionsTextInputLayout'");
    view = finder.findRequiredView(source, R.id.deliveryInstructionsEditText, "field 'mDeliveryInstructionsEditText'");
    target.mDeliveryInstructionsEditText = (EditText) finder.castView(view, R.id.deliveryInstructionsEditText, "field 'mDeliveryInstructionsEditText'");
    // The button view is looked up but not stored. DebouncingOnClickListener ignores repeat clicks
    // in a quick burst before forwarding a click to onOk.
    view = finder.findRequiredView(source, R.id.okButton, "method 'onOk'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOk(p0);
      }
    });
  }

  /**
   * Only the view fields are nulled here. The click listener set in bind is left on the button.
   */
  @Override public void unbind(T target) {
    target.mBuildingTextInputLayout = null;
    target.mBuildingEditText = null;
    target.mStreetTextInputLayout = null;
    target.mStreetEditText = null;
    target.mTownTextInputLayout = null;
    target.mTownEditText = null;
    target.mZipCodeTextInputLayout = null;
    target.mZipCodeEditText = null;
    target.mDeliveryInstructionsTextInputLayout = null;
    target.mDeliveryInstructionsEditText = null;
  }
}
