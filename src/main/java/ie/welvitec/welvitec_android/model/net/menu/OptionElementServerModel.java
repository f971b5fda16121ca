/*
 * Server form of one choice inside an option set, read from JSON through the Field keys. Besides
 * flags, name, price, display order, aspect ratio and image URL, it carries an optional id of the
 * next option set, which hasSpecificNextOptionSet and isLastOption interpret. toLocalModel copies
 * every field into a new OptionElement.
 */
package ie.welvitec.welvitec_android.model.net.menu;

import com.google.gson.annotations.SerializedName;

import ie.welvitec.welvitec_android.dao.model.OptionElement;

public class OptionElementServerModel {

    public static class Field {
        public static final String AVAILABLE = "IsAvailable";
        public static final String DELETED = "IsDeleted";
        public static final String DISPLAY_ORDER = "DisplayOrder";
        public static final String ID = "MenuItemOptionSetItemId";
        public static final String MENU_IMAGE_URL = "ImageUrl";
        public static final String MENU_RATIO = "CellAspectRatio";

        public static final String NEXT_OPTION_SET = "NextMenuItemOptionSetId";
        public static final String NAME = "Name";
        public static final String PRICE = "Price";
    }

    @SerializedName(Field.AVAILABLE)
    private boolean mAvailable;
    @SerializedName(Field.DELETED)
    private boolean mDeleted;
    @SerializedName(Field.DISPLAY_ORDER)
    private int mDisplayOrder;
    @SerializedName(Field.ID)
    private long mId;
    @SerializedName(Field.NAME)
    private String mName;
    @SerializedName(Field.PRICE)
    private double mPrice;
    /**
     * Ratio and image URL have no getters or setters; they leave this object only through
     * toLocalModel.
     */
    @SerializedName(Field.MENU_RATIO)
    private double mRatio;
    @SerializedName(Field.MENU_IMAGE_URL)
    private String mImageUrl;
    /**
     * Boxed so that three cases stay apart: null for no specific next set, -1 for the last option,
     * and any other value for a specific set id.
     */
    @SerializedName(Field.NEXT_OPTION_SET)
    private Long mNextOptionSet;

    public boolean isAvailable() {
        return mAvailable;
    }

    public void setAvailable(boolean available) {
        mAvailable = available;
    }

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

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
    }


    /**
     * @return true if a specific next option set id is given.
     */
    public boolean hasSpecificNextOptionSet() {
        return mNextOptionSet != null;
    }


    /**
     * @return true if the next option set id is -1, marking this as the last option.
     */
    public boolean isLastOption() {
        // The null check runs first, so unboxing never meets null; for example null gives false,
        // 42 gives false and -1 gives true.
        return hasSpecificNextOptionSet() && mNextOptionSet == -1;
    }


    public OptionElement toLocalModel() {
        OptionElement element = new OptionElement();
        element.setId(mId);
        element.setName(mName);
        element.setDeleted(mDeleted);
        element.setAvailable(mAvailable);
        element.setDisplayOrder(mDisplayOrder);
        element.setPrice(mPrice);
        element.setRatio(mRatio);
        element.setImageurl(mImageUrl);
        // The boxed next option id is passed on unchanged, null included.
        element.setNextOption(mNextOptionSet);
        return element;
    }

}
