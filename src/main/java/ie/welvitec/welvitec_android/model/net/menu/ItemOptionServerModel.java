/*
 * Server form of a menu item option set, read from JSON through the keys in Field, together with
 * its nested option elements. toLocalModel copies the scalar values into a new ItemOption for
 * local storage; the nested elements are not part of that copy and each converts through its own
 * toLocalModel.
 */
package ie.welvitec.welvitec_android.model.net.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.welvitec.welvitec_android.dao.model.ItemOption;

import java.util.Collection;

public class ItemOptionServerModel {
    /**
     * JSON keys for the annotated fields; changing a value here changes which key is read and
     * written.
     */
    public static class Field {
        public static final String DELETED = "IsDeleted";
        public static final String DISPLAY_ORDER = "DisplayOrder";
        public static final String ID = "MenuItemOptionSetId";
        public static final String MASTER_OPTION_SET = "IsMasterOptionSet";
        public static final String MAX_SELECT_COUNT = "MaxSelectCount";
        public static final String MIN_PRICE = "MinPrice";
        public static final String MIN_SELECT_COUNT = "MinSelectCount";
        public static final String NAME = "Name";
        public static final String MENU_ITEM_OPTION_SET_ITEMS = "MenuItemOptionSetItems";
    }

    /**
     * Primitive fields fall back to false, 0 or 0.0 when the JSON omits their key, so a missing
     * value cannot be told apart from a real zero.
     */
    @SerializedName(Field.DELETED)
    private boolean mDeleted;

    @SerializedName(Field.DISPLAY_ORDER)
    private int mDisplayOrder;

    @SerializedName(Field.ID)
    private long mId;

    @SerializedName(Field.MASTER_OPTION_SET)
    private boolean mMasterOptionSet;

    /**
     * Both select counts are stored and copied unchanged; this class never compares them with each
     * other.
     */
    @SerializedName(Field.MAX_SELECT_COUNT)
    private int mMaxSelectCount;

    @SerializedName(Field.MIN_PRICE)
    private double mMinPrice;

    @SerializedName(Field.MIN_SELECT_COUNT)
    private int mMinSelectCount;

    @Expose
    @SerializedName(Field.MENU_ITEM_OPTION_SET_ITEMS)
    private Collection<OptionElementServerModel> mOptionElements;

    @SerializedName(Field.NAME)
    private String mName;

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public boolean isMasterOptionSet() {
        return mMasterOptionSet;
    }

    public void setMasterOptionSet(boolean masterOptionSet) {
        mMasterOptionSet = masterOptionSet;
    }

    public int getMaxSelectCount() {
        return mMaxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        mMaxSelectCount = maxSelectCount;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public Collection<OptionElementServerModel> getOptionElements() {
        return mOptionElements;
    }

    public void setOptionElements(Collection<OptionElementServerModel> optionElements) {
        mOptionElements = optionElements;
    }

    public double getMinPrice() {
        return mMinPrice;
    }

    public void setMinPrice(double minPrice) {
        mMinPrice = minPrice;
    }

    public int getMinSelectCount() {
        return mMinSelectCount;
    }

    public void setMinSelectCount(int minSelectCount) {
        mMinSelectCount = minSelectCount;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Builds a fresh ItemOption from the id, name, deleted flag, display order, master flag, both
     * select limits and the minimum price; mOptionElements is left out.
     */
    public ItemOption toLocalModel() {
        ItemOption option = new ItemOption();
        option.setId(mId);
        option.setName(mName);
        option.setDeleted(mDeleted);
        option.setDisplayOrder(mDisplayOrder);
        option.setMasterOptionSet(mMasterOptionSet);
        option.setMaxSelectCount(mMaxSelectCount);
        option.setMinPrice(mMinPrice);
        option.setMinSelectCount(mMinSelectCount);
        return option;
    }
}
