/*
 * Feeds a RecyclerView of saved payment methods: header rows, one row per
 * PaymentAccountServerModel, then one trailing row for adding a new card. Tapping a card's status
 * icon records a pending payment account id, shows a progress view in place of the icon and
 * reports the row to the click listener; setDefaultCardClickedItem later marks that account as the
 * only default and clears the pending id. Each card's data group gets a touch listener that
 * highlights presses and reports taps through changePaymentOrder. Removable cards get a sliding
 * variant that drags the group sideways to expose a delete button and locks list scrolling while a
 * gesture is being classified. The adapter's clickedItemId, clickedItems and touchListeners are
 * shared with all its inner holders and listeners.
 */
package ie.welvitec.welvitec_android.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.fragment.WalletFragment;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.holder.EmptyViewHolder;
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal.CreditCardUtil;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for Wallet view.
 */
public class WalletAdapter extends BaseRecyclerAdapter<BaseViewHolder, PaymentAccountServerModel> {
    /**
     * View type of the trailing add-card row, returned by getItemViewType for the last position.
     */
    public static final int TYPE_LAST_CUSTOM_ITEM = 3;
    /**
     * Marks that no default-method change is pending in clickedItemId.
     */
    protected static final int INVALID_POSITION = -1;
    protected WalletClickListener mListener;
    protected RecyclerView mRecyclerView;
    protected int mCurrentPaymentId;
    /**
     * Holds the payment account id of the card whose default change is in progress, or
     * INVALID_POSITION when none is.
     */
    protected int clickedItemId = INVALID_POSITION;
    /**
     * Touch listener of each bound card, keyed by data index (adapter position minus header
     * count); a later bind at the same index replaces the entry.
     */
    public Map<Integer, CardHolder.ClickOnlyListener> touchListeners = new HashMap<>();
    /**
     * Data indices of rows currently held down, added on ACTION_DOWN and removed on release or
     * cancel.
     */
    public List<Integer> clickedItems = new ArrayList<>();

    /**
     * The same listener is passed to the base adapter and kept here so holders can call the
     * wallet-specific callbacks.
     */
    public WalletAdapter(WalletClickListener listener, List<PaymentAccountServerModel> data, RecyclerView recyclerView) {
        super(listener, data);
        mListener = listener;
        mRecyclerView = recyclerView;
    }

    /**
     * Extra callbacks for card rows: changePaymentOrder receives a data index from a card tap, and
     * deleteItem receives the adapter position of the deleted row.
     */
    public interface WalletClickListener extends OnItemClickListener {
        void changePaymentOrder(int paymentId);

        void deleteItem(int position);
    }

