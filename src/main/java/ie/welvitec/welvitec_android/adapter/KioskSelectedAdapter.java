/*
 * Lists the option steps of a kiosk dish chosen so far, one row per item option, with each row
 * showing its chosen elements or an empty placeholder. The data is a list of
 * Basket.SelectedItemOption entries. It changes through addOptionElement, robOptionElement and
 * addEmptySelectedItemOption, and the lookups search it by item option id. mCurrentStepId is
 * shared with the row holders: it picks the highlighted row and blocks clicks on that row. Row
 * clicks reach the listener only when editing is allowed.
 */
package ie.welvitec.welvitec_android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;
import java.util.List;

public class KioskSelectedAdapter extends BaseRecyclerAdapter<BaseViewHolder, Basket.SelectedItemOption> {
    private long mCurrentStepId;
    @NonNull
    private final String mIsoCurrencyCode;
    /**
     * When false, row clicks never reach the item click listener.
     */
    private boolean mFlagCanEdit;

    public KioskSelectedAdapter(List<Basket.SelectedItemOption> data, boolean canEdit, @NonNull String isoCurrencyCode, OnItemClickListener onItemClickListener) {
        super(onItemClickListener, data);

        mIsoCurrencyCode = isoCurrencyCode;
        this.mFlagCanEdit = canEdit;
    }


    /**
     * Sums the prices of every selected element across all steps; an id that getById does not
     * resolve, or a null price, adds nothing. For example, elements priced 1.5 and null give 1.5.
     */
    public double getSelectedPrice() {
        double totalPrice = 0;
        for (Basket.SelectedItemOption itemOption : getData()) {
            for (Long elementId : itemOption.getOptionElementIds()) {
                OptionElement optionElement = itemOption.getById(elementId);
                if (optionElement != null) {
                    if (optionElement.getPrice() != null) {
                        totalPrice += itemOption.getById(elementId).getPrice();
                    }
                }
            }
        }
        return totalPrice;
    }

