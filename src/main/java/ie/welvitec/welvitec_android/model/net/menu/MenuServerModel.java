/*
 * Server form of a whole menu with its currency code, version number, owning virtual restaurant id
 * and nested sections. toLocalModel copies the top-level values into a new Menu and leaves the
 * sections to their own toLocalModel.
 */
package ie.welvitec.welvitec_android.model.net.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.welvitec.welvitec_android.dao.model.Menu;

import java.util.Collection;

public class MenuServerModel {

    public static class Field {
        public static final String ID = "MenuId";
        public static final String ISO_CURRENCY = "IsoCurrency";
        public static final String MENU_SECTIONS = "MenuSections";
        public static final String MENU_VERSION_NUMBER = "MenuVersionNumber";
        public static final String VIRTUAL_RESTAURANT_ID = "VirtualRestaurantId";
    }

    @SerializedName(Field.ID)
    private long mId;

    /**
     * Currency code kept as the raw string from IsoCurrency; nothing here validates it.
     */
    @SerializedName(Field.ISO_CURRENCY)
    private String mIsoCurrency;

    /**
     * Null when the reply has no MenuSections key.
     */
    @Expose
    @SerializedName(Field.MENU_SECTIONS)
    private Collection<MenuSectionServerModel> mMenuSections;

    /**
     * Version number and restaurant id are primitive longs and read as 0 when their keys are
     * missing.
     */
    @SerializedName(Field.MENU_VERSION_NUMBER)
    private long mMenuVersionNumber;

    @SerializedName(Field.VIRTUAL_RESTAURANT_ID)
    private long mVirtualRestaurantId;

    public String getIsoCurrency() {
        return mIsoCurrency;
    }

    public void setIsoCurrency(String code) {
        mIsoCurrency = code;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public Collection<MenuSectionServerModel> getMenuSections() {
        return mMenuSections;
    }

    public void setMenuSections(Collection<MenuSectionServerModel> menuSections) {
        mMenuSections = menuSections;
    }

    public long getMenuVersionNumber() {
        return mMenuVersionNumber;
    }

    public void setMenuVersionNumber(long menuVersionNumber) {
        mMenuVersionNumber = menuVersionNumber;
    }

    public long getVirtualRestaurantId() {
        return mVirtualRestaurantId;
    }

    public void setVirtualRestaurantId(long virtualRestaurantId) {
        mVirtualRestaurantId = virtualRestaurantId;
    }

    /**
     * The new Menu is built from id, currency, version number and virtual restaurant id only;
     * mMenuSections is not copied.
     */
    public Menu toLocalModel() {
        Menu menu = new Menu();
        menu.setId(mId);
        menu.setIsoCurrency(mIsoCurrency);
        menu.setMenuVersionNumber(mMenuVersionNumber);
        menu.setVirtualRestaurantId(mVirtualRestaurantId);
        return menu;
    }
}
