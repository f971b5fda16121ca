/*
 * Holder for one selectable option tile in a kiosk grid. updateView sizes the tile from a fixed
 * width and a ratio, loads the image with Glide, and fills in price and name. Tapping the tile
 * toggles a check mark and reports the model and its new state to OnItemCheckListener. Because
 * updateView clears the mark, setCheckThisElement must be called after it to show an option as
 * preselected.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;

public class KioskOptionElementViewHolder extends BaseViewHolder {

    @Bind(R.id.tv_option_price)
    TextView mPriceText;

    @Bind(R.id.tv_option_name)
    TextView mNameText;

    @Bind(R.id.dishImage)
    ImageView mDishImage;

    @Bind(R.id.img_selected_element)
    ImageView mSelectedImage;

    protected OptionElement mModel;

    protected String mIsoCurrencyCode;

    protected OnItemCheckListener mOnItemCheckListener;

    /**
     * When positive, this overrides the model's own ratio; NO_HARD_RATIO or any value of 0 or less
     * turns it off.
     */
    private final double mHardRatio;
    private final int mWidthElement;


    public static final double NO_HARD_RATIO = -1;

    /**
     * Used only when the model's ratio is 0.0 and it has no image url.
     */
    private static final float RATIO_DEFAULT = 2.3f;

    public KioskOptionElementViewHolder(final View itemView, final String isoCurrencyCode, int elementWidth, double hardRatio) {
        super(itemView);
        mIsoCurrencyCode = isoCurrencyCode;
        mWidthElement = elementWidth;
        mHardRatio = hardRatio;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = false;
                // Only GONE and VISIBLE are toggled; an INVISIBLE mark is left alone and reported
                // as unchecked.
                switch (mSelectedImage.getVisibility()) {
                    case View.GONE:
                        mSelectedImage.setVisibility(View.VISIBLE);
                        break;
                    case View.VISIBLE:
                        mSelectedImage.setVisibility(View.GONE);
                        break;
                }
                selected = mSelectedImage.getVisibility() == View.VISIBLE;

                // The model is null until updateView has run, so a tap before binding reports
                // null.
                if (mOnItemCheckListener != null)
                    mOnItemCheckListener.onItemCheck(mModel, selected);

            }
        });
    }

    public void setCheckThisElement()
    {
        mSelectedImage.setVisibility(View.VISIBLE);
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.mOnItemCheckListener = onItemCheckListener;
    }

    @Override
    public void updateView(Object model) {
        mModel = (OptionElement) model;
        // Each bind resets the mark, so a recycled tile never keeps a previous option's selection.
        mSelectedImage.setVisibility(View.GONE);

        int width = mWidthElement;
        int height = 0;

        // Ratio choice example: with a width of 460 and a hard ratio of 2.0, height is 230. With
        // no hard ratio and a model ratio of 1.15, a width of 230 gives 200.
        if(mHardRatio != NO_HARD_RATIO && mHardRatio >0.0)
        {
            height = (int) (width / mHardRatio);
        }
        else if(mModel.getRatio() != null && !mModel.getRatio().equals(0.0))
        {
            height = (int) (width / mModel.getRatio());
        }
        else if(mModel.getRatio() != null && mModel.getRatio().equals(0.0) && mModel.getImageurl() == null)
        {
            height = (int)(width / RATIO_DEFAULT);
        }

        // A width of 0 or less becomes MATCH_PARENT, but that raw width still went into the ratio
        // math, so the height stays 0.
        if (width > 0)
            itemView.getLayoutParams().width = mWidthElement;
        else
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Height 0 means no ratio applied, and the tile then fills its parent's height.
        if (height > 0)
            itemView.getLayoutParams().height = height;
        else
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;


        if (mModel.getImageurl() != null && !mModel.getImageurl().isEmpty()) {
            // The size is appended as a query, for example "?h=230&w=460". If no height was
            // computed, the layout height is MATCH_PARENT's -1, and that value is sent.
            Glide
                    .with(mContext)
                    .load(mModel.getImageurl() + getUrlParameters(width, itemView.getLayoutParams().height))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mDishImage);
        } else
            mDishImage.setImageResource(R.drawable.ic_default_option_element);

        // The free label stays for a null or zero price; otherwise the price is prefixed "+ " and
        // formatted for the ISO currency code.
        String priceText = mContext.getString(R.string.component_Price_Free);
        if (mModel.getPrice() != null && mModel.getPrice().doubleValue() != 0.0) {
            NumberFormat priceFormatCurrency = CurrencyUtil.Formatter.priceForCode(mIsoCurrencyCode);
            priceText = "+ " + priceFormatCurrency.format(mModel.getPrice());
        }
        // Every comma, including any in the free label, is replaced by a dot.
        mPriceText.setText(priceText.replaceAll(",", "."));

        mNameText.setText(mModel.getName());
    }

    public interface OnItemCheckListener {
        void onItemCheck(OptionElement optionElement, boolean checked);
    }

    private String getUrlParameters(int width, int height) {
        return "?h=" + height + "&w=" + width;
    }
}
