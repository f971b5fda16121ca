/*
 * Shows a total row. The name is set directly. The price is computed in updateView as the start
 * price plus the prices of all selected option elements across a list of selections.
 * setSectionItemPrice must be called before updateView, or the base is 0. getPriceText returns the
 * label as last displayed.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;
import java.util.List;

public class SectionTotalViewHolder extends BaseViewHolder {
    @Bind(R.id.nameTextView)
    TextView mNameTextView;
    @Bind(R.id.priceTextView)
    TextView mPriceTextView;
    private double mStartPrice;
    private String mIsoCurrencyCode;

    public SectionTotalViewHolder(View itemView, String isoCurrencyCode) {
        super(itemView);
        mIsoCurrencyCode = isoCurrencyCode;
    }

    public void setName(String name) {
        mNameTextView.setText(name);
    }

    public void setSectionItemPrice(double startPrice) {
        this.mStartPrice = startPrice;
    }

    @Override
    public void updateView(Object model) {
        List<Basket.SelectedItemOption> selectedItemOptions = (List<Basket.SelectedItemOption>) model;
        // Elements that getById cannot resolve, or that have no price, add nothing; for example a
        // start of 8.00 with selections priced 1.50 and 0.50 gives 10.00.
        double price = mStartPrice;
        for (Basket.SelectedItemOption itemOption: selectedItemOptions) {
            for (Long optionElementId: itemOption.getOptionElementIds()){
                OptionElement element = itemOption.getById(optionElementId);
                if (element != null && element.getPrice() != null) {
                    price += itemOption.getById(optionElementId).getPrice();
                }
            }
        }
        // An exact zero total shows an empty label instead of a formatted zero, so getPriceText
        // then returns an empty string.
        if (price == 0) {
            mPriceTextView.setText("");
        } else {
            NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(mIsoCurrencyCode);
            mPriceTextView.setText(formatter.format(price).replaceAll(",", "."));
        }
        /**
         * This replace
         * is needed, because we don't want to show ',' delimiter
         * between integer and decimal part of the number
         */
    }

    public String getPriceText() {
        return mPriceTextView.getText().toString();
    }
}
