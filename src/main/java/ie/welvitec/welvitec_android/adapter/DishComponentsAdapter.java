/*
 * Runs a step-by-step picker over a dish's option sets in a RecyclerView, one ItemOption (step) at
 * a time. Rows are laid out as the base adapter's headers, then one summary row per answered step
 * when mEnableDisplaySelected is set, then a section row naming the current option, then that
 * option's elements. onItemCheck records each check in mSelectedElements and in the step's
 * Basket.SelectedItemOption entry. When the option's maximum is reached, it calls nextStep to
 * advance, skip or jump forward, then animateNextStep to move the rows and report progress.
 * mCurrentOptionIndex, mSkippedItems and mSelectedItems are shared by all of these, and the code
 * finds a step's entry at index mCurrentOptionIndex - mSkippedItems.
 */
package ie.welvitec.welvitec_android.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.holder.EmptyViewHolder;
import ie.welvitec.welvitec_android.holder.dish.OptionElementViewHolder;
import ie.welvitec.welvitec_android.holder.dish.SectionHeaderViewHolder;
import ie.welvitec.welvitec_android.holder.dish.SelectedOptionElementViewHolder;
import ie.welvitec.welvitec_android.model.Basket;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as the check listener of every element holder it creates, so element taps come
 * back through onItemCheck.
 */
public class DishComponentsAdapter extends BaseRecyclerAdapter<BaseViewHolder, ItemOption> implements OptionElementViewHolder.OnItemCheckListener {

    private static final String TAG = DishComponentsAdapter.class.getSimpleName();

    /**
     * True when the last nextStep left a step with nothing picked and that step allowed zero
     * picks; it suppresses the refresh in notifyLastSelectedItemChanged.
     */
    private boolean mSkipped = false;
    /**
     * Count of steps passed without an entry in mSelectedItems, from skips, forward jumps and
     * emptied entries in updateItem; subtracting it from mCurrentOptionIndex gives the entry index
     * for the current step.
     */
    private int mSkippedItems;
    /**
     * Width handed to every element holder at creation and again on each bind.
     */
    private int mWidthList = 0;

    public static final int TYPE_SELECTED = 2;
    public static final int TYPE_COUNT_INFORMATION = 3;

    public static final int COUNT_INFORMATION_DIVIDER_COUNT = 1;

    /**
     * One entry per answered step; the list re-sorts itself on every add, so master options come
     * first.
     */
    private List<Basket.SelectedItemOption> mSelectedItems = new MasterOptionsOnTopLinkedList();
    /**
     * Elements checked in the current step only; nextStep clears it. It is a HashSet, so lookups
     * rely on OptionElement's equals and hashCode.
     */
    private Set<OptionElement> mSelectedElements = new HashSet<OptionElement>();

    @NonNull
    private final OnProgressChangeListener mOnProgressChangeListener;

    @NonNull
    private final String mIsoCurrencyCode;

    /**
     * When false, summary rows are built without editing and their clicks are not forwarded.
     */
    private boolean mCanEditDishes = true;

    private final boolean mEnableDisplaySelected;

    /**
     * Index into mData of the step on screen; it equals mData.size() once every step is done.
     */
    private int mCurrentOptionIndex = 0;

    /**
     * Index of the option whose elements were shown before the last nextStep.
     */
    private int mPreviousOptionIndex = 0;


    /**
     * Callbacks by which the host follows progress through the steps.
     */
    static public interface OnProgressChangeListener {
        /**
         * @param lastSelectedItemOption null, if option not updated user
         */
        void onItemAdd(@Nullable Basket.SelectedItemOption lastSelectedItemOption, int currentOptionIndex, int optionsCount, @Nullable Long lastOptionId);

        /**
         * itemCount is the number of elements checked so far in the current step.
         */
        void onItemCountChanged(ItemOption itemOption, int itemCount);
    }

    /**
     * Creates a new instance for DishComponentsAdapter
     */
    public DishComponentsAdapter(BaseRecyclerAdapter.OnItemClickListener onItemClickListener, @NonNull OnProgressChangeListener OnProgressChangeListener, List<ItemOption> data, @NonNull String isoCurrencyCode, boolean enableDisplaySelected) {
        super(onItemClickListener, data);
        mOnProgressChangeListener = OnProgressChangeListener;
        mIsoCurrencyCode = isoCurrencyCode;
        mEnableDisplaySelected = enableDisplaySelected;
        // Computed once, from the data passed to the constructor.
        updateFlagCanEditDishes();
    }