    /**
     * Any view type other than a card or the add row, which in practice means headers, gets the
     * plain header layout in an EmptyViewHolder.
     */
    @Override
    protected BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            // card item
            case TYPE_ITEM:
                View cardView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_wallet, parent, false);
                viewHolder = new CardHolder(cardView);
                break;
            case TYPE_LAST_CUSTOM_ITEM:
                View addNewCardView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_wallet_add, parent, false);
                viewHolder = new AddNewCardHolder(addNewCardView);
                break;
            default:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_view, parent, false);
                viewHolder = new EmptyViewHolder(headerView);
                break;
        }
        return viewHolder;
    }

    /**
     * Update card with selected data. We need to unselect all cards, and select one clicked.
     */
    public void setDefaultCardClickedItem() {
        // Does nothing when no change is pending, so a second call after the list has been reset
        // is harmless.
        if (clickedItemId >= 0) {
            for (PaymentAccountServerModel paymentServer : mData) {
                // Marks exactly the pending account as default and clears the flag on every other
                // model, comparing ids by value after autoboxing clickedItemId.
                if (paymentServer.getPaymentAccountId().equals(clickedItemId)) {
                    paymentServer.setIsDefaultPaymentMethod(true);
                } else {
                    paymentServer.setIsDefaultPaymentMethod(false);
                }
            }
            // clear and reload list
            clickedItemId = INVALID_POSITION;
            // Clearing the pending id before the full reload makes every card bind without the
            // progress view and with its new radio state.
            notifyDataSetChanged();
        }
    }

    /**
     * Check what model is default.
     *
     * @return Default model, otherwise null.
     */
    public PaymentAccountServerModel getDefaultAccountServerModel() {
        PaymentAccountServerModel defaultModel = null;
        for (PaymentAccountServerModel model : mData) {
            // A null flag counts as not default; the first match wins, and an empty list yields
            // null.
            if (Boolean.TRUE.equals(model.getIsDefaultPaymentMethod())) {
                defaultModel = model;
                break;
            }
        }
        return defaultModel;
    }

    /**
     * Remove touch listeners from all stored card views.
     */
    public void clearTouch() {
        // Detaches every stored listener from its card view, so those cards ignore touches until
        // they are bound again.
        for (Integer key : touchListeners.keySet()) {
            touchListeners.get(key).mBackground.setOnTouchListener(null);
        }
    }

    /**
     * View holder for a single payment method row; besides showing the model, it installs the
     * row's touch listener each time it is bound.
     */
    public class CardHolder extends BaseViewHolder {

        @Bind(R.id.icCard)
        ImageView mIcCard;
        @Bind(R.id.cardName)
        TextView mCardName;
        @Bind(R.id.topEmptyView)
        View mEmptyTop;
        @Bind(R.id.bottomEmptyView)
        View mEmptyBottom;
        @Bind(R.id.top_divider)
        View mTopDivider;
        @Bind(R.id.statusCardText)
        View mTextStatusDefault;
        @Bind(R.id.statusCardIcon)
        ImageView mStatusImage;
        @Bind(R.id.progressCardState)
        View mProgress;
        @Bind(R.id.deleteCard)
        View mDeleteButton;
        @Bind(R.id.mainDataGroup)
        View mDataGroup;
        View mRootView;

        public CardHolder(View itemView) {
            super(itemView);
        }

        /**
         * Keeps the inflated row root after the base class has mapped the views.
         */
        @Override
        protected void mapViews(View inflated) {
            super.mapViews(inflated);
            mRootView = inflated;
        }

        /**
         * The row's data index is getAdapterPosition() minus the header count; index, visibility
         * and listener choice all derive from it.
         */
        @Override
        public void updateView(Object model) {
            PaymentAccountServerModel paymentServerModel = (PaymentAccountServerModel) model;
            // reset data card view
            ClickOnlyListener onTouchListener;
            // A recycled holder may still show a card slid open, so the data group is put back to
            // its resting x before anything else.
            mDataGroup.setX(0);
            // Only cards flagged as removable get the sliding listener; a null flag is treated as
            // not removable.
            if (paymentServerModel.getCanRemoveFromCustomerView() != null && paymentServerModel.getCanRemoveFromCustomerView()) {
                onTouchListener = new SlideTouchListener(getAdapterPosition() - mHeaders.size(), mDataGroup);
                mDataGroup.setOnTouchListener(onTouchListener);
                touchListeners.put(getAdapterPosition() - mHeaders.size(), onTouchListener);
            } else {
                onTouchListener = new ClickOnlyListener(getAdapterPosition() - mHeaders.size(), mDataGroup);
                mDataGroup.setOnTouchListener(onTouchListener);
                touchListeners.put(getAdapterPosition() - mHeaders.size(), onTouchListener);
            }

            // Spacer views appear only around the first card (data index 0).
            if (getAdapterPosition() - getHeaders().size() == 0) {
                mEmptyTop.setVisibility(View.VISIBLE);
                mEmptyBottom.setVisibility(View.VISIBLE);
            } else {
                mEmptyTop.setVisibility(View.GONE);
                mEmptyBottom.setVisibility(View.GONE);
            }

            // The divider is hidden on the first two cards (data indices 0 and 1) and shown on
            // every later one.
            if ((getAdapterPosition() - getHeaders().size() == 0) || (getAdapterPosition() - getHeaders().size()) == 1) {
                mTopDivider.setVisibility(View.GONE);
            } else {
                mTopDivider.setVisibility(View.VISIBLE);
            }

            mCardName.setText(paymentServerModel.getDescription());

            // A null default flag shows the card as not default, with an unchecked radio and no
            // status text.
            if (paymentServerModel.getIsDefaultPaymentMethod() != null &&
                    paymentServerModel.getIsDefaultPaymentMethod()) {
                mTextStatusDefault.setVisibility(View.VISIBLE);
                mStatusImage.setImageResource(R.drawable.radio_checked);
            } else {
                mTextStatusDefault.setVisibility(View.GONE);
                mStatusImage.setImageResource(R.drawable.radio_unchecked);
            }

            // set proper state for card (normal or processing)
            if (clickedItemId == getModel(getAdapterPosition()).getPaymentAccountId()) {
                // While this card's default change is pending, the progress view takes the icon's
                // place; INVISIBLE keeps the icon's space in the layout.
                mStatusImage.setVisibility(View.INVISIBLE);
                mProgress.setVisibility(View.VISIBLE);
            } else {
                mStatusImage.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            }

            // set card resource

            if (paymentServerModel.getBin() != null && !paymentServerModel.getBin().isEmpty()) {
                // A non-empty BIN selects a brand icon from the card type; an empty or null BIN
                // means a cash entry.
                CardType cardType = CreditCardUtil.findCardType(paymentServerModel.getBin());
                // Only the six listed brands set an image; for any other type the icon is not
                // reassigned.
                switch (cardType) {
                    case VISA:
                    case MASTERCARD:
                    case DISCOVER:
                    case DINERS:
                    case JCB:
                    case AMEX:
                        mIcCard.setImageResource(cardType.frontResource);
                        break;
                }
            } else {
                // that is definitely cash
                mIcCard.setImageResource(R.drawable.ic_cash);
            }
        }

        @OnClick(R.id.deleteCard)
        void deleteCard() {
            // Logs a Remove Card event with category and action parameters before any removal.
            HashMap<String, String> flurryParams = new HashMap<>(2);
            flurryParams.put("category_key", "Payments");
            flurryParams.put("action_key", "Remove Card");
            WelvitecEventTracker.getInstance().logEvent("Remove Card", flurryParams);
            // The listener receives the adapter position, headers included, while the local list
            // below is indexed without headers.
            mListener.deleteItem(getAdapterPosition());

            // Example: with one header, the card at adapter position 3 removes mData item 2.
            mData.remove(getAdapterPosition() - getHeaders().size());
            // A full reload rebinds every card, so the touch listeners and their stored indices
            // are rebuilt for the shifted rows.
            notifyDataSetChanged();
        }

        @OnClick(R.id.statusCardIcon)
        void changeStatus() {
            // Ignores taps while another default change is pending.
            if (clickedItemId > 0) {
                return;
            }
            // check is the clicked model is proper one (header or footer check)
            PaymentAccountServerModel model = getModel(getAdapterPosition());
            // getModel returns null for header and add rows, and a card that is already default
            // needs no change.
            if (model == null || (model.getIsDefaultPaymentMethod() != null &&
                    model.getIsDefaultPaymentMethod())) {
                return;
            }
            // set last clicked id, to manage progress
            clickedItemId = model.getPaymentAccountId();
            // The listener gets the data index, while the redraw below uses the adapter position.
            mOnItemClickListener.onItemClick(getAdapterPosition() - getHeaders().size());
            // reload data to update interface (show progress instead status icon)
            notifyItemChanged(getAdapterPosition());
        }

        /**
         * Plain touch handler for non-removable cards: it highlights the pressed row and treats
         * each release as a tap.
         */
        public class ClickOnlyListener implements View.OnTouchListener {
            public View mBackground;
            int mPosition;

            public ClickOnlyListener(int position, View background) {
                super();
                mBackground = background;
                mPosition = position;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action keeps the whole gesture in this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // if card being clicked
                        clickedItems.add(mPosition);
                        mBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.layout_background_pressed));
                        break;

                    // There is no break here, so a release first reports the tap through
                    // changePaymentOrder and then runs the cancel branch to clear the press.
                    case MotionEvent.ACTION_UP:
                        clickedItems.remove(new Integer(mPosition));
                        mListener.changePaymentOrder(mPosition);
                    // Removing by Integer object removes the first matching value, not the element
                    // at that index; if the value is already gone, nothing changes.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        clickedItems.remove(new Integer(mPosition));
                        mBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                        break;
                }

                return true;
            }
        }

        /**
         * Touch handler for removable cards that tells a tap from a horizontal drag, which moves
         * the card, or a vertical drag, which hands control back to list scrolling.
         */
        public class SlideTouchListener extends ClickOnlyListener {

            private static final int HORIZONTAL_MOVEMENT = 1;
            private static final int VERTICAL_MOVEMENT = 2;
            private static final int UNKNOWN_MOVEMENT = 0;
            float startFingerPointX = 0;
            float startFingerPointY = 0;

            /**
             * Holds one of the three movement constants and is reset to UNKNOWN_MOVEMENT when each
             * gesture ends.
             */
            int mCurrentMovement = 0;

            public SlideTouchListener(int position, View background) {
                super(position, background);
            }

            /**
             * Set if is possible to scroll list.
             *
             * @param enable True to enable scroll, otherwise false.
             */
            private void setScrollEnabled(boolean enable) {
                // Requires the RecyclerView to use WalletFragment.CustomLinearLayoutManager; any
                // other layout manager makes this cast throw.
                WalletFragment.CustomLinearLayoutManager myLinearLayoutManager = (WalletFragment.CustomLinearLayoutManager) mRecyclerView.getLayoutManager();
                myLinearLayoutManager.setCanScroll(enable);
                mRecyclerView.setLayoutManager(myLinearLayoutManager);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Unlike the parent class, this handler can return false for moves in a vertical
                // gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Once a gesture is judged vertical, its moves are not consumed, leaving
                        // them to the list, which was unlocked at that point.
                        if (VERTICAL_MOVEMENT == mCurrentMovement) {
                            return false;
                        }
                        // if card is moving
                        float nowPointX = event.getX();
                        float nowPointY = event.getY();
                        boolean flagWasMoving = false;

                        // Deltas are start minus current, so a finger moving left gives a positive
                        // deltaX.
                        float deltaX = startFingerPointX - nowPointX;
                        float deltaY = startFingerPointY - nowPointY;

                        switch (mCurrentMovement) {
                            // A gesture stays unclassified until either delta reaches the
                            // wallet_Slide_Min_Delta dimension.
                            case UNKNOWN_MOVEMENT:
                                if (Math.abs(deltaX) < mContext.getResources().getDimension(R.dimen.wallet_Slide_Min_Delta) &&
                                        Math.abs(deltaY) < mContext.getResources().getDimension(R.dimen.wallet_Slide_Min_Delta)
                                        ) {
                                    break;
                                }

                                // Vertical wins only when the vertical delta is strictly larger;
                                // equal deltas count as horizontal.
                                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                                    setScrollEnabled(true);
                                    mCurrentMovement = VERTICAL_MOVEMENT;
                                    break;
                                } else {
                                    // There is no break after this, so the same event goes on to
                                    // the horizontal case and can already move the card.
                                    mCurrentMovement = HORIZONTAL_MOVEMENT;
                                }

                            case HORIZONTAL_MOVEMENT:
                                // Example: view at x 0, start x 300, finger at 250 gives deltaX
                                // 50; if that exceeds the threshold the group moves to x -50.
                                if (Math.abs(deltaX) > mContext.getResources().getDimension(R.dimen.wallet_Slide_Min_Delta)) {
                                    mBackground.setX(v.getX() - deltaX);
                                    flagWasMoving = true;
                                }
                                break;
                        }

                        // When the card did not move, the reference point follows the finger, so
                        // the next delta is measured from here.
                        if (!flagWasMoving) {
                            // reset slide point card (new movement started)
                            startFingerPointX = event.getX();
                            startFingerPointY = event.getY();
                        }
                        return true;
                    // Each gesture starts by recording the touch point and locking list scrolling,
                    // so a sideways drag is not taken over by the list.
                    case MotionEvent.ACTION_DOWN:
                        startFingerPointX = event.getX();
                        startFingerPointY = event.getY();
                        // disable scrolling (cause of collision move)
                        setScrollEnabled(false);
                        mBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.layout_background_pressed));
                        // store button as pushed to be able to recreate state
                        clickedItems.add(mPosition);
                        return true;
                    // There is no break here: after an optional tap report, release always
                    // continues into the cancel branch.
                    case MotionEvent.ACTION_UP:
                        // if there was no horizontal slide, treat it as a click
                        if (mCurrentMovement == UNKNOWN_MOVEMENT || mCurrentMovement == VERTICAL_MOVEMENT) {
                            // Only releases with no horizontal slide count as taps and reach
                            // changePaymentOrder.
                            clickedItems.remove(new Integer(mPosition));
                            mBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                            mListener.changePaymentOrder(mPosition);
                        }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        // clear flag and reset view
                        clickedItems.remove(new Integer(mPosition));
                        mBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                        // After a horizontal drag, the card snaps to one of two resting places:
                        // closed at 0 or open at minus the delete button's width.
                        if (mCurrentMovement == HORIZONTAL_MOVEMENT) {
                            // snap card either back or open to reveal the delete button
                            if (v.getX() >= -mDeleteButton.getWidth()) {
                                // Example: delete button 200 wide and card released at -150, which
                                // is at least -200, so it closes to 0; at -250 it would settle at
                                // -200.
                                mBackground.setX(0);
                            } else {
                                mBackground.setX(-mDeleteButton.getWidth());
                            }

                        }
                        // Resets the classification and unlocks scrolling for the next gesture,
                        // whichever way this one ended.
                        mCurrentMovement = UNKNOWN_MOVEMENT;
                        setScrollEnabled(true);
                        break;
                }
                return true;
            }

        }
    }


    /**
     * Example: with one header and getItemCount() 4, position 0 is a header, positions 1 and 2 are
     * cards, and position 3 is the add row.
     */
    @Override
    public int getItemViewType(int position) {
        // 0 - header, 1 - card item
        return position < mHeaders.size() ? TYPE_HEADER : position == getItemCount() - 1 ? TYPE_LAST_CUSTOM_ITEM : TYPE_ITEM;
    }


    /**
     * Adds one row after the base count for the add-card row; with null data the list is empty,
     * add row included.
     */
    @Override
    public int getItemCount() {
        return mData == null ? 0 : super.getItemCount() + 1;
    }

    /**
     * Returns null for header positions and the add row; any other position maps to mData at
     * position minus the header count.
     */
    @Override
    public PaymentAccountServerModel getModel(int position) {
        return position < mHeaders.size() || position == getItemCount() -1 ? null : mData.get(position - mHeaders.size());
    }

    /**
     * View holder for add new card in wallet.
     */
    public class AddNewCardHolder extends BaseViewHolder {


        /**
         * Holder for the trailing add-card row; it has no model data and only reacts to touches.
         */
        public AddNewCardHolder(View itemView) {
            super(itemView);
        }

        /**
         * The touch listener is attached once, when the views are mapped, not on each bind.
         */
        @Override
        protected void mapViews(View inflated) {
            inflated.findViewById(R.id.mainGroup).setOnTouchListener(new NewCardTouchListener(
                    getAdapterPosition() - getHeaders().size(), inflated.findViewById(R.id.mainGroup)
            ));
        }

        /**
         * Empty, since the add row shows nothing that depends on a model.
         */
        @Override
        public void updateView(Object model) {

        }

        /**
         * Highlights the add row while pressed and reports a release as an item click.
         */
        public class NewCardTouchListener implements View.OnTouchListener {

            public View mBackground;
            int mPosition;

            public NewCardTouchListener(int position, View background) {
                super();
                mBackground = background;
                mPosition = position;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every action is consumed because the method returns true.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // if card being clicked
                        clickedItems.add(mPosition);
                        mBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.layout_background_pressed));
                        break;

                    case MotionEvent.ACTION_UP:
                        // The add-card click is reported only while no default change is pending;
                        // the index passed is this row's position minus the header count.
                        if (clickedItemId < 0) {
                            mListener.onItemClick(getAdapterPosition() - getHeaders().size());
                        }
                    // Reached by falling through from a release, so a release always clears the
                    // press state as well.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        clickedItems.remove(new Integer(mPosition));
                        mBackground.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                        break;
                }

                return true;
            }

        }
    }
}