    @Override
    protected BaseViewHolder doCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_base_selected_kiosk, viewGroup, false);
        SelectedViewHolder selectedViewHolder = new SelectedViewHolder(v);
        return selectedViewHolder;
    }


    /**
     * Linear scan that returns true at the first entry whose item option id equals the argument;
     * the argument is boxed so that equals compares values.
     */
    public boolean isSelectedOptionItemConsist(long idItemOption) {
        boolean isConsist = false;
        for (Basket.SelectedItemOption selectedItem : getData()) {
            if (selectedItem.getItemOption().getId().equals(idItemOption)) {
                isConsist = true;
                break;
            }
        }
        return isConsist;
    }

    /**
     * Picks the first entry for the option, then searches the option's own element list for the
     * element whose id equals the first stored id. It returns null when no entry matches, when the
     * entry has no ids, or when no element matches.
     */
    public OptionElement getFirstSelectedOptionElementByItemOptionId(long idItemOption) {
        for (Basket.SelectedItemOption selectedItem : getData()) {
            if (selectedItem.getItemOption().getId().equals(idItemOption)) {
                // only the first matching option is looked at
                if (selectedItem.getOptionElementIds().size() > 0) {
                    for (OptionElement element : selectedItem.getItemOption().getOptionElements()) {
                        if (selectedItem.getOptionElementsIds().get(0).equals(element.getId())) {
                            return element;
                        }
                    }
                }
                return null;
            }
        }
        return null;
    }


    /**
     * Returns the first entry for the option, or null.
     */
    public Basket.SelectedItemOption getSelectedItemById(long idItem) {
        for (Basket.SelectedItemOption option : getData()) {
            if (option.getItemOption().getId().equals(idItem)) {
                return option;
            }
        }
        return null;
    }

    public long getCurrentStepId() {
        return mCurrentStepId;
    }

    /**
     * Rebinds every row because both the highlight and the click gate read this value.
     */
    public void setCurrentStepId(long currentStepId) {
        mCurrentStepId = currentStepId;
        notifyDataSetChanged();
    }

    /**
     * The new entry has no element ids, so its row renders the empty placeholder.
     */
    public void addEmptySelectedItemOption(ItemOption option) {
        Basket.SelectedItemOption selectedItemOption = new Basket.SelectedItemOption(option);
        addItem(selectedItemOption);
    }

    /**
     * The result depends on the case. An existing entry without the id gains it, notifies, and
     * returns its new size: [5] plus 7 gives 2. An id already present changes nothing and returns
     * 1. An option with no entry gets a new entry holding just this id, and 1 is returned.
     */
    public int addOptionElement(ItemOption option, long idOptionElement) {
        // Set before any change, so the next bind highlights this option even when the id was
        // already present and no notify follows.
        mCurrentStepId = option.getId();
        boolean flagThisItemConsist = false;
        for (Basket.SelectedItemOption itemOption : getData()) {
            if (!itemOption.getItemOption().getId().equals(option.getId())) continue;
            flagThisItemConsist = true;
            if (!itemOption.getOptionElementIds().contains(idOptionElement)) {
                itemOption.getOptionElementIds().add(idOptionElement);
                notifyDataSetChanged();
                return itemOption.getOptionElementIds().size();
            }
        }
        if (!flagThisItemConsist || getData().size() == 0) {
            Basket.SelectedItemOption selectedItemOption = new Basket.SelectedItemOption(option);
            selectedItemOption.getOptionElementIds().add(idOptionElement);
            addItem(selectedItemOption);
            return selectedItemOption.getOptionElementIds().size();
        }

        return 1;
    }

    /**
     * Returns the number of ids left in the entry after removal, e.g. [5,7] minus 5 gives 1. It
     * returns 0 when no entry holds the id. An emptied entry stays in the list and then shows the
     * placeholder.
     */
    public int robOptionElement(ItemOption idItemOption, long idOptionElement) {
        mCurrentStepId = idItemOption.getId();
        for (Basket.SelectedItemOption itemOption : getData()) {
            if (!itemOption.getItemOption().getId().equals(idItemOption.getId())) continue;
            if (itemOption.getOptionElementIds().contains(idOptionElement)) {
                // The long boxes to Long, so this removes by value through remove(Object), not by
                // index.
                itemOption.getOptionElementIds().remove(idOptionElement);
                notifyDataSetChanged();
                return itemOption.getOptionElementIds().size();
            }
        }
        return 0;
    }

    /**
     * An inner class, so the holder reads the adapter's mCurrentStepId, mFlagCanEdit and
     * mIsoCurrencyCode directly.
     */
    public class SelectedViewHolder extends BaseViewHolder {

        @Bind(R.id.tv_number_step)
        TextView mNumberStepText;

        @Bind(R.id.ln_container_selected_options)
        LinearLayout mLayoutForInnerItems;

        @Bind(R.id.tv_edit)
        TextView mTextEdit;


        /**
         * Null until the first bind, so clicks before then are ignored.
         */
        private Basket.SelectedItemOption mSelectedItem;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            // The listener reads mSelectedItem at click time, so it stays correct after the holder
            // is rebound to another entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on the current step's row, or any click while editing is off, are
                    // dropped.
                    if (mSelectedItem != null && !mSelectedItem.getItemOption().getId().equals(mCurrentStepId) && mFlagCanEdit) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });

        }

        @Override
        public void updateView(Object model) {
            mSelectedItem = (Basket.SelectedItemOption) model;
            // Holders are recycled, so inner views from the previous entry must be removed first.
            mLayoutForInnerItems.removeAllViews();
            if (mSelectedItem.getOptionElementIds() != null && mSelectedItem.getOptionElementIds().size() > 0) {
                // Rows follow the option's element order, not selection order. If ids exist but
                // none match an element, the container is left empty with no placeholder.
                for (OptionElement option : mSelectedItem.getItemOption().getOptionElements()) {
                    if (mSelectedItem.getOptionElementIds().contains(option.getId())){
                        mLayoutForInnerItems.addView(generateViewSelectedOptionElement(option));
                    }
                }
            } else {
                mLayoutForInnerItems.addView(generateViewEmptyElement());
            }
            // The step number is the 1-based adapter position.
            mNumberStepText.setText(mContext.getString(R.string.component_Title_With_Next_Step, getAdapterPosition() + 1));

            if (mSelectedItem.getItemOption().getId().equals(mCurrentStepId)) {
                itemView.setBackgroundResource(R.drawable.kiosk_rounded_rectangle_selected_completed);
            }else{
                itemView.setBackgroundResource(R.drawable.selector_kiosk_selected_uncompleted);
            }
        }

        private View generateViewSelectedOptionElement(OptionElement optionElement) {
            OptionElementView optionElementView = new OptionElementView(mContext, optionElement);
            return optionElementView.getMainContainer();
        }

        /**
         * A null element makes OptionElementView show its empty state.
         */
        private View generateViewEmptyElement() {
            OptionElementView optionElementView = new OptionElementView(mContext, null);
            return optionElementView.getMainContainer();
        }

        /**
         * Builds one inner row from its own layout, binds its fields with Butter Knife, and fills
         * them from an element or shows the empty state for null.
         */
        public class OptionElementView {
            @Bind(R.id.dishImage)
            ImageView mDishImage;
            @Bind(R.id.tv_option_name)
            TextView mOptionName;
            @Bind(R.id.tv_option_price)
            TextView mOptionPrice;
            @Bind(R.id.rl_image_element)
            View mRootImageView;
            @Bind(R.id.rl_empty)
            View mEmptyText;

            View mMainContainer;
            /**
             * Shadows the holder's mContext with the one passed in.
             */
            protected Context mContext;

            public OptionElementView(Context context, OptionElement optionElement) {
                // With a null root, the layout's root params are dropped, and the container gets
                // default params when it is added to the LinearLayout.
                mMainContainer = LayoutInflater.from(context).inflate(R.layout.item_inner_option_element_kiosk, null, false);
                mContext = context;
                // Views must be bound before updateView touches them.
                mapViews(mMainContainer);
                updateView(optionElement);
            }

            public void updateView(OptionElement optionElement) {
                if (optionElement == null) {
                    mEmptyText.setVisibility(View.VISIBLE);
                    // INVISIBLE, unlike GONE, keeps the image area's space in the layout.
                    mRootImageView.setVisibility(View.INVISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                    mRootImageView.setVisibility(View.VISIBLE);
                    if (optionElement.getImageurl() != null && !optionElement.getImageurl().isEmpty()) {
                        // Appends the size query, e.g. 120x90 px dimensions turn ".../a.png" into
                        // ".../a.png?h=90&w=120".
                        String Url = optionElement.getImageurl() + getUrlParameters(mContext.getResources().getDimensionPixelSize(R.dimen.kiosk_Inner_Option_Widht), mContext.getResources().getDimensionPixelSize(R.dimen.kiosk_Inner_Option_Height));
                        Log.d("URL_IMAGE", "URL = " + Url);
                        Glide.with(mContext)
                                .load(Url)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(mDishImage);
                    } else {
                        // Elements without an image URL show the default drawable.
                        mDishImage.setImageResource(R.drawable.ic_default_option_element);
                    }
                    mOptionName.setText(optionElement.getName());
                    String priceStr = mContext.getString(R.string.component_Price_Free);
                    // A null or zero price keeps the free text; any other price is
                    // currency-formatted with a "+ " prefix.
                    if (optionElement.getPrice() != null && optionElement.getPrice() != 0) {
                        NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(mIsoCurrencyCode);
                        priceStr = "+ " + formatter.format(optionElement.getPrice());
                    }
                    // Every comma becomes a dot in the whole string, so "1,50" shows as "1.50" and
                    // "1,234.00" as "1.234.00".
                    mOptionPrice.setText(priceStr.replaceAll(",", "."));

                }
            }

            protected void mapViews(View rootView) {
                ButterKnife.bind(this, rootView);
            }

            public View getMainContainer() {
                return mMainContainer;
            }

            /**
             * The height comes before the width in the query.
             */
            private String getUrlParameters(int width, int height) {
                return "?h=" + height + "&w=" + width;
            }
        }
    }

}
