/*
 * Fills each view field of the previous-order holder from the source by resource id: cuisine icon,
 * rating bar, rating label, restaurant name, dish list and price. Each view is required, and
 * unbind nulls each field again.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

@SuppressWarnings("unchecked")
public class HistoryAdapter$PreviousOrder$$ViewBinder<T extends HistoryAdapter.PreviousOrder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair finds the required view by id and casts it to the field's type. The quoted
        // description names the field in the error raised if the view is missing or of the wrong
        // type.
        view = (View) finder.findRequiredView(source, R.id.img_restaurant_cuisine_type, "field 'mCuisineRestaurant'");
        target.mCuisineRestaurant = (ImageView) finder.castView(view, R.id.img_restaurant_cuisine_type, "field 'mCuisineRestaurant'");
        view = (View) finder.findRequiredView(source, R.id.ratingBar, "field 'mRatingBar'");
        target.mRatingBar = (RatingBar) finder.castView(view, R.id.ratingBar, "field 'mRatingBar'");
        view = (View) finder.findRequiredView(source, R.id.txt_count_user_rate_restaurant, "field 'mCountUsersRate'");
        target.mCountUsersRate = (TextView) finder.castView(view, R.id.txt_count_user_rate_restaurant, "field 'mCountUsersRate'");
        view = (View) finder.findRequiredView(source, R.id.restaurantName, "field 'mRestaurantName'");
        target.mRestaurantName = (TextView) finder.castView(view, R.id.restaurantName, "field 'mRestaurantName'");
        view = (View) finder.findRequiredView(source, R.id.textOrderListDishes, "field 'mDishesText'");
        target.mDishesText = (TextView) finder.castView(view, R.id.textOrderListDishes, "field 'mDishesText'");
        view = (View) finder.findRequiredView(source, R.id.valuePrice, "field 'mPrice'");
        target.mPrice = (TextView) finder.castView(view, R.id.valuePrice, "field 'mPrice'");
    }

    @Override
    public void unbind(T target) {
        // Clears every bound field, so the holder keeps no view references after unbinding.
        target.mCuisineRestaurant = null;
        target.mRatingBar = null;
        target.mCountUsersRate = null;
        target.mRestaurantName = null;
        target.mDishesText = null;
        target.mPrice = null;
    }
}
