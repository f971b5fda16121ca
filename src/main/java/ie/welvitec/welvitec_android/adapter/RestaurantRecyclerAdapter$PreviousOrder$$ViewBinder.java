/*
 * Connects the previous-order row layout to a PreviousOrder holder. bind resolves seven required
 * views from source by id; findRequiredView fails at once if an id is absent from the layout.
 * castView converts each view to its declared field type, such as RatingBar or ImageView. unbind
 * nulls every field bind sets, one for one, so a field added to bind must also be cleared there.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class RestaurantRecyclerAdapter$PreviousOrder$$ViewBinder<T extends ie.welvitec.welvitec_android.adapter.RestaurantRecyclerAdapter.PreviousOrder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.img_restaurant_cuisine_type, "field 'mCuisineRestaurant'");
    target.mCuisineRestaurant = finder.castView(view, ie.welvitec.welvitec_android.R.id.img_restaurant_cuisine_type, "field 'mCuisineRestaurant'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.ratingBar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, ie.welvitec.welvitec_android.R.id.ratingBar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.txt_count_user_rate_restaurant, "field 'mCountUsersRate'");
    target.mCountUsersRate = finder.castView(view, ie.welvitec.welvitec_android.R.id.txt_count_user_rate_restaurant, "field 'mCountUsersRate'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.restaurantName, "field 'mRestaurantName'");
    target.mRestaurantName = finder.castView(view, ie.welvitec.welvitec_android.R.id.restaurantName, "field 'mRestaurantName'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.textOrderListDishes, "field 'mDishesText'");
    target.mDishesText = finder.castView(view, ie.welvitec.welvitec_android.R.id.textOrderListDishes, "field 'mDishesText'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.valuePrice, "field 'mPrice'");
    target.mPrice = finder.castView(view, ie.welvitec.welvitec_android.R.id.valuePrice, "field 'mPrice'");
    // mHeader is stored as a plain View without a cast, because PreviousOrder.updateView only
    // toggles its visibility, showing it on the first row alone.
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.headerReorder, "field 'mHeader'");
    target.mHeader = view;
  }

  /**
   * Runs when the holder is released; a field left set here would keep its view reachable from the
   * holder.
   */
  @Override public void unbind(T target) {
    target.mCuisineRestaurant = null;
    target.mRatingBar = null;
    target.mCountUsersRate = null;
    target.mRestaurantName = null;
    target.mDishesText = null;
    target.mPrice = null;
    target.mHeader = null;
  }
}
