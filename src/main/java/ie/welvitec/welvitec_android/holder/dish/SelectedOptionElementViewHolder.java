/*
 * Summarises one selection made for an option group as a row. It shows the chosen element names
 * joined by commas, a "+ price" label for their summed prices, and a completed or uncompleted look
 * depending on whether the number of chosen elements equals the group's maximum. The edit icon is
 * indented for groups that are not the master option set. It is hidden entirely when editing is
 * disabled at construction.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;

public class SelectedOptionElementViewHolder extends BaseViewHolder {
    @Bind(R.id.editImageView)
    protected ImageView mEditImageView;
    @Bind(R.id.nameTextView)
    protected TextView  mNameTextView;
    @Bind(R.id.priceTextView)
    protected TextView  mPriceTextView;
    private String      mIsoCurrencyCode;
    /**
     * Fixed per holder by the constructor; when false, the edit icon is GONE in both view styles.
     */
    private boolean     mCanEditDish = true;

    public SelectedOptionElementViewHolder(View itemView, String isoCurrencyCode, boolean canEditOption) {
        super(itemView);
        mIsoCurrencyCode = isoCurrencyCode;
        mCanEditDish = canEditOption;
    }

    @Override
    public void updateView(Object model) {
        Basket.SelectedItemOption selectedItemOption = (Basket.SelectedItemOption) model;
        String resultName = "";
        double price = 0;
        for (Long optionId : selectedItemOption.getOptionElementIds()) {
            OptionElement element = selectedItemOption.getById(optionId);
            if (element != null && element.getName() != null) {
                resultName += ", " + element.getName();
            }
            if (element != null && element.getPrice() != null) {
                price += element.getPrice();
            }
        }
        // Each name was prefixed with ", ", so removing the first occurrence drops the leading
        // separator: Cheese and Ham build ", Cheese, Ham" and show "Cheese, Ham".
        resultName = resultName.replaceFirst(", ", "");
        mNameTextView.setText(resultName);
        String priceStr = "";
        // Only a nonzero sum gets a label; null prices and unresolved ids have added nothing to
        // it.
        if (price != 0) {
            NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(mIsoCurrencyCode);
            priceStr = "+ " + formatter.format(price);
        }
        mPriceTextView.setText(priceStr.replaceAll(",", "."));

        //This replace is needed, because we don't want to show ',' delimiter
        //between integer and decimal part of the number

        if (selectedItemOption.getOptionElementIds().size() != selectedItemOption.getItemOption().getMaxSelectCount()) {
            // Completion means exactly maxSelectCount elements are chosen; with 1 of 2 picks the
            // row gets the uncompleted background and price colour, and an invisible edit icon
            // that still takes its space.
            setViewStyle(ViewStyle.UNCOMPLETED);
        } else {
            setViewStyle(ViewStyle.COMPLETED);
        }

        // Changes the RelativeLayout params already attached to the icon in place: master option
        // sets sit flush, and others get the small indent.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEditImageView.getLayoutParams();
        if (selectedItemOption.getItemOption().getMasterOptionSet()) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.indent_small);
        }

        // setViewStyle has already set the visibility; this repeats it only for the not-editable
        // and the completed cases, leaving INVISIBLE in place on an editable uncompleted row.
        if (!mCanEditDish) {
            mEditImageView.setVisibility(View.GONE);
        } else if (selectedItemOption.getOptionElementIds().size() == selectedItemOption.getItemOption().getMaxSelectCount()) {
            mEditImageView.setVisibility(View.VISIBLE);
        }
        mEditImageView.invalidate();
    }

    /**
     * Can be called directly, but updateView reapplies the style from the selection count on each
     * bind.
     */
    public void setViewStyle(ViewStyle viewStyle) {
        switch (viewStyle) {
            case COMPLETED:
                if (mCanEditDish) {
                    mEditImageView.setVisibility(View.VISIBLE);
                } else {
                    mEditImageView.setVisibility(View.GONE);
                }
                itemView.setBackgroundResource(R.drawable.selector_item_list);
                mPriceTextView.setTextColor(ContextCompat.getColor(mContext, R.color.price_text));
                break;
            case UNCOMPLETED:
                if (mCanEditDish) {
                    mEditImageView.setVisibility(View.INVISIBLE);
                } else {
                    mEditImageView.setVisibility(View.GONE);
                }
                itemView.setBackgroundResource(R.color.dish_component_background_uncompleted);
                mPriceTextView.setTextColor(ContextCompat.getColor(mContext, R.color.price_text_uncompleted));
                break;

        }
    }

    public enum ViewStyle {
        COMPLETED, UNCOMPLETED
    }
}