    /**
     * Turns editing off as soon as any element of any option has a specific next option set, and
     * returns at the first one found.
     */
    private void updateFlagCanEditDishes() {
        if (mData != null) {
            for (ItemOption itemOption : mData) {
                if (itemOption != null && itemOption.getOptionElements() != null) {
                    for (OptionElement optionElement : itemOption.getOptionElements()) {
                        if (optionElement.hasSpecificNextOptionSet()) {
                            mCanEditDishes = false;
                            return;
                        }
                    }
                }
            }
        }
    }

    public int getWidthList() {
        return mWidthList;
    }

    /**
     * Rebinds every row so that each holder picks up the new width in onBindViewHolder.
     */
    public void setWidthList(int widthList) {
        mWidthList = widthList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        long itemId;
        switch (getItemViewType(position)) {
            case TYPE_HEADER: // header
                // Header rows get negative ids: position 0 gives -1 and position 1 gives -2.
                itemId = -(position + 1);
                break;
            case TYPE_ITEM: { // option element
                // Strips the header, the section row and (if shown) the summary rows. With 1
                // header and 2 summaries, position 5 maps to 5 - 1 - 1 - 2 = 1, the second
                // element.
                int modelPosition = position - (mHeaders.size() + COUNT_INFORMATION_DIVIDER_COUNT);
                if (mEnableDisplaySelected) {
                    modelPosition -= mSelectedItems.size();
                }
                final ItemOption itemOption = mData.get(mCurrentOptionIndex);
                final OptionElement optionElement = itemOption.getOptionElements().get(modelPosition);
                itemId = optionElement.getId();
                break;
            }
            case TYPE_SELECTED:
                // Summary rows begin right after the headers.
                int selectedPosition = position - mHeaders.size();
                itemId = mSelectedItems.get(selectedPosition).getItemOption().getId();
                break;
            case TYPE_COUNT_INFORMATION: {
                final ItemOption itemOption = mData.get(mCurrentOptionIndex);
                itemId = itemOption.getId();
                break;
            }
            default:
                itemId = 0;
                break;
        }
        return itemId;
    }

