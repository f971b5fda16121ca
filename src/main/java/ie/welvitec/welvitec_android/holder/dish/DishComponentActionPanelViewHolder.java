/*
 * Bottom panel of a dish-component list that shows either a Next button or an Add-to-basket button
 * with a price. setActionType chooses which, and the panel reports taps through OnActionListener.
 * Each click handler fires only while its own action type is active. setVisibility slides the Next
 * container in or out by the panel height and turns an optional BottomSpaceDecoration on or off to
 * match.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.decoration.BottomSpaceDecoration;
import ie.welvitec.welvitec_android.holder.EmptyViewHolder;
import ie.welvitec.welvitec_android.util.ChangeVisibilityAnimationListener;

public class DishComponentActionPanelViewHolder extends EmptyViewHolder {

    public enum ActionType {
        ADD_TO_BASKET,
        NEXT
    }

    @Bind(R.id.nextTextView)
    TextView mNextTextView;

    @Bind(R.id.nextContainer)
    View mNextContainer;

    @Bind(R.id.addToBasketTextView)
    TextView mAddToBasketTextView;

    @Bind(R.id.priceTextView)
    TextView mPriceTextView;

    /**
     * This default is only stored; the views change only when setActionType is called.
     */
    protected ActionType mActionType = ActionType.NEXT;

    protected OnActionListener mOnActionListener;

    /**
     * May be null; every use checks for that.
     */
    protected BottomSpaceDecoration mBottomSpaceDecoration;

    public interface OnActionListener {
        public void onAction(ActionType actionType);
    }

    public DishComponentActionPanelViewHolder(View itemView, @Nullable BottomSpaceDecoration bottomSpaceDecoration) {
        super(itemView);
        mBottomSpaceDecoration = bottomSpaceDecoration;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    public void setVisibility(int visibility) {
        // A request that matches the container's current visibility is ignored, so a running slide
        // is not restarted.
        if (mNextContainer.getVisibility() != visibility) {
            // Any other value, such as INVISIBLE, leaves both at 0: there is no movement, but the
            // listener still receives the value.
            int start = 0, end = 0;
            switch (visibility) {
                case View.VISIBLE:
                    if (mBottomSpaceDecoration != null)
                        mBottomSpaceDecoration.setEnabled(true);
                    // Showing starts pushed down by the panel height and slides up to 0. With a
                    // 56px height, translation goes from 56 to 0.
                    start = mContext.getResources().getDimensionPixelSize(R.dimen.dish_component_panel_next_height);
                    end = 0;
                    break;
                case View.GONE:
                    if (mBottomSpaceDecoration != null)
                        mBottomSpaceDecoration.setEnabled(false);
                    start = 0;
                    // Hiding is the reverse: from 0 down by the panel height, for example 0 to 56.
                    end = mContext.getResources().getDimensionPixelSize(R.dimen.dish_component_panel_next_height);
                    break;
            }
            // Puts the view at the start position first, so the slide always begins there rather
            // than wherever an earlier animation stopped.
            ViewCompat.setTranslationY(mNextContainer, start);
            ViewCompat.animate(mNextContainer)
                    .translationY(end)
                    .setDuration(mContext.getResources().getInteger(R.integer.item_animation_duration))
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new ChangeVisibilityAnimationListener(visibility))
                    .start();
        }
    }

    @OnClick(R.id.addToBasketTextView)
    public void onAddToBasket(View view) {
        // Ignores the tap while NEXT is active or when no listener is set.
        if (mActionType == ActionType.ADD_TO_BASKET && mOnActionListener != null)
            mOnActionListener.onAction(mActionType);
    }

    @OnClick(R.id.nextTextView)
    public void onNext(View view) {
        // Ignores the tap while ADD_TO_BASKET is active or when no listener is set.
        if (mActionType == ActionType.NEXT && mOnActionListener != null)
            mOnActionListener.onAction(mActionType);
    }

    public ActionType getActionType() {
        return mActionType;
    }

    public void setActionType(ActionType actionType) {
        this.mActionType = actionType;
        // ADD_TO_BASKET shows the basket button and price and hides Next; NEXT does the reverse.
        switch (actionType) {
            case ADD_TO_BASKET:
                mNextTextView.setVisibility(View.GONE);
                mAddToBasketTextView.setVisibility(View.VISIBLE);
                mPriceTextView.setVisibility(View.VISIBLE);
                break;
            case NEXT:
                mNextTextView.setVisibility(View.VISIBLE);
                mAddToBasketTextView.setVisibility(View.GONE);
                mPriceTextView.setVisibility(View.GONE);
                break;
        }
    }

    public void setPriceText(String price) {
        mPriceTextView.setText(price);
    }
}
