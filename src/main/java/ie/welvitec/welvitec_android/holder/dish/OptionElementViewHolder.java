/*
 * Shows one selectable option element as a list row with a checkbox, an optional "+ price" label
 * and, in some cases, a full-width image tile sized to the element's ratio. The image tile is used
 * only when the element has an image URL, a nonzero ratio and a row width has been set. updateView
 * stores the model and picks one of the two layouts. setWidthList must be called before updateView
 * for the image layout to be chosen, and setCheckBoxStyle after it, since both test the same
 * condition. Tapping the row or the box toggles the check state, and each change reaches the
 * OnItemCheckListener with the current model, except changes made through setChecked.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;

public class OptionElementViewHolder extends BaseViewHolder
        implements CompoundButton.OnCheckedChangeListener {
    protected          OptionElement         mModel;
    @Bind(R.id.nameCheckBox)
    CheckBox                                 mCheckBox;
    @Bind(R.id.priceTextView)
    TextView                                 mPriceTextView;
    @Bind(R.id.dishImage)
    ImageView                                mDishImage;
    @Bind(R.id.img_gradient)
    ImageView                                mGradientImage;
    @Bind(R.id.groupDataMenuWithImage)
    View                                     mDataViewWithImage;
    /**
     * Row width in pixels; 0 means unset and forces the plain layout in updateView and the regular
     * button drawables in setCheckBoxStyle.
     */
    private int                              mWidthList      = 0;
    protected String                         mIsoCurrencyCode;
    protected OnItemCheckListener            mOnItemCheckListener;

    public OptionElementViewHolder(View itemView, String isoCurrencyCode) {
        super(itemView);
        mIsoCurrencyCode = isoCurrencyCode;
        // Relies on mCheckBox being non-null once super(itemView) returns, since the listener is
        // attached right away.
        mCheckBox.setOnCheckedChangeListener(this);
        // A click anywhere on the row flips the box, which then fires onCheckedChanged, so row
        // taps and box taps are reported the same way.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox.setChecked(!mCheckBox.isChecked()); //toggle check state when user touched on item
            }
        });
    }

    public void setWidthList(int widthList) {
        mWidthList = widthList;
    }

    @Override
    public void updateView(Object model) {
        mModel = ((OptionElement) model);
        mCheckBox.setText(mModel.getName());
        String priceStr = "";
        // A null or zero price leaves the label empty rather than showing a plus sign with a zero
        // amount.
        if (mModel.getPrice() != null && mModel.getPrice() != 0.0) {
            NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(mIsoCurrencyCode);
            priceStr = "+ " + formatter.format(mModel.getPrice());
        }
        mPriceTextView.setText(priceStr.replaceAll(",", "."));
        //This replace is needed, because we don't want to show ',' delimiter
        //between integer and decimal part of the number
        if (mModel.getImageurl() != null && mModel.getRatio() != null && mModel.getRatio() != 0.0 && mWidthList != 0) {
            showItemWithImage();
        } else {
            showNormalItem();
        }

    }

    private void showItemWithImage() {
        mCheckBox.setTextColor(Color.WHITE);
        mPriceTextView.setTextColor(Color.WHITE);
        // Height follows the image ratio (width / height): a 600 px wide list with ratio 1.5 gives
        // a 400 px tall row.
        itemView.getLayoutParams().width = mWidthList;
        itemView.getLayoutParams().height = (int) (mWidthList / mModel.getRatio());
        mCheckBox.setMaxLines(2);
        // The image layout shows the overlay group and gradient and moves name and price from the
        // centre to the bottom of the row; addRule with 0 clears a rule and with -1
        // (RelativeLayout.TRUE) sets it.
        mDataViewWithImage.setVisibility(View.VISIBLE);
        mGradientImage.setVisibility(View.VISIBLE);
        // Requests the image at the row's pixel size by appending h and w query parameters, and
        // lets Glide cache both the source and the resized result on disk.
        Glide.with(mContext)
                .load(mModel.getImageurl() + getUrlParameters(mWidthList, itemView.getLayoutParams().height))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mDishImage);
        ((RelativeLayout.LayoutParams) mCheckBox.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        ((RelativeLayout.LayoutParams) mPriceTextView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        ((RelativeLayout.LayoutParams) mCheckBox.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        ((RelativeLayout.LayoutParams) mPriceTextView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
    }

    /**
     * Resets the visibility, size, colours and position that showItemWithImage changes, so a
     * holder reused for a plain element does not keep the image look.
     */
    private void showNormalItem() {
        mDataViewWithImage.setVisibility(View.GONE);
        mGradientImage.setVisibility(View.GONE);
        itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mCheckBox.setTextColor(ContextCompat.getColor(mContext, R.color.text));
        mPriceTextView.setTextColor(ContextCompat.getColor(mContext, R.color.price_text));
        ((RelativeLayout.LayoutParams) mCheckBox.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        ((RelativeLayout.LayoutParams) mPriceTextView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        ((RelativeLayout.LayoutParams) mCheckBox.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        ((RelativeLayout.LayoutParams) mPriceTextView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    }

    /**
     * For width 600 and height 400 this returns "?h=400&w=600"; the image URL is expected to carry
     * no query string, since this one starts with "?".
     */
    private String getUrlParameters(int width, int height) {
        return "?h=" + height + "&w=" + width;
    }

    /**
     * Detaches the listener around setChecked so that restoring a stored state is not reported
     * back as a check event.
     */
    public void setChecked(boolean isChecked) {
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setChecked(isChecked);
        mCheckBox.setOnCheckedChangeListener(this);
    }

    public void setCheckBoxStyle(CheckBoxStyle checkBoxStyle) {
        // Uses the same test as updateView, so white drawables go with the image tile and the
        // regular ones with the plain row; before any updateView (mModel null) the regular ones
        // are always chosen.
        if (mModel != null && mModel.getImageurl() != null && mModel.getRatio() != null && mModel.getRatio() != 0.0 && mWidthList != 0) {
            switch (checkBoxStyle) {
                case CHECK_BOX:
                    mCheckBox.setButtonDrawable(R.drawable.checkbox_button_white);
                    break;
                case RADIO_BUTTON:
                    mCheckBox.setButtonDrawable(R.drawable.radio_button_white);
                    break;
            }
        } else {
            switch (checkBoxStyle) {
                case CHECK_BOX:
                    mCheckBox.setButtonDrawable(R.drawable.checkbox_button);
                    break;
                case RADIO_BUTTON:
                    mCheckBox.setButtonDrawable(R.drawable.radio_button);
                    break;
            }
        }
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        mOnItemCheckListener = onItemCheckListener;
    }

    /**
     * Reports the element bound by the latest updateView together with the new state; with no
     * listener set the change is only visual.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mOnItemCheckListener != null) {
            mOnItemCheckListener.onItemCheck(mModel, isChecked);
        }
    }

    public interface OnItemCheckListener {

        void onItemCheck(OptionElement optionElement, boolean isChecked);
    }

    /**
     * Selects which button drawable setCheckBoxStyle applies; the holder itself does not limit how
     * many RADIO_BUTTON rows are checked.
     */
    public enum CheckBoxStyle {
        CHECK_BOX, RADIO_BUTTON
    }
}
