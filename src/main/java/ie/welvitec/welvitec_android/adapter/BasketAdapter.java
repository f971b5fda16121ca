/*
 * Shows basket entries as swipeable rows, followed by two fixed rows: a footer second from the end
 * and an add-voucher button last. getItemCount adds two to the data and header size,
 * getItemViewType and getModel pick out the two trailing positions, and doCreateViewHolder builds
 * the matching holder for each type. Each basket row reads its repeat count from a position-keyed
 * map supplied with swapData, then sums its price with the selected options and multiplies by that
 * count. Removable rows get a touch listener that drags the row sideways to reveal a delete button
 * while list scrolling is locked. The delete click goes to the BasketAdapterListener with the
 * row's adapter position.
 */
package ie.welvitec.welvitec_android.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasketAdapter extends BaseRecyclerAdapter<BaseViewHolder, Basket.SelectedSectionItem> {

    @LayoutRes
    private static final int voucherButtonLayoutId          = R.layout.item_basket_add_voucher_button;
    @LayoutRes
    private static final int listItemLayoutId               = R.layout.item_list_basket;
    @LayoutRes
    private static final int footerLayoutId                 = R.layout.footer_basket_field_for_text;

    private static final int TYPE_FOOTER                    = 2;
    private static final int TYPE_VOUCHER_BUTTON            = 3;
    /**
     * Offsets are counted back from getItemCount: with 3 items and no headers the count is 5, so
     * the footer sits at position 3 and the voucher button at position 4.
     */
    private static final int footerPositionFromEnd          = 2;
    private static final int voucherButtonFromEnd           = 1;

    /**
     * Slide listeners are keyed by the adapter position they were created for. A rebind at the
     * same position replaces the entry and entries are never removed, so clearTouch reaches every
     * row that was ever removable.
     */
    private Map<Integer, BasketViewHolder.SlideTouchListener> touchListeners = new HashMap<>();

    private BasketAdapterListener mListener;
    /**
     * Maps an adapter position to how many identical dishes that row stands for; it must hold a
     * key for every item position, because reading a missing key unboxes null and throws.
     */
    private Map<Integer, Integer> mCountSameDishes;
    private NumberFormat mFormatter;
    private RecyclerView mRecyclerView;
    private @Nullable View.OnClickListener onAddVoucherClickListener;
    private boolean isVoucherButtonVisible = true;

    private View mFooterView;

    public BasketAdapter(RecyclerView recyclerView, BasketAdapterListener listener, View footer,
                         @NonNull String isoCurrencyCode) {

        // Starts with an empty mutable list so swapData can clear and refill it in place; the same
        // listener also serves as the base class's click listener.
        super(listener, new ArrayList<Basket.SelectedSectionItem>(0));
        mFooterView = footer;
        this.mCountSameDishes = Collections.emptyMap();
        this.mListener = listener;
        this.mRecyclerView = recyclerView;
        // Price formatter chosen for the ISO currency code, used by BasketViewHolder.updateView to
        // build the price text.
        this.mFormatter = CurrencyUtil.Formatter.priceForCode(isoCurrencyCode);
    }

    public void swapData(@NonNull  List<Basket.SelectedSectionItem> newData,
                         @NonNull Map<Integer, Integer> mapCount) {

        // The list object is kept and refilled rather than replaced, so anyone holding the
        // reference from getData sees the new contents.
        mData.clear();
        mData.addAll(newData);
        mCountSameDishes = mapCount;
        notifyDataSetChanged();
    }

    public Map<Integer, Integer> getmCountSameDishes() {
        return mCountSameDishes;
    }

    public int getCountDishesByPosition(int position) {
        // Auto-unboxes the map value, so a position without an entry throws NullPointerException.
        return mCountSameDishes.get(position);
    }

    public Basket.SelectedSectionItem getDataByPosition(int position) {
        // Indexes the data list directly with no header offset. Returns null for a null list or
        // for a position at or past its size, such as the footer and voucher rows.
        return this.getData() != null && this.getData().size() > position ?
                this.getData().get(position) : null;
    }


    @Override
    protected BaseViewHolder doCreateViewHolder(ViewGroup viewGroup, int viewType) {

        BaseViewHolder holder;
        switch (viewType) {

            case TYPE_FOOTER:
                View v;
                // A footer view passed to the constructor is used as is instead of being inflated,
                // so every footer holder wraps that single view instance.
                if (mFooterView != null) {
                    v = mFooterView;
                } else {
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(footerLayoutId, viewGroup, false);
                }
                holder = new FooterViewHolder(v);
                break;
            case TYPE_VOUCHER_BUTTON:
                     v = LayoutInflater.from(viewGroup.getContext())
                     .inflate(voucherButtonLayoutId, viewGroup, false);
                      holder = new VoucherButtonViewHolder(v);
                break;
            // Any other type, including TYPE_ITEM, gets a basket row holder.
            default:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(listItemLayoutId, viewGroup, false);
                holder = new BasketViewHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Only the two trailing positions are special; every other position, header positions
        // included, reports TYPE_ITEM.
        int count = getItemCount();
        return
         position == count - footerPositionFromEnd ?
                 TYPE_FOOTER : position == count - voucherButtonFromEnd ?
                 TYPE_VOUCHER_BUTTON : TYPE_ITEM;
    }

    @Override
    public Basket.SelectedSectionItem getModel(int position) {

        // Returns null for the footer and voucher rows so their holders get no model; other
        // positions go through the header offset in the base class.
        return position == getItemCount() - footerPositionFromEnd ||
              position == getItemCount() - voucherButtonFromEnd ?
              null : super.getModel(position);
    }

    @Override
    public int getItemCount() {
        // The extra 2 are the footer and voucher rows, which are present even when the basket is
        // empty; a null list still yields 0.
        return mData == null ? 0 : mData.size() + mHeaders.size() + 2;
    }

    public void clearTouch() {

        // Detaches the slide handler from each recorded row, which stops swipe handling until
        // those rows are bound again.
        for (Integer key : touchListeners.keySet()) {
            touchListeners.get(key).mBackground.setOnTouchListener(null);
        }
    }

    public void setOnAddVoucherButtonClickListener(
            @Nullable View.OnClickListener onAddVoucherButtonClickListener) {

        this.onAddVoucherClickListener = onAddVoucherButtonClickListener;
        int count = getItemCount();
        int voucherButtonPos = count - voucherButtonFromEnd;
        // Rebinds only the voucher row so its holder picks up the new listener in updateView.
        notifyItemChanged(voucherButtonPos);
    }

    public void toggleVoucherButtonVisibility(boolean visible) {

        // Notifies only on an actual change; the flag is read when the voucher row is rebound.
        if (isVoucherButtonVisible != visible) {
            int count = getItemCount();
            int voucherButtonPos = count - voucherButtonFromEnd;
            this.isVoucherButtonVisible = visible;
            notifyItemChanged(voucherButtonPos);
        }
    }

    public class VoucherButtonViewHolder extends BaseViewHolder {

        public VoucherButtonViewHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void updateView(Object model) {

            // GONE hides the row and its listener is removed, so a hidden button cannot be
            // clicked.
            if (isVoucherButtonVisible) {

                itemView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(onAddVoucherClickListener);
            } else {

                itemView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }
        }
    }

    public class BasketViewHolder extends BaseViewHolder {
        @Bind(R.id.countDish) TextView           mCountDishes;
        @Bind(R.id.nameDish) TextView            mNameDish;
        @Bind(R.id.dishOptionElements) TextView  mDishOptionElements;
        @Bind(R.id.valuePrice) TextView          mDisPrice;
        @Bind(R.id.slide_layout) View            mSlideView;
        @Bind(R.id.deleteDish) View              mDeleteButton;

        public BasketViewHolder(View itemView) {
            super(itemView);
        }

        @OnClick(R.id.deleteDish) void onDeleteDish() {
            // Reports the adapter position, not a data index; the two match only when there are no
            // headers.
            mListener.deleteItem(getAdapterPosition());
        }

        @Override
        public void updateView(Object model) {

            Basket.SelectedSectionItem item = (Basket.SelectedSectionItem) model;

            // Removable rows get a fresh slide listener on every bind. Other rows have the
            // listener cleared so a recycled view does not keep swipe behaviour from an earlier
            // row.
            if (item.ismCanRemoveFromBasket()) {

                SlideTouchListener slideTouchListener = new SlideTouchListener(getAdapterPosition(), mSlideView);
                touchListeners.put(getAdapterPosition(), slideTouchListener);
                mSlideView.setOnTouchListener(slideTouchListener);
            } else {

                mSlideView.setOnTouchListener(null);
            }

            // Same lookup rule as getCountDishesByPosition: a position missing from the map throws
            // on unboxing.
            final int count = mCountSameDishes.get(getAdapterPosition());

            if (count > 1) {

                // For example, a count of 3 shows "3 ×", while a count of 1 hides the label.
                mCountDishes.setText(count + " \u00D7");
                mCountDishes.setVisibility(View.VISIBLE);
            } else {

                mCountDishes.setVisibility(View.GONE);
            }

            mNameDish.setText(item.getSectionItem().getName());
            double mSumPrice = item.getSectionItem().getPrice();
            String optionsText = "";
            for (Basket.SelectedItemOption itemOption : item.getSelectedItemOptions()) {

                for (OptionElement optionElement : itemOption.getItemOption().getOptionElements()) {

                    // An option element counts only when its id is among the ids selected for that
                    // option; it then adds both its price and its name.
                    if (itemOption.getOptionElementIds().contains(optionElement.getId())) {

                        mSumPrice += optionElement.getPrice();
                        optionsText += ", " + optionElement.getName();
                    }
                }
            }

            if (optionsText.isEmpty()) {
                mDishOptionElements.setVisibility(View.GONE);
            } else {

                mDishOptionElements.setVisibility(View.VISIBLE);
                // Each name was added with a leading ", ", so dropping the first one turns ",
                // Cheese, Bacon" into "Cheese, Bacon".
                mDishOptionElements.setText(optionsText.replaceFirst(", ", ""));
            }

            // Unit price times repeat count: a base of 5.00 with selected options of 1.00 and 0.50
            // and a count of 2 gives (5.00 + 1.00 + 0.50) × 2 = 13.00.
            mSumPrice = mSumPrice * count;

            if (mSumPrice > 0) {
                // Every comma in the formatted price becomes a dot, grouping commas included; a
                // total of zero or less shows the free label instead.
                mDisPrice.setText(BasketAdapter.this.mFormatter.format(mSumPrice).replaceAll(",", "."));
            } else {
                mDisPrice.setText(mContext.getString(R.string.component_Price_Free));
            }
        }

        /**
         * Tracks one touch gesture on a row. The first move past the threshold decides the
         * direction: a vertical gesture hands control back to the list, and a horizontal one drags
         * the row. On release, a horizontal drag snaps the row either shut or open by the delete
         * button's width.
         */
        public class SlideTouchListener implements View.OnTouchListener {

            private static final int UNKNOWN_MOVEMENT = 0;
            private static final int HORIZONTAL_MOVEMENT = 1;
            private static final int VERTICAL_MOVEMENT = 2;

            public View mBackground;
            int mPosition;

            float startFingerPointX = 0;
            float startFingerPointY = 0;

            int mCurrentMovement = UNKNOWN_MOVEMENT;

            public SlideTouchListener(int position, View background) {
                super();
                mBackground = background;
                mPosition = position;
            }

            private void setScrollEnabled(boolean enabled) {

                // The RecyclerView's layout manager must be a
                // BasketFragment.CustomLinearLayoutManager; any other manager makes this cast
                // throw.
                BasketFragment.CustomLinearLayoutManager layoutManager =
                   (BasketFragment.CustomLinearLayoutManager) BasketAdapter.this.mRecyclerView.getLayoutManager();
                layoutManager.setCanScroll(enabled);
                BasketAdapter.this.mRecyclerView.setLayoutManager(layoutManager);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        startFingerPointX = event.getX();
                        startFingerPointY = event.getY();
                        // List scrolling is locked from the moment a finger touches the row until
                        // the gesture is judged vertical or ends.
                        setScrollEnabled(false);
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Once the gesture is judged vertical, moves return false and are not
                        // consumed here.
                        if (VERTICAL_MOVEMENT != mCurrentMovement) {
                            float deltaX = startFingerPointX - event.getX();
                            float deltaY = startFingerPointY - event.getY();

                            boolean flagWasMoving = false;
                            switch (mCurrentMovement) {

                                case UNKNOWN_MOVEMENT:

                                    // Moves smaller than the minimum delta on both axes leave the
                                    // state unknown, and the start point is then reset below, so
                                    // the threshold applies to the distance from the previous move
                                    // event.
                                    if (Math.abs(deltaX) < mContext.getResources().getDimension(R.dimen.wallet_Slide_Min_Delta) &&
                                            Math.abs(deltaY) < mContext.getResources().getDimension(R.dimen.wallet_Slide_Min_Delta))
                                        break;

                                    // A mostly vertical move gives scrolling back to the list, and
                                    // the rest of the gesture is ignored.
                                    if (Math.abs(deltaY) > Math.abs(deltaX)) {

                                        setScrollEnabled(true);
                                        mCurrentMovement = VERTICAL_MOVEMENT;
                                        break;
                                    }

                                    // Otherwise the gesture counts as horizontal from now on, even
                                    // if this move alone does not shift the row.
                                    mCurrentMovement = HORIZONTAL_MOVEMENT;

                                    if (Math.abs(deltaX) > mContext.getResources().getDimension(R.dimen.wallet_Slide_Min_Delta)) {

                                        flagWasMoving = true;
                                        // deltaX is positive when the finger moved left, so the
                                        // row shifts left by deltaX from its current x.
                                        mBackground.setX(v.getX() - deltaX);
                                    }
                                    break;

                                case HORIZONTAL_MOVEMENT: {

                                    if (Math.abs(deltaX) > mContext.getResources().getDimension(R.dimen.wallet_Slide_Min_Delta)) {

                                        flagWasMoving = true;
                                        mBackground.setX(v.getX() - deltaX);
                                    }
                                    break;
                                }

                                case VERTICAL_MOVEMENT: {
                                    break;
                                }
                            }

                            // After a move that shifted the row, the start point is kept so later
                            // deltas stay measured from it; otherwise the start point follows the
                            // finger.
                            if (!flagWasMoving) {

                                startFingerPointX = event.getX();
                                startFingerPointY = event.getY();
                            }

                            return true;
                        } else
                            return false;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:

                        if (mCurrentMovement != UNKNOWN_MOVEMENT &&
                                mCurrentMovement == VERTICAL_MOVEMENT) {
                        }

                        if (mCurrentMovement == HORIZONTAL_MOVEMENT) {

                            // Snap rule with a 120 px delete button: a row released at x = -80
                            // returns to 0, while one released at x = -150 stops at -120 with the
                            // button revealed.
                            if (v.getX() >= -mDeleteButton.getWidth()) {

                                mBackground.setX(0);
                            } else {

                                mBackground.setX(-mDeleteButton.getWidth());
                            }
                        }

                        // Every ending gesture resets the state and unlocks list scrolling.
                        mCurrentMovement = UNKNOWN_MOVEMENT;
                        setScrollEnabled(true);

                        break;

                    default:
                        // Other actions are consumed without any change.
                        return true;
                }

                return true;
            }
        }
    }

    /**
     * Footer holder binds nothing; its content comes entirely from the inflated layout or the
     * supplied view.
     */
    public class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updateView(Object model) {

        }
    }
    
    /**
     * Adds deletion to the item click callbacks; deleteItem receives an adapter position.
     */
    public interface BasketAdapterListener extends OnItemClickListener {

        void deleteItem(int i);
    }
}
