/*
 * Lists a user's previous orders in a RecyclerView, inflating a PreviousOrder holder for each row.
 * Each row shows the restaurant name, dish names, total price and cuisine icon, plus the user's
 * own rating when the app config allows. Row clicks pass the adapter position to the shared item
 * click listener. updatePreviousOrder swaps a changed order into the list in place and refreshes
 * its row.
 */
package ie.welvitec.welvitec_android.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderItemDm;
import ie.welvitec.welvitec_android.util.CuisineResourceIconHelper;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;
import java.util.List;

public class HistoryAdapter extends BaseRecyclerAdapter<BaseViewHolder, PreviousOrderDmServerModel> {

    public HistoryAdapter(List<PreviousOrderDmServerModel> data, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        super(onItemClickListener, data);
    }

    @Override
    protected BaseViewHolder doCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type is inflated from the same history row layout as a PreviousOrder holder.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_history, viewGroup, false);
        return new PreviousOrder(v);
    }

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

        public PreviousOrder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public synchronized void onClick(View v) {
                    // Sends the holder's current adapter position to the adapter's click listener.
                    mOnItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void updateView(Object object) {
            PreviousOrderDmServerModel previousOrder = (PreviousOrderDmServerModel) object;
            mRestaurantName.setText(previousOrder.getRestaurantName());

            Boolean isDisplayRestaurantRate = Settings.getInstance().getAppConfigServerModel().getDisplayUserRestaurantRatings();
            // The rating shows only when the order has a user rating and the config flag is
            // present and true; otherwise both rating views are hidden but keep their space.
            if (previousOrder.getUserRating() != null && isDisplayRestaurantRate != null && isDisplayRestaurantRate) {
                mRatingBar.setProgress(0);
                // Scales the stored rating by 5/2, so a rating of 1.0 fills 2.5 stars.
                mRatingBar.setRating(previousOrder.getUserRating().floatValue() * 5f / 2f);
                mCountUsersRate.setText(R.string.you);
                mCountUsersRate.setVisibility(View.VISIBLE);
                mRatingBar.setVisibility(View.VISIBLE);
            } else {
                mCountUsersRate.setVisibility(View.INVISIBLE);
                mRatingBar.setVisibility(View.INVISIBLE);
            }

            String itemsString = "";
            if (previousOrder.getPreviousOrderItemVms() != null) {
                for (PreviousOrderItemDm item : previousOrder.getPreviousOrderItemVms()) {
                    // Builds ", a, b", and removing the first ", " below leaves "a, b". A missing
                    // or empty item list hides the text.
                    itemsString += ", " + item.getName();
                }
            }
            if (!itemsString.isEmpty()) {
                mDishesText.setText(itemsString.replaceFirst(", ", ""));
                mDishesText.setVisibility(View.VISIBLE);
            } else {
                mDishesText.setVisibility(View.GONE);
            }
            if(previousOrder.getTotalAmount() != null) {
                NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(previousOrder.getIsoCurrency());
                // Formats the total for the order's currency code, then turns every comma into a
                // dot, so "1,50" shows as "1.50".
                mPrice.setText(formatter.format(previousOrder.getTotalAmount()).replaceAll(",", "."));
            } else {
                mPrice.setText("");
            }
            mCuisineRestaurant.setImageResource(CuisineResourceIconHelper.getIdIcon(mContext, previousOrder.getCuisineType().toLocalModel()));
            // Tints the icon's drawable with the primary color after the resource is set.
            BaseFragment.TintBackgroundColor(mContext, mCuisineRestaurant.getDrawable(), R.color.primary);
            mCountUsersRate.setTextColor(ContextCompat.getColor(mContext, R.color.accent));
        }
    }

    public class HeaderView extends BaseViewHolder {

        @Bind(R.id.txt_header)
        TextView mHeaderText;

        public HeaderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void mapViews(View view) {
            // Looks up the header text view by id from the row view.
            mHeaderText = (TextView) view.findViewById((R.id.txt_header));
        }

        @Override
        public void updateView(Object object) {
            // Always shows the history title, whatever object is passed.
            mHeaderText.setText(R.string.history_Toolbar_Title);
        }
    }

    public void updatePreviousOrder(PreviousOrderDmServerModel previousOrder) {
        // Precondition: the order must already be in the list by equals. Otherwise indexOf returns
        // -1 and set throws IndexOutOfBoundsException.
        int position = getData().indexOf(previousOrder);
        getData().set(position, previousOrder);
        notifyItemChanged(position);
    }
}