    @Override
    protected BaseViewHolder doCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER: { // header
                // Every header holder wraps the first header view.
                View headerView = mHeaders.get(0);
                holder = new EmptyViewHolder(headerView);
                break;
            }
            case TYPE_ITEM: // option element
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_option_element, viewGroup, false);
                holder = new OptionElementViewHolder(view, mIsoCurrencyCode);
                ((OptionElementViewHolder) holder).setWidthList(mWidthList);
                ((OptionElementViewHolder) holder).setOnItemCheckListener(this);
                break;
            case TYPE_SELECTED: {
                final SelectedOptionElementViewHolder selectedHolder = new SelectedOptionElementViewHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_option_selected, viewGroup, false),
                        mIsoCurrencyCode,
                        mCanEditDishes);

                selectedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is checked against mCanEditDishes again when it happens, not
                        // only when the holder is built.
                        if (mOnItemClickListener != null && mCanEditDishes) {
                            mOnItemClickListener.onItemClick(selectedHolder.getAdapterPosition());
                        }
                    }
                });

                holder = selectedHolder;
                break;
            }
            case TYPE_COUNT_INFORMATION: {
                final ItemOption itemOption = mData.get(mCurrentOptionIndex);
                // The holder is created with the current option's name, and onBindViewHolder then
                // updates it with the current option.
                final SectionHeaderViewHolder sectionHeaderViewHolder = new SectionHeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_section_element, viewGroup, false), itemOption.getName());
                holder = sectionHeaderViewHolder;
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER: // header
                // nothing
                break;
            case TYPE_ITEM: // option element
                int modelPosition = position - (mHeaders.size() + COUNT_INFORMATION_DIVIDER_COUNT);
                if (mEnableDisplaySelected) {
                    modelPosition -=  mSelectedItems.size();
                }
                OptionElementViewHolder oeHolder = (OptionElementViewHolder) holder;
                oeHolder.setWidthList(mWidthList);

                final ItemOption itemOption = mData.get(mCurrentOptionIndex);
                final OptionElement optionElement = itemOption.getOptionElements().get(modelPosition);
                oeHolder.updateView(optionElement);

                // An option that allows exactly one pick is drawn with radio buttons, and any
                // other maximum with check boxes.
                oeHolder.setCheckBoxStyle(itemOption.getMaxSelectCount() == 1 ? OptionElementViewHolder.CheckBoxStyle.RADIO_BUTTON : OptionElementViewHolder.CheckBoxStyle.CHECK_BOX);
                // Checked state comes from this step's picks, so it survives holder recycling.
                oeHolder.setChecked(mSelectedElements.contains(optionElement));
                break;
            case TYPE_SELECTED:
                int selectedPosition = position - mHeaders.size();
                final SelectedOptionElementViewHolder selectedHolder = (SelectedOptionElementViewHolder) holder;
                selectedHolder.updateView(mSelectedItems.get(selectedPosition));

                // Summary rows below mCurrentOptionIndex - mSkippedItems belong to finished steps.
                // With index 3 and 1 skipped, rows 0 and 1 are styled COMPLETED.
                if (selectedPosition < mCurrentOptionIndex - mSkippedItems) {
                    selectedHolder.setViewStyle(SelectedOptionElementViewHolder.ViewStyle.COMPLETED);
                }
                break;
            case TYPE_COUNT_INFORMATION:
                holder.updateView(mData.get(mCurrentOptionIndex));
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current option's elements plus the section row, or nothing once every step is
        // done. With 1 header, 2 summaries and 4 elements the count is 4 + 1 + 1 + 2 = 8.
        final int itemCount = (mCurrentOptionIndex < mData.size()) ? mData.get(mCurrentOptionIndex).getOptionElements().size() + COUNT_INFORMATION_DIVIDER_COUNT: 0;
        int count = itemCount + mHeaders.size();

        if (mEnableDisplaySelected) {
            count += mSelectedItems.size();
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type != TYPE_HEADER) {
            int indexBegin = mHeaders.size();
            if (mEnableDisplaySelected) {
                indexBegin += mSelectedItems.size();
                // When summaries are shown, every non-header position before headers + summaries
                // is a summary row.
                if (position < indexBegin) {
                    return TYPE_SELECTED;
                }
            }

            // The first row after the summaries is the section row, but only while a step is still
            // open.
            if (position == indexBegin && mCurrentOptionIndex < mData.size()) {
                return TYPE_COUNT_INFORMATION;
            }
        }
        return type;
    }

    @Override
    public synchronized void onItemCheck(OptionElement model, boolean check) {
        // Ignores checks from elements that do not belong to the option currently on screen.
        if ((mCurrentOptionIndex < mData.size() && model.getItemOptionId().equals(mData.get(mCurrentOptionIndex).getId()))) {
            boolean notifyAddItem = false;
            boolean notifyRemoveItem = false;
            boolean notifyChangeItem = false;
            boolean notifyChangeItems = false;
            boolean finishedList = false;
            boolean wasNextStep = false;

            // A next option of -1 ends the flow. Any other non-null value is the id of the option
            // that nextStep jumps to, and null means the flow goes on to the following step.
            if (model.getNextOption() != null && model.getNextOption() == -1)
                finishedList = true;

            // If user came to this step for first time
            if (mCurrentOptionIndex + 1 - mSkippedItems > mSelectedItems.size()) {
                // The first check in a step adds its entry. At index 2 with 1 skipped, 2 + 1 - 1 =
                // 2 exceeds a list of size 1, so an entry is added.
                Basket.SelectedItemOption newSelectedItem = new Basket.SelectedItemOption((mData.get(mCurrentOptionIndex)));
                mSelectedItems.add(newSelectedItem);
                notifyAddItem = true;
                mSkipped = false;
            }

            if (check) {
                mSelectedElements.add(model);
                // The step's entry sits at index mCurrentOptionIndex - mSkippedItems.
                mSelectedItems.get(mCurrentOptionIndex - mSkippedItems).getOptionElementIds().add(model.getId());
                if (!notifyAddItem)
                    notifyChangeItem = true;
            } else {
                mSelectedElements.remove(model);
                mSelectedItems.get(mCurrentOptionIndex - mSkippedItems).getOptionElementIds().remove(model.getId());

                if (!notifyAddItem)
                    notifyChangeItem = true;
            }

            // Reports the count of checked elements for the step's option.
            mOnProgressChangeListener.onItemCountChanged(mSelectedItems.get(mCurrentOptionIndex - mSkippedItems).getItemOption(), mSelectedElements.size());

            // Item deleted
            if (mSelectedElements.isEmpty()) {
                // Unchecking the last element drops the step's entry, so the step again counts as
                // not yet answered.
                mSelectedItems.remove(mCurrentOptionIndex - mSkippedItems);
                notifyAddItem = false;
                notifyRemoveItem = true;
                notifyChangeItem = false;
            }

            // Go next if max count was selected
            if (mSelectedElements.size() == mData.get(mCurrentOptionIndex).getMaxSelectCount()) {
                // Reaching exactly the option's maximum advances at once; for a single-pick
                // option, one check moves on.
                nextStep();
                notifyChangeItems = true;
                wasNextStep = true;
            }

            // Add or remove selected items

            if (mEnableDisplaySelected) {
                if (notifyAddItem) {
                    // The new summary is announced at the last summary position.
                    notifyItemInserted(mSelectedItems.size() - 1 + mHeaders.size());

                }
                if (notifyRemoveItem) {
                    // After the removal, size + headers is the position the last summary row held.
                    notifyItemRemoved(mSelectedItems.size()
                            // remove last selected item
                            + mHeaders.size()
                    );
                }

                // Change item if not need recreate or remove selected item
                if (notifyChangeItem) {
                    notifyLastSelectedItemChanged();
                }
            }

            if (finishedList == true) {
                int fromPosition = mCurrentOptionIndex;
                if (!wasNextStep)
                    fromPosition++;
                // Drops every option after the one just answered. With 5 options, answering index
                // 1 leaves index 2 after nextStep, and mData shrinks to size 2, ending the flow.
                // Without a step change, fromPosition is also 2, which keeps the current option.
                mData.subList(fromPosition, mData.size()).clear();
            }

            if (notifyChangeItems) {
                animateNextStep();
            }

            Log.i(TAG, "Skipped " + mSkippedItems);
        }
    }

    /**
     * Returns the index in mData of the option with this id, or -1 when the id is 0 or matches no
     * option.
     */
    private int findPositionItemById(long id) {
        if (id != 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getId().equals(id)) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Change item at view, or remove it, if option element list empty
     *
     * @param newItemOption
     */
    public void updateItem(Basket.SelectedItemOption newItemOption) {
        // Finds the summary entry for the same option id.
        Basket.SelectedItemOption oldItemOption = null;
        for (Basket.SelectedItemOption itemOption : mSelectedItems) {
            if (itemOption.getItemOption().getId().equals(newItemOption.getItemOption().getId())) {
                oldItemOption = itemOption;
                break;
            }
        }
        if (oldItemOption != null) {
            oldItemOption.getOptionElementIds().clear();
            oldItemOption.getOptionElementIds().addAll(newItemOption.getOptionElementIds());

            // Taken before any removal, so the notify below hits the row the entry occupied.
            int selectedElementIndex = mSelectedItems.indexOf(oldItemOption);

            // remove item if result empty
            if (oldItemOption.getOptionElementIds().isEmpty()) {
                // An emptied entry counts as skipped, which keeps mCurrentOptionIndex -
                // mSkippedItems aligned with the shorter list.
                mSelectedItems.remove(selectedElementIndex);
                mSkippedItems++;
            }

            // calculate position in list
            selectedElementIndex += mHeaders.size();

            // After the addAll above, the new ids are the old entry's ids, so an empty result
            // removes the row and any other result refreshes it.
            if (!newItemOption.getOptionElementIds().isEmpty()) {
                notifyItemChanged(selectedElementIndex);
            } else {
                notifyItemRemoved(selectedElementIndex);
            }

        }
    }

    /**
     * Advances mCurrentOptionIndex by one, or further on a forward jump. It updates the skip count
     * and records mPreviousOptionIndex for animateNextStep.
     */
    public void nextStep() {
        // calculate skipp count
        mSkipped = mSelectedElements.isEmpty() && isAvailableSkip();

        // A picked element that names another option sends the flow there when the step ends.
        int jumpPosition = -1;
        // When several picked elements name an option, the one visited last in the set's iteration
        // order wins. An id that matches no option gives -1 and is ignored.
        for (OptionElement element : mSelectedElements) {
            if (element.getNextOption() != null && element.getNextOption() != -1) {
                jumpPosition = findPositionItemById(element.getNextOption());
            }
        }

        // Cleared before the index moves, so the next step starts with nothing checked.
        mSelectedElements.clear();
        mPreviousOptionIndex = mCurrentOptionIndex;
        mCurrentOptionIndex++;

        // add skipped step

        if (mSkipped) {
            // Counting the skip here keeps later entry lookups by mCurrentOptionIndex -
            // mSkippedItems aligned.
            mSkippedItems++;
        }

        // Only forward jumps apply. The options between the two steps count as skipped. After
        // answering step 1, the index is 2; a jump to 4 adds 4 - 2 = 2 skipped and sets the index
        // to 4.
        if (jumpPosition > mCurrentOptionIndex) {
            mSkippedItems += jumpPosition - mCurrentOptionIndex;
            mCurrentOptionIndex = jumpPosition;
        }
    }

    /**
     * Requires a prior nextStep call, because it reads the option of the previous step.
     */
    public void animateNextStep() {
        // Remove elements from previous step
        int selectedCount = mEnableDisplaySelected ? mSelectedItems.size() : 0;
        // The first row after the summaries is where the previous step's rows begin.
        int from = selectedCount + mHeaders.size();
        // Removes as many rows as the previous option had elements.
        int count = mData.get(mPreviousOptionIndex).getOptionElements().size();

        // Inserts the new step's elements one row further on, after the section row, unless every
        // step is done.
        notifyItemRangeRemoved(from, count);

        // If not empty list, add data
        if (mCurrentOptionIndex != mData.size()) {
            // selectedCount + 1 -> need add previous selected item and step, that was added
            notifyItemRangeInserted(
                    (selectedCount + 1)
                            + mHeaders.size(),
                    mData.get(mCurrentOptionIndex).getOptionElements().size());
        }

        Basket.SelectedItemOption lastItem = null;
        // Entry of the step just left. With index 3 and 1 skipped it is entry 1; a negative value
        // means none exists yet and passes null.
        int lastSelectedItem = mCurrentOptionIndex - 1 - mSkippedItems;
        if (lastSelectedItem >= 0) {
            lastItem = mSelectedItems.get(mCurrentOptionIndex - 1 - mSkippedItems);
        }

        Long lastOptionId = null;
        if (mData.size() > 0) {
            // Read after any truncation in onItemCheck, so this is the id of the option that now
            // ends the flow.
            lastOptionId = mData.get(mData.size() - 1).getId();
        }

        // The step number is 1-based (index 2 reports 3), and optionsCount is the current,
        // possibly truncated, size.
        mOnProgressChangeListener.onItemAdd(lastItem, mCurrentOptionIndex + 1, mData.size(), lastOptionId);
    }

    /**
     * True only while a step is open and its option allows zero picks.
     */
    public boolean isAvailableSkip() {
        return mCurrentOptionIndex < mData.size() ? mData.get(mCurrentOptionIndex).getMinSelectCount() == 0 : false;
    }

    /**
     * Refresh view for last selected item
     */
    public void notifyLastSelectedItemChanged() {
        // Refreshes the last summary row, unless the step just left was skipped and has no row.
        if (!mSkipped) {
            notifyItemChanged(mSelectedItems.size() -1 + mHeaders.size());
        }
    }

    public List<Basket.SelectedItemOption> getSelectedItems() {
        return mSelectedItems;
    }

    public int getSkippedItems() {
        return mSkippedItems;
    }

    /**
     * Keeps summary entries ordered by re-sorting the whole list after each add.
     */
    private static class MasterOptionsOnTopLinkedList extends LinkedList<Basket.SelectedItemOption> {

        private static Comparator<Basket.SelectedItemOption> comparator = new Comparator<Basket.SelectedItemOption>() {
            @Override
            public int compare(Basket.SelectedItemOption lhs, Basket.SelectedItemOption rhs) {
                // When both entries have the same master flag, they are ordered by display order
                // ascending. Otherwise the master entry goes first.
                if (!lhs.getItemOption().getMasterOptionSet() && !rhs.getItemOption().getMasterOptionSet()) {
                    return compareEquals(lhs, rhs);
                } else {
                    if (lhs.getItemOption().getMasterOptionSet() == rhs.getItemOption().getMasterOptionSet()) {
                        return compareEquals(lhs, rhs);
                    } else {
                        return compareMasterAndSlave(lhs, rhs);
                    }
                }
            }

            private int compareMasterAndSlave(Basket.SelectedItemOption lhs, Basket.SelectedItemOption rhs) {
                return (lhs.getItemOption().getMasterOptionSet()) ? -1 : 1;
            }

            private int compareEquals(Basket.SelectedItemOption lhs, Basket.SelectedItemOption rhs) {
                // Negative when lhs has the lower display order: 2 vs 5 gives -3.
                return lhs.getItemOption().getDisplayOrder() - rhs.getItemOption().getDisplayOrder();
            }
        };

        @Override
        public boolean add(Basket.SelectedItemOption object) {
            super.add(object);
            // Sorting after each insert means a new entry need not end up last.
            Collections.sort(this, comparator);

            return true;
        }
    }
}
