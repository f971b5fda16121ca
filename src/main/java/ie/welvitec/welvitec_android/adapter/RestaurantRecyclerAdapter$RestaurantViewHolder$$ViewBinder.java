/*
 * Connects the restaurant row layout to a RestaurantViewHolder by resolving fifteen required views
 * by id from source and storing them on the holder. Typed fields such as TextView, ImageView and
 * RatingBar go through castView, while containers and placeholder shapes are stored as plain View.
 * The layout holds two alternative groups, a loading placeholder and the real data, and the holder
 * switches between them, so every inflated row must contain the views of both groups. unbind
 * clears the same fifteen fields in the same order.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class RestaurantRecyclerAdapter$RestaurantViewHolder$$ViewBinder<T extends ie.welvitec.welvitec_android.adapter.RestaurantRecyclerAdapter.RestaurantViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing, so an id renamed in the row layout without a
   * matching change here breaks as soon as a row is bound, not later on first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.restaurantName, "field 'mRestaurantName'");
    target.mRestaurantName = finder.castView(view, ie.welvitec.welvitec_android.R.id.restaurantName, "field 'mRestaurantName'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.txt_restaurant_free_delivery, "field 'mFreeDelivery'");
    target.mFreeDelivery = finder.castView(view, ie.welvitec.welvitec_android.R.id.txt_restaurant_free_delivery, "field 'mFreeDelivery'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.restaurantClosed, "field 'mClosedRestaurant'");
    target.mClosedRestaurant = finder.castView(view, ie.welvitec.welvitec_android.R.id.restaurantClosed, "field 'mClosedRestaurant'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.img_restaurant_cuisine_type, "field 'mCuisineRestaurant'");
    target.mCuisineRestaurant = finder.castView(view, ie.welvitec.welvitec_android.R.id.img_restaurant_cuisine_type, "field 'mCuisineRestaurant'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.ratingBar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, ie.welvitec.welvitec_android.R.id.ratingBar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.txt_count_user_rate_restaurant, "field 'mCountUsersRate'");
    target.mCountUsersRate = finder.castView(view, ie.welvitec.welvitec_android.R.id.txt_count_user_rate_restaurant, "field 'mCountUsersRate'");
    // The item-count group is only shown or hidden, depending on whether the basket belongs to
    // this restaurant, so a plain View is enough and no cast is needed.
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.group_count_items, "field 'mGroupCountItems'");
    target.mGroupCountItems = view;
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.img_dispouse_indicator, "field 'arrow'");
    target.arrow = finder.castView(view, ie.welvitec.welvitec_android.R.id.img_dispouse_indicator, "field 'arrow'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.txt_distance, "field 'mDistance'");
    target.mDistance = finder.castView(view, ie.welvitec.welvitec_android.R.id.txt_distance, "field 'mDistance'");
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.txt_items_count, "field 'mCountDishes'");
    target.mCountDishes = finder.castView(view, ie.welvitec.welvitec_android.R.id.txt_items_count, "field 'mCountDishes'");
    // The preload views serve showPreload, which animates the icon, name and description
    // placeholders; startAnimation is defined on View, so no cast is needed.
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.groupPreload, "field 'mPreloadView'");
    target.mPreloadView = view;
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.groupData, "field 'mGroupData'");
    target.mGroupData = view;
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.preloadIcon, "field 'mPreloadIcon'");
    target.mPreloadIcon = view;
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.preloadName, "field 'mPreloadName'");
    target.mPreloadName = view;
    view = finder.findRequiredView(source, ie.welvitec.welvitec_android.R.id.preloadDescription, "field 'mPreloadDescription'");
    target.mPreloadDescription = view;
  }

  /**
   * Every field set in bind is cleared here; a view added to bind without a matching line would
   * stay referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.mRestaurantName = null;
    target.mFreeDelivery = null;
    target.mClosedRestaurant = null;
    target.mCuisineRestaurant = null;
    target.mRatingBar = null;
    target.mCountUsersRate = null;
    target.mGroupCountItems = null;
    target.arrow = null;
    target.mDistance = null;
    target.mCountDishes = null;
    target.mPreloadView = null;
    target.mGroupData = null;
    target.mPreloadIcon = null;
    target.mPreloadName = null;
    target.mPreloadDescription = null;
  }
}
