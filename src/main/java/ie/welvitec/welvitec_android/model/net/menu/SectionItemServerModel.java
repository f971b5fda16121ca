/*
 * Maps one menu item from server JSON through Gson and turns it into the local SectionItem record.
 * Each field's JSON key comes from the matching constant in the nested Field class, so a key
 * change is made there. Primitive fields keep false or 0 when a key is absent, while the String,
 * Boolean and collection fields stay null. toLocalModel copies the scalar values into a new
 * SectionItem; the option sets and the spiciness rating are not part of that copy and are
 * reachable only through this object.
 */
package ie.welvitec.welvitec_android.model.net.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.welvitec.welvitec_android.dao.model.SectionItem;

import java.util.Collection;

public class SectionItemServerModel  {

    @SerializedName(Field.ALCOHOL)
    private boolean mAlcohol;

    @SerializedName(Field.AVAILABLE)
    private boolean mAvailable;

    @SerializedName(Field.DELETED)
    private boolean mDeleted;

    @SerializedName(Field.DESCRIPTION)
    private String mDescription;

    @SerializedName(Field.DISPLAY_ORDER)
    private int mDisplayOrder;

    @SerializedName(Field.ID)
    private long mId;

    @Expose
    @SerializedName(Field.MENU_ITEM_OPTION_SETS)
    private Collection<ItemOptionServerModel> mItemOptions;

    @SerializedName(Field.NAME)
    private String mName;

    @SerializedName(Field.PRICE)
    private double mPrice;

    @SerializedName(Field.SPICINESS_RATING)
    private String mSpicinessRating;

    /**
     * Bound to the CellAspectRatio key; stays 0.0 when the key is absent.
     */
    @SerializedName(Field.MENU_RATIO)
    private double mRatio;

    @SerializedName(Field.MENU_IMAGE_URL)
    private String mImageUrl;

    /**
     * Boxed so it can be null when the key is absent; toLocalModel passes a null through unchanged
     * rather than turning it into false.
     */
    @SerializedName(Field.PRICE_CAN_INCREASE)
    private Boolean canIncreasePrice;


    public boolean isAlcohol() {
        return mAlcohol;
    }

    public void setAlcohol(final boolean alcohol) {
        mAlcohol = alcohol;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public void setAvailable(final boolean available) {
        mAvailable = available;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(final boolean deleted) {
        mDeleted = deleted;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(final String description) {
        mDescription = description;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(final int displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public Collection<ItemOptionServerModel> getItemOptions() {
        return mItemOptions;
    }

    public void setItemOptions(final Collection<ItemOptionServerModel> itemOptions) {
        mItemOptions = itemOptions;
    }

    public long getId() {
        return mId;
    }

    public void setId(final long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(final double price) {
        mPrice = price;
    }

    public String getSpicinessRating() {
        return mSpicinessRating;
    }

    public void setSpicinessRating(final String spicinessRating) {
        mSpicinessRating = spicinessRating;
    }

    public double getRatio() {
        return mRatio;
    }

    public void setRatio(double ratio) {
        mRatio = ratio;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;    }

    public Boolean getCanIncreasePrice() {
        return canIncreasePrice;
    }

    public void setCanIncreasePrice(Boolean canIncreasePrice) {
        this.canIncreasePrice = canIncreasePrice;
    }

    /**
     * Builds a new SectionItem on each call from id, price, display order, the three flags,
     * description, name, ratio, image URL and the price-increase flag. Nothing here reads
     * mItemOptions or mSpicinessRating, so a caller that needs them must take them from this
     * object's getters.
     */
    public SectionItem toLocalModel() {
        final SectionItem item = new SectionItem();
        item.setId(mId);
        item.setPrice(mPrice);
        item.setDisplayOrder(mDisplayOrder);
        item.setAvailable(mAvailable);
        item.setDeleted(mDeleted);
        item.setAlcohol(mAlcohol);
        item.setDescription(mDescription);
        item.setName(mName);
        item.setRatio(mRatio);
        item.setImageUrl(mImageUrl);
        item.setPriceCanIncrease(getCanIncreasePrice());
        return item;
    }

    public static class Field {

        public static final String TAGS = "Tags";
        public static final String ALCOHOL = "Alcohol";
        public static final String AVAILABLE = "IsAvailable";
        public static final String DELETED = "IsDeleted";
        public static final String DESCRIPTION = "Description";
        public static final String DISPLAY_ORDER = "DisplayOrder";
        public static final String ID = "MenuItemId";
        public static final String MENU_ITEM_OPTION_SETS = "MenuItemOptionSets";
        public static final String NAME = "Name";
        public static final String PRICE = "Price";
        public static final String SPICINESS_RATING = "SpicinessRating";
        public static final String MENU_RATIO = "CellAspectRatio";
        public static final String MENU_IMAGE_URL = "ImageUrl";
        public static final String PRICE_CAN_INCREASE = "PriceCanIncrease";
    }
}
