/*
 * Connects a DishItemHolder to the views of its inflated row. bind looks up each view by resource
 * id in the source through the Finder, casts it where the field has a narrower type than View, and
 * stores it on the holder. unbind sets the same fields back to null. Each lookup goes through
 * findRequiredView with a description that names the field, so a row layout that lacks any of
 * these ids fails inside bind and not later, when a field is first used.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class MenuSectionAdapter$DishItemHolder$$ViewBinder<T extends MenuSectionAdapter.DishItemHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills all seventeen holder fields in one pass. Every field must resolve to a view, because
   * each one uses findRequiredView. The type of the target field decides the cast applied by
   * castView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dishName, "field 'mName'");
    target.mName = finder.castView(view, R.id.dishName, "field 'mName'");
    view = finder.findRequiredView(source, R.id.dishDescription, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.dishDescription, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.from, "field 'mFrom'");
    target.mFrom = finder.castView(view, R.id.from, "field 'mFrom'");
    view = finder.findRequiredView(source, R.id.fl_arrow, "field 'mArrow'");
    // mArrow, mGroupCountButtons, emptyView and the preload and data groups are declared as plain
    // View, so they are stored without a cast.
    target.mArrow = view;
    view = finder.findRequiredView(source, R.id.valuePrice, "field 'mDishPrice'");
    target.mDishPrice = finder.castView(view, R.id.valuePrice, "field 'mDishPrice'");
    view = finder.findRequiredView(source, R.id.groupCountDishesButtons, "field 'mGroupCountButtons'");
    target.mGroupCountButtons = view;
    view = finder.findRequiredView(source, R.id.countSelectedItem, "field 'mCountDishesText'");
    target.mCountDishesText = finder.castView(view, R.id.countSelectedItem, "field 'mCountDishesText'");
    // The id is spelled emptyVeiw, and it has to match the layout resource exactly as written.
    view = finder.findRequiredView(source, R.id.emptyVeiw, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.img_arrow, "field 'arrowImage'");
    target.arrowImage = finder.castView(view, R.id.img_arrow, "field 'arrowImage'");
    view = finder.findRequiredView(source, R.id.addDish, "field 'mAddDishButton'");
    target.mAddDishButton = finder.castView(view, R.id.addDish, "field 'mAddDishButton'");
    view = finder.findRequiredView(source, R.id.robDish, "field 'mRobDishButton'");
    target.mRobDishButton = finder.castView(view, R.id.robDish, "field 'mRobDishButton'");
    view = finder.findRequiredView(source, R.id.groupPreload, "field 'mPreloadView'");
    target.mPreloadView = view;
    view = finder.findRequiredView(source, R.id.groupDataMenu, "field 'mDataView'");
    target.mDataView = view;
    view = finder.findRequiredView(source, R.id.preloadName, "field 'mPreloadName'");
    target.mPreloadName = view;
    view = finder.findRequiredView(source, R.id.preloadPrice, "field 'mPreloadPrice'");
    target.mPreloadPrice = view;
    view = finder.findRequiredView(source, R.id.preloadDescriptionOne, "field 'mPreloadDescriptionOne'");
    target.mPreloadDescriptionOne = view;
    view = finder.findRequiredView(source, R.id.preloadDescriptionTwo, "field 'mPreloadDescriptionTwo'");
    target.mPreloadDescriptionTwo = view;
  }

  /**
   * Clears every field that bind set, so the holder no longer refers to the row's views once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.mName = null;
    target.mDescription = null;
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
  }
}
