/*
 * Keeps the single shared basket: the chosen menu items with their selected options, the
 * restaurant they come from and an optional preorder key. Adding, removing and clearing each post
 * a BasketChangeEvent on the default EventBus and record the change time in Settings, with 0
 * meaning empty or cleared. Clearing the restaurant also clears the preorder key, and removing the
 * last item clears the restaurant. The total price is recomputed from the items on every call.
 */
package ie.welvitec.welvitec_android.model;

import android.support.annotation.Nullable;
import android.util.Log;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.event.BasketChangeEvent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Basket {

    public static class SelectedItemOption {

        /**
         * Chosen element ids; the linked set keeps selection order and ignores a repeated id.
         */
        protected Set<Long> mOptionElementIds = new LinkedHashSet<>();

        protected ItemOption mItemOption;

        public SelectedItemOption(ItemOption itemOption) {
            mItemOption = itemOption;
        }

        public ItemOption getItemOption() {
            return mItemOption;
        }

        /**
         * Returns the live set, so callers that add or remove ids change the selection;
         * getOptionElementsIds returns a copy as a list.
         */
        public Set<Long> getOptionElementIds() {
            return mOptionElementIds;
        }

        public List<Long> getOptionElementsIds() {
            return new ArrayList<>(mOptionElementIds);
        }

        /**
         * Linear search over the option's elements; returns null when no element has that id.
         */
        public OptionElement getById(long elementId) {
            for (OptionElement element : mItemOption.getOptionElements()) {
                if (element.getId() == elementId) {
                    return element;
                }
            }
            return null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof SelectedItemOption))
                return false;
            SelectedItemOption that = (SelectedItemOption) o;
            // The two containsAll checks together make this set equality, so selection order does
            // not matter.
            return getItemOption().equals(that.getItemOption())
                    && getOptionElementIds().containsAll(that.getOptionElementIds()) && that.getOptionElementIds().containsAll(getOptionElementIds());
        }
    }

    public static class SelectedSectionItem {

        protected List<SelectedItemOption> mSelectedItemOptions = new ArrayList<>();

        protected SectionItem mSectionItem;

        protected boolean mCanRemoveFromBasket = true;

        public SelectedSectionItem(SectionItem sectionItem) {
            mSectionItem = sectionItem;
        }

        public SectionItem getSectionItem() {
            return mSectionItem;
        }

        public List<SelectedItemOption> getSelectedItemOptions() {
            return mSelectedItemOptions;
        }

        /**
         * Matches another selected item by id, but matches a bare SectionItem by absId;
         * removeProduct relies on the second form.
         */
        @Override
        public boolean equals(Object o) {
            Log.d("EQUALS", "----");
            if (this == o) {
                return true;
            } else if (o instanceof SelectedSectionItem) {
                SelectedSectionItem that = (SelectedSectionItem) o;
                return mSectionItem.getId().equals(that.getSectionItem().getId());
            } else if (o instanceof SectionItem) {
                SectionItem that = (SectionItem) o;
                Log.d("EQUALS", getSectionItem().getId() + "  vs " + that.getId());
                return mSectionItem.getAbsId().equals(that.getAbsId());
            }
            return false;
        }

        public boolean ismCanRemoveFromBasket() {
            return mCanRemoveFromBasket;
        }

        public void setmCanRemoveFromBasket(boolean mCanRemoveFromBasket) {
            this.mCanRemoveFromBasket = mCanRemoveFromBasket;
        }
    }

    protected List<SelectedSectionItem> mProducts;

    private static Basket INSTANCE;

    protected Restaurant mRestaurant;

    @Nullable
    private String mPreorderKey;

    private Basket() {
        mProducts = new ArrayList<>();
        mPreorderKey = null;
    }

    @Nullable
    public String getPreorderKey() {
        return mPreorderKey;
    }

    public void setPreorderKey(@Nullable String preorderKey) {
        mPreorderKey = preorderKey;
    }

    /**
     * Creates the instance on first use; the second null check runs inside a lock on
     * Settings.class.
     */
    public static Basket getInstance() {
        if (INSTANCE == null) {
            synchronized (Settings.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Basket();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Duplicates are allowed and the restaurant is not checked; listeners get ADD_ONE with the
     * section item id.
     */
    public void addProduct(SelectedSectionItem product) {
        getProducts().add(product);
        EventBus.getDefault().post(new BasketChangeEvent(BasketChangeEvent.Event.ADD_ONE, product.getSectionItem().getId()));
        Settings.getInstance().setLastTimeChangingBasket(System.currentTimeMillis());
    }

    /**
     * The event is posted after the list is emptied, so listeners see an empty basket.
     */
    public void clearBasket() {
        setRestaurant(null);
        mProducts.clear();
        EventBus.getDefault().post(new BasketChangeEvent(BasketChangeEvent.Event.CLEAR_ALL, null));
        Settings.getInstance().setLastTimeChangingBasket(0);
        setPreorderKey(null);
    }

    /**
     * Sums each item's base price plus the price of each of its option elements whose id is
     * selected: a 5.00 item with a selected 1.50 element and an unselected 2.00 element adds 6.50.
     * An item added twice counts twice.
     */
    public double getAllDishesPrice() {
        double mSummPrice = 0;
        for (SelectedSectionItem item : getProducts()) {
            mSummPrice += item.getSectionItem().getPrice();
            for (SelectedItemOption itemOption : item.getSelectedItemOptions()) {
                for (OptionElement optionElement : itemOption.getItemOption().getOptionElements()) {
                    if (itemOption.getOptionElementIds().contains(optionElement.getId())) {
                        mSummPrice += optionElement.getPrice();
                    }
                }
            }
        }
        return mSummPrice;
    }

    @Nullable
    public Restaurant getRestaurant() {
        return mRestaurant;
    }

    public void setRestaurant(@Nullable Restaurant restaurant) {
        mRestaurant = restaurant;
        if (restaurant == null) {
            setPreorderKey(null);
        }
    }

    /**
     * Removes by section item, so the last entry with the same absId is removed, which may be a
     * different instance from the one passed.
     */
    public void removeProduct(SelectedSectionItem product) {
        removeProduct(product.getSectionItem());
    }

    public void removeProduct(SectionItem mSectionItem) {
        int pos = -1;
        // Searches from the end so the most recently added match is removed.
        for (int i = (mProducts.size() - 1); i >= 0; i--) {
            if (mProducts.get(i).equals(mSectionItem)) {
                pos = i;
                break;
            }
        }
        if (pos >= 0)
        {
            EventBus.getDefault().post(new BasketChangeEvent(BasketChangeEvent.Event.ROB_ONE,mProducts.remove(pos).getSectionItem().getId()));
        }
        // Runs even when nothing matched; emptying the basket clears the restaurant and, through
        // setRestaurant, the preorder key.
        if (mProducts.size() == 0) {
            setRestaurant(null);
            Settings.getInstance().setLastTimeChangingBasket(0);
        }
        else {
            Settings.getInstance().setLastTimeChangingBasket(System.currentTimeMillis());
        }
    }

    /**
     * The live list; changing it directly posts no event and leaves the change time untouched.
     */
    public List<SelectedSectionItem> getProducts() {
        return mProducts;
    }
}
