/*
 * Connects a DishItemHolderWithImage to the views of its image row layout. Every id carries the
 * _img suffix, so this binder can only be used with that layout and not with the plain dish row.
 * bind finds each required view in the source through the Finder, casts it where the field is
 * narrower than View, and assigns it to the holder. unbind nulls the same twenty fields. A missing
 * id makes bind fail at once, and the error names the field through the description string.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class MenuSectionAdapter$DishItemHolderWithImage$$ViewBinder<T extends MenuSectionAdapter.DishItemHolderWithImage> implements ButterKnife.ViewBinder<T> {
  /**
   * Binds the same fields as the plain dish binder, under _img ids, and then adds three image-only
   * fields at the end. Field names mostly match the plain holder. The exceptions are mName_img and
   * mDescription_img, which use different field names.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines first finds the required view by id and then casts it to the field type.
    // The description string appears in the exception when the view is missing or has the wrong
    // type.
    view = finder.findRequiredView(source, R.id.dishName_img, "field 'mName_img'");
    target.mName_img = finder.castView(view, R.id.dishName_img, "field 'mName_img'");
    view = finder.findRequiredView(source, R.id.dishDescription_img, "field 'mDescription_img'");
    target.mDescription_img = finder.castView(view, R.id.dishDescription_img, "field 'mDescription_img'");
    view = finder.findRequiredView(source, R.id.from_img, "field 'mFrom'");
    target.mFrom = finder.castView(view, R.id.from_img, "field 'mFrom'");
    view = finder.findRequiredView(source, R.id.fl_arrow_img, "field 'mArrow'");
    target.mArrow = view;
    view = finder.findRequiredView(source, R.id.valuePrice_img, "field 'mDishPrice'");
    target.mDishPrice = finder.castView(view, R.id.valuePrice_img, "field 'mDishPrice'");
    view = finder.findRequiredView(source, R.id.groupCountDishesButtons_img, "field 'mGroupCountButtons'");
    target.mGroupCountButtons = view;
    view = finder.findRequiredView(source, R.id.countSelectedItem_img, "field 'mCountDishesText'");
    target.mCountDishesText = finder.castView(view, R.id.countSelectedItem_img, "field 'mCountDishesText'");
    view = finder.findRequiredView(source, R.id.emptyVeiw_img, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.img_arrow_img, "field 'arrowImage'");
    target.arrowImage = finder.castView(view, R.id.img_arrow_img, "field 'arrowImage'");
    view = finder.findRequiredView(source, R.id.addDish_img, "field 'mAddDishButton'");
    target.mAddDishButton = finder.castView(view, R.id.addDish_img, "field 'mAddDishButton'");
    view = finder.findRequiredView(source, R.id.robDish_img, "field 'mRobDishButton'");
    target.mRobDishButton = finder.castView(view, R.id.robDish_img, "field 'mRobDishButton'");
    view = finder.findRequiredView(source, R.id.groupPreload_img, "field 'mPreloadView'");
    target.mPreloadView = view;
    view = finder.findRequiredView(source, R.id.groupDataMenu_img, "field 'mDataView'");
    target.mDataView = view;
    view = finder.findRequiredView(source, R.id.preloadName_img, "field 'mPreloadName'");
    target.mPreloadName = view;
    view = finder.findRequiredView(source, R.id.preloadPrice_img, "field 'mPreloadPrice'");
    target.mPreloadPrice = view;
    view = finder.findRequiredView(source, R.id.preloadDescriptionOne_img, "field 'mPreloadDescriptionOne'");
    target.mPreloadDescriptionOne = view;
    view = finder.findRequiredView(source, R.id.preloadDescriptionTwo_img, "field 'mPreloadDescriptionTwo'");
    target.mPreloadDescriptionTwo = view;
    // These last three bindings are found only in this binder: the dish image, the gradient
    // overlay, and the group shown in place of the plain data layout. showContentWithImage sizes
    // and shows them.
    view = finder.findRequiredView(source, R.id.dishImage_img, "field 'mDishImage'");
    target.mDishImage = finder.castView(view, R.id.dishImage_img, "field 'mDishImage'");
    view = finder.findRequiredView(source, R.id.img_gradient_img, "field 'mGradientImage'");
    target.mGradientImage = finder.castView(view, R.id.img_gradient_img, "field 'mGradientImage'");
    view = finder.findRequiredView(source, R.id.groupDataMenuWithImage_img, "field 'mDataViewWithImage'");
    target.mDataViewWithImage = view;
  }

  /**
   * Clears all twenty fields that bind set, in the same order, including the three image-only
   * views.
   */
  @Override public void unbind(T target) {
    target.mName_img = null;
    target.mDescription_img = null;
    target.mFrom = null;
    target.mArrow = null;
    target.mDishPrice = null;
    target.mGroupCountButtons = null;
    target.mCountDishesText = null;
    target.emptyView = null;
    target.arrowImage = null;
    target.mAddDishButton = null;
    target.mRobDishButton = null;
    target.mPreloadView = null;
    target.mDataView = null;
    target.mPreloadName = null;
    target.mPreloadPrice = null;
    target.mPreloadDescriptionOne = null;
    target.mPreloadDescriptionTwo = null;
    target.mDishImage = null;
    target.mGradientImage = null;
    target.mDataViewWithImage = null;
  }
}
