/*
 * Feeds a RecyclerView with three kinds of rows in a fixed order: previous orders, then header
 * rows, then one row per restaurant in mData. getItemViewType, getModel and getItemCount share the
 * offsets mPreviousOrders.size() and mHeaders.size(), and the click handlers rely on the same
 * layout, so a change to the row order must be made in each place. Outside state (error text,
 * basket ids and dish count, selected cuisine, previous orders) is read by the holders when they
 * bind. Only setPreviousOrdersList calls notifyDataSetChanged, so the other setters show on the
 * next rebind.
 */
package ie.welvitec.welvitec_android.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderItemDm;
import ie.welvitec.welvitec_android.util.CuisineResourceIconHelper;
import ie.welvitec.welvitec_android.util.CurrencyUtil;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE_COMBINATION;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class RestaurantRecyclerAdapter extends BaseRecyclerAdapter {




    /**
     * View type for previous-order rows; getItemViewType returns it and doCreateViewHolder tells
     * it apart from TYPE_HEADER and TYPE_ITEM.
     */
    public static final int TYPE_PREVIOUS_ORDER = 3;
    /**
     * Starts empty and is never reassigned; setPreviousOrdersList replaces its contents rather
     * than the list, so the position arithmetic can call size() without a null check.
     */
    protected List<PreviousOrderDmServerModel> mPreviousOrders = new ArrayList<>();
    /**
     * Together with mCountDishesInBasket these name the restaurant whose basket is open. A row
     * shows the item count only when both ids match it and the count is positive, and null means
     * no basket.
     */
    protected Long mCurrentVirtualBasketRestaurantId, mCurrentPhysicalBasketRestaurantId;
    protected int mCountDishesInBasket;
    /**
     * An empty string hides the error group in the header; any non-empty text is shown there.
     */
    protected String mErrorText = "";

    protected TapForReorderListener mForReorderListener;


    /**
     * Callback for taps on a restaurant row's data area; the click handler in RestaurantViewHolder
     * only passes a non-null Restaurant.
     */
    public interface OnRestaurantClickListener {

        void onItemClick(@Nullable Restaurant restaurant);
    }

    /**
     * Settings instance HeaderView uses to convert the header string before display.
     */
    final Settings s = Settings.getInstance();

    @NonNull
    private OnRestaurantClickListener mOnRestaurantClickListener;

    /**
     * When set with an id other than -1, every restaurant row shows this cuisine's icon instead of
     * its own first cuisine.
     */
    private CuisineType mCurrentCuisine;

    /**
     * Passes null as the first BaseRecyclerAdapter argument and serverModelList as the data. Both
     * listeners are kept for the holders' click handlers, and the reorder listener may be null
     * because PreviousOrder checks it before use.
     */
    public RestaurantRecyclerAdapter(List<Restaurant> serverModelList, @NonNull OnRestaurantClickListener onRestaurantClickListener, TapForReorderListener forReorderListener) {
        super(null, serverModelList);
        mOnRestaurantClickListener = onRestaurantClickListener;
        mForReorderListener = forReorderListener;
    }

    public void setCurrentCuisine(CuisineType _mCurrentCuisine) {
        mCurrentCuisine = _mCurrentCuisine;
    }

    public String getErrorText() {
        return mErrorText;
    }

    public void setErrorText(String errorText) {
        mErrorText = errorText;
    }

    /**
     * Inflates one layout per view type with attachToRoot false, leaving attachment to the
     * RecyclerView. Any type other than header or previous order, TYPE_ITEM included, falls
     * through to the restaurant row.
     */
    @Override
    protected BaseViewHolder doCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder holder;
        View v;
        switch (viewType) {
            case TYPE_HEADER:
                v = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.item_header_restaurants, viewGroup, false);
                holder = new HeaderView(v);
                break;
            case TYPE_PREVIOUS_ORDER:
                v = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.item_list_history_for_restaurants, viewGroup, false);
                holder = new PreviousOrder(v);
                break;
            default:
                v = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.item_list_restaurant, viewGroup, false);
                holder = new RestaurantViewHolder(v);
                break;
        }
        return holder;
    }

    /**
     * Records which restaurant holds the basket and how many dishes it has. Rows compare both ids,
     * so a match on the virtual id alone does not show the count, and no refresh is triggered
     * here.
     */
    public void setBasketCount(Long vitrualRestId, Long physicalRestId, int countDishes) {
        mCurrentVirtualBasketRestaurantId = vitrualRestId;
        mCurrentPhysicalBasketRestaurantId = physicalRestId;
        mCountDishesInBasket = countDishes;
    }

    /**
     * Returns to the no-basket state, which hides the item count on every row at its next bind.
     */
    public void clearBasketCount() {
        mCurrentVirtualBasketRestaurantId = null;
        mCurrentPhysicalBasketRestaurantId = null;
        mCountDishesInBasket = 0;
    }

    /**
     * Copies into the existing list, treating null as empty, then refreshes everything, because a
     * change in the number of previous orders shifts every later position.
     */
    public void setPreviousOrdersList(List<PreviousOrderDmServerModel> previousOrders) {
        mPreviousOrders.clear();
        if (previousOrders != null) {
            mPreviousOrders.addAll(previousOrders);
        }
        notifyDataSetChanged();
    }



    /**
     * Example with 2 previous orders and 1 header: positions 0 and 1 are TYPE_PREVIOUS_ORDER,
     * position 2 is TYPE_HEADER, and position 3 onward is TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return (position < mPreviousOrders.size()) ?
                TYPE_PREVIOUS_ORDER : ((position < (mHeaders.size() + mPreviousOrders.size())) ? TYPE_HEADER : TYPE_ITEM);
    }

    /**
     * Follows the same layout as getItemViewType: a previous order by direct index, null for
     * header rows, otherwise mData at the position minus both offsets. With 2 orders and 1 header,
     * position 3 maps to mData.get(0). A null mData entry also reaches RestaurantViewHolder as
     * null and shows the loading placeholder.
     */
    @Override
    public Object getModel(int position) {

        return (position < mPreviousOrders.size()) ?
                mPreviousOrders.get(position) : ((position < (mHeaders.size() + mPreviousOrders.size())) ? null : mData.get(position - mHeaders.size() - mPreviousOrders.size()));
    }

    /**
     * A null mData counts as zero rows, while headers and previous orders are counted in either
     * case.
     */
    @Override
    public int getItemCount() {
        int i = mData != null ? mData.size() : 0;
        return mHeaders.size() + i + mPreviousOrders.size();
    }

    /**
     * Holder for header rows; it ignores its model and draws only from adapter state.
     */
    public class HeaderView extends BaseViewHolder {

        @Bind(R.id.txt_header)
        TextView mHeaderText;

        @Bind(R.id.emptyView)
        View mDivider;

        @Bind(R.id.groupErrorText)
        View mErrorView;

        @Bind(R.id.errorRestaurantText)
        TextView mErrorTextView;

        public HeaderView(View itemView) {
            super(itemView);
        }

        @Override
        public void updateView(Object model) {
            // The view is shown only when previous-order rows come before the header.
            if (mPreviousOrders.size() == 0) {
                mDivider.setVisibility(View.GONE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }


            // Both null and empty error text hide the error group, so either value clears it.
            if (mErrorText != null && !mErrorText.isEmpty()) {
                mErrorView.setVisibility(View.VISIBLE);
                mErrorTextView.setText(mErrorText);

            } else {
                mErrorView.setVisibility(View.GONE);
            }

            mHeaderText.setText(s.convertString(mContext.getResources().getString(R.string.restaurants_Header)));
        }
    }

    /**
     * Holder for one previous order. These rows come first, so its adapter position is also its
     * index into mPreviousOrders.
     */
    public class PreviousOrder extends BaseViewHolder {
        @Bind(R.id.img_restaurant_cuisine_type)
        ImageView mCuisineRestaurant;

        @Bind(R.id.ratingBar)
        RatingBar mRatingBar;

        @Bind(R.id.txt_count_user_rate_restaurant)
        TextView mCountUsersRate;

        @Bind(R.id.restaurantName)
        TextView mRestaurantName;

        @Bind(R.id.textOrderListDishes)
        TextView mDishesText;

        @Bind(R.id.valuePrice)
        TextView mPrice;

        @Bind(R.id.headerReorder)
        View mHeader;

        public PreviousOrder(View itemView) {

            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is negative while the holder has no position. The size
                    // check skips taps whose position no longer falls inside mPreviousOrders after
                    // the list changed.
                    if (mForReorderListener != null && getAdapterPosition() >= 0 && mPreviousOrders.size() > getAdapterPosition()) {
                        mForReorderListener.reorder(mPreviousOrders.get(getAdapterPosition()));
                    }
                }
            });

        }

        @Override
        public void updateView(Object item) {
            PreviousOrderDmServerModel model = (PreviousOrderDmServerModel) item;
            mRestaurantName.setText(model.getRestaurantName());
            // Only the first previous-order row shows the section heading, so the whole block gets
            // a single title.
            if (getAdapterPosition() == 0) {
                mHeader.setVisibility(View.VISIBLE);
            } else {
                mHeader.setVisibility(View.GONE);
            }

            /** My rating **/
            if (model.getUserRating() != null) {
                mRatingBar.setProgress(0);
                // The stored rating is scaled by 5/2 before display: a user rating of 2 shows as 5
                // stars and 1 shows as 2.5.
                mRatingBar.setRating(((model.getUserRating().floatValue() * (float) 5) / (float) 2));
                mCountUsersRate.setText(R.string.you);
                mCountUsersRate.setVisibility(View.VISIBLE);
                mRatingBar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space of the bar and label in the row when
                // there is no rating.
                mCountUsersRate.setVisibility(View.INVISIBLE);
                mRatingBar.setVisibility(View.INVISIBLE);
            }


            // Joins the item names with ", " and then cuts the last two characters; items A and B
            // build "A, B, " and show "A, B". A null or empty item list hides the text.
            String itemsText = "";
            if (model.getPreviousOrderItemVms() != null) {
                for (PreviousOrderItemDm itemDm : model.getPreviousOrderItemVms()) {
                    itemsText += itemDm.getName() + ", ";
                }
            }
            if (!itemsText.isEmpty()) {
                // drop the trailing separator
                itemsText = itemsText.substring(0, itemsText.length() - 2);
                mDishesText.setText(itemsText);
                mDishesText.setVisibility(View.VISIBLE);
            } else {
                mDishesText.setVisibility(View.GONE);
            }

            /** Price **/
            if (model.getTotalAmount() != null) {
                // The formatter is chosen by the order's ISO currency code, and commas in its
                // output become dots. When the total is null, mPrice is not touched.
                NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(model.getIsoCurrency());
                String priceString = formatter.format(model.getTotalAmount()).replaceAll(",", ".");
                mPrice.setText(priceString);


            }

            /** Cuisine icon **/
            mCuisineRestaurant.setImageResource(CuisineResourceIconHelper.getIdIcon(mContext, model.getCuisineType().toLocalModel()));
            // The icon comes from the order's cuisine converted to the local model, and its
            // drawable is then tinted with the primary colour.
            BaseFragment.TintBackgroundColor(mContext, mCuisineRestaurant.getDrawable(), R.color.primary);

            mCountUsersRate.setTextColor(ContextCompat.getColor(mContext, R.color.accent));

        }
    }


    /**
     * Holder for a restaurant row; it switches between the loading placeholder and the data group
     * depending on whether the model is null.
     */
    public class RestaurantViewHolder extends BaseViewHolder {

        @Bind(R.id.restaurantName)
        TextView mRestaurantName;

        @Bind(R.id.txt_restaurant_free_delivery)
        TextView mFreeDelivery;

        @Bind(R.id.restaurantClosed)
        TextView mClosedRestaurant;

        @Bind(R.id.img_restaurant_cuisine_type)
        ImageView mCuisineRestaurant;

        @Bind(R.id.ratingBar)
        RatingBar mRatingBar;

        @Bind(R.id.txt_count_user_rate_restaurant)
        TextView mCountUsersRate;

        @Bind(R.id.group_count_items)
        View mGroupCountItems;

        @Bind(R.id.img_dispouse_indicator)
        ImageView arrow;

        @Bind(R.id.txt_distance)
        TextView mDistance;

        @Bind(R.id.txt_items_count)
        TextView mCountDishes;
        /** preload **/
        @Bind(R.id.groupPreload)
        View mPreloadView;

        @Bind(R.id.groupData)
        View mGroupData;

        @Bind(R.id.preloadIcon)
        View mPreloadIcon;

        @Bind(R.id.preloadName)
        View mPreloadName;

        @Bind(R.id.preloadDescription)
        View mPreloadDescription;

        /**
         * Calls mapViews after the base constructor so the click listener is attached to this
         * row's data group.
         */
        public RestaurantViewHolder(View itemView) {
            super(itemView);
            mapViews(itemView);
        }

        @Override
        protected void mapViews(View rootView) {
            super.mapViews(rootView);
            // The listener sits on groupData rather than the whole row, so taps while the
            // placeholder is showing do nothing.
            rootView.findViewById(R.id.groupData).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns the adapter position into an mData index by removing the
                    // previous-order and header rows; with 2 orders and 1 header, position 5
                    // becomes index 2. Negative or out-of-range positions and null entries are
                    // ignored.
                    int pos = getAdapterPosition() - getHeaders().size() - mPreviousOrders.size();
                    if (pos < 0 || pos >= mData.size()) {
                        return;
                    }
                    Object d = mData.get(pos);
                    if (d != null) {
                        mOnRestaurantClickListener.onItemClick((Restaurant) d);
                    }
                }
            });
        }

        @Override
        public void updateView(Object model) {
            // A null model, which getModel returns for a null mData entry, shows the placeholder
            // instead of data.
            if (model == null) {
                showPreload();
            } else {
                showContent((Restaurant) model);
            }
        }

        protected void showPreload() {
            // A separate Animation is loaded for each of the three placeholder views, and the data
            // group is hidden while they run.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.move_left_right_animation);
            mPreloadIcon.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(mContext, R.anim.move_left_right_animation);
            mPreloadName.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(mContext, R.anim.move_left_right_animation);
            mPreloadDescription.startAnimation(animation);
            mPreloadView.setVisibility(View.VISIBLE);
            mGroupData.setVisibility(View.GONE);
        }

        protected void showContent(Restaurant model) {
            mPreloadView.setVisibility(View.GONE);
            mGroupData.setVisibility(View.VISIBLE);
            mRestaurantName.setText(model.getName());

            // A null open flag counts as closed. The open branch reads getDistanceKm with no null
            // check, so open restaurants need a distance.
            if (model.getOpen() != null && model.getOpen()) {
                mClosedRestaurant.setVisibility(View.GONE);
                mDistance.setVisibility(View.VISIBLE);
                mDistance.setText(model.getDistanceKm().doubleValue() + mContext.getString(R.string.killometers));
                // In the open branch the free-delivery text gets a leading ".  "; the closed
                // branch uses the bare string.
                mFreeDelivery.setText(".  " + mContext.getResources().getString(R.string.list_Restaurants_Free_Delivery));
            } else {
                mDistance.setVisibility(View.GONE);
                mClosedRestaurant.setVisibility(View.VISIBLE);
                mFreeDelivery.setText(mContext.getResources().getString(R.string.list_Restaurants_Free_Delivery));
                // This formatter renders the opening hour and minute from the details, joined by
                // ":" after the close-until text; without details, the generic closed string is
                // used.
                NumberFormat formatter = new DecimalFormat(Settings.NUMBER_FORMAT);

                if (model.getDetails() != null) {
                    mClosedRestaurant.setText(mContext.getString(R.string.close_Untill) + formatter.format(model.getDetails().getOpenTimeHour()) + ":" + formatter.format(model.getDetails().getOpenTimeMinute()));
                } else {
                    mClosedRestaurant.setText(R.string.restaurant_close);
                }

                // The pre-order hint is appended to the closed text only when pre-order times
                // exist and the pickup combination is not table service only without pre-orders
                // allowed. A null allow flag counts as false. With times present and
                // TABLE_SERVICE_ONLY, the hint shows when the flag is true and is hidden when it
                // is null.
                if (model.getDetails() != null) {
                    RestaurantDetails rd = model.getDetails();
                    boolean havePreOrderTimes = rd.getTimesForPreorderIfConsist() != null && rd.getTimesForPreorderIfConsist().size() > 0;
                    Boolean allowPreOrders = rd.getAllowPreOrdersAndTableService();
                    boolean allowPreOrdersAndTableService = allowPreOrders == null ? false : allowPreOrders;
                    PICKUP_TYPE_COMBINATION pickupType = PICKUP_TYPE_COMBINATION.fromValue(rd.getPickupLocationTypeCodes());
                    // table service only, without pre-orders allowed, hides the pre-order hint
                    boolean haveTableServiceAndShouldDisablePreOrders = (pickupType == PICKUP_TYPE_COMBINATION.TABLE_SERVICE_ONLY && !allowPreOrdersAndTableService);
                    boolean showPreOrderString = (havePreOrderTimes && !haveTableServiceAndShouldDisablePreOrders);

                    if (showPreOrderString) {

                        String t = mClosedRestaurant.getText().toString();
                        String preOrderSuffix = mContext.getString(R.string.list_Restaurants_Preorder);
                        mClosedRestaurant.setText(t + " " + preOrderSuffix);

                    }
                }
            }

            // A null free-delivery flag counts as false and hides the label.
            if (model.getFreeDelivery() != null && model.getFreeDelivery()) {
                mFreeDelivery.setVisibility(View.VISIBLE);
            } else {
                mFreeDelivery.setVisibility(View.GONE);
            }

            // A selected cuisine with id -1 is treated like no selection, and the restaurant's
            // first cuisine is used instead. An empty cuisine list leaves the image as it was.
            if (mCurrentCuisine != null && mCurrentCuisine.getId()!= -1) {
                mCuisineRestaurant.setImageResource(CuisineResourceIconHelper.getIdIcon(mContext, mCurrentCuisine));

            } else if (model.getCuisineTypes().size() > 0) {
                mCuisineRestaurant.setImageResource(CuisineResourceIconHelper.getIdIcon(mContext, model.getCuisineTypes().get(0)));
            }

            Double userRating = model.getUserRating();

            // The user's own rating takes priority and is shown unscaled with the "you" label.
            // Otherwise the general rating is shown, or 0 when it is null, and its count appears
            // only when it is positive.
            if (userRating != null) {

                mRatingBar.setRating(userRating.floatValue());
                mCountUsersRate.setText(mContext.getString(R.string.you));
                mCountUsersRate.setVisibility(View.VISIBLE);

            } else {

                if (model.getGeneralRating() != null) {
                    mRatingBar.setRating(model.getGeneralRating().floatValue());
                } else {
                    mRatingBar.setRating(0.0f);
                }

                if (model.getGeneralRatingCount() != null && model.getGeneralRatingCount() > 0) {
                    mCountUsersRate.setText(model.getGeneralRatingCount().toString());
                    mCountUsersRate.setVisibility(View.VISIBLE);
                } else {
                    mCountUsersRate.setVisibility(View.INVISIBLE);
                }
            }

            // The app config can turn ratings off; when the config or its flag is null, ratings
            // stay visible. When ratings are off, both the bar and the count are removed with
            // GONE.
            Boolean showRating = true;
            if (Settings.getInstance().getAppConfigServerModel() != null && Settings.getInstance().getAppConfigServerModel().getDisplayUserRestaurantRatings() != null)
                showRating = Settings.getInstance().getAppConfigServerModel().getDisplayUserRestaurantRatings();

            mRatingBar.setVisibility(showRating != null && showRating ? View.VISIBLE : View.GONE);
            if (!showRating) mCountUsersRate.setVisibility(View.GONE);
            BaseFragment.TintBackgroundColor(mContext, mCuisineRestaurant.getDrawable(), R.color.primary);

            // The count appears only when both basket ids equal this restaurant's virtual and
            // physical ids and the dish count is positive; 3 dishes shows the Items plural for 3.
            if (mCurrentVirtualBasketRestaurantId != null && mCurrentVirtualBasketRestaurantId.equals(model.getVirtualRestaurantId()) && mCountDishesInBasket > 0 && mCurrentPhysicalBasketRestaurantId != null && mCurrentPhysicalBasketRestaurantId.equals(model.getPhysicalRestaurantId())) {
                mGroupCountItems.setVisibility(View.VISIBLE);
                mCountDishes.setText(mContext.getResources().getQuantityString(R.plurals.Items, mCountDishesInBasket, mCountDishesInBasket));
            } else {
                mGroupCountItems.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the tapped previous order. PreviousOrder calls it only when the listener is set and
     * the position falls inside mPreviousOrders.
     */
    public interface TapForReorderListener {
        void reorder(PreviousOrderDmServerModel model);
    }
}
