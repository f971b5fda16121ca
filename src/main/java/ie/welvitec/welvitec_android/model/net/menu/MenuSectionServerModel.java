/*
 * Server form of one menu section, read from JSON through the Field keys, carrying flags, text,
 * display order and its nested menu items. toLocalModel copies the section's own values into a new
 * MenuSection; the nested section items stay on this object and are not part of that copy.
 */
package ie.welvitec.welvitec_android.model.net.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.welvitec.welvitec_android.dao.model.MenuSection;

import java.util.Collection;

public class MenuSectionServerModel {

    /**
     * Keys must match the server's JSON exactly, including case, or the matching field keeps its
     * default value.
     */
    public static class Field {
        public static final String AVAILABLE = "IsAvailable";
        public static final String DELETED = "IsDeleted";
        public static final String DESCRIPTION = "Description";
        public static final String DISPLAY_ORDER = "DisplayOrder";
        public static final String HIDDEN_FROM_USERS = "IsHiddenFromUsers";
        public static final String ID = "MenuSectionId";
        public static final String NAME = "Name";

        public static final String MENU_ITEMS = "MenuItems";
    }

    /**
     * Null when the reply has no MenuItems key, so callers walking a section should check it
     * before iterating.
     */
    @Expose
    @SerializedName(Field.MENU_ITEMS)
    private Collection<SectionItemServerModel> mSectionItems;

    /**
     * The available, deleted and hidden flags are primitives, so an omitted key reads as false.
     */
    @SerializedName(Field.AVAILABLE)
    private boolean mAvailable;

    @SerializedName(Field.DELETED)
    private boolean mDeleted;

    @SerializedName(Field.DESCRIPTION)
    private String mDescription;

    /**
     * Defaults to 0 when absent, which ties with any section whose order really is 0.
     */
    @SerializedName(Field.DISPLAY_ORDER)
    private int mDisplayOrder;

    @SerializedName(Field.HIDDEN_FROM_USERS)
    private boolean mHiddenFromUsers;

    @SerializedName(Field.ID)
    private long mId;

    @SerializedName(Field.NAME)
    private String mName;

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

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        mDisplayOrder = displayOrder;
    }

    public boolean isHiddenFromUsers() {
        return mHiddenFromUsers;
    }

    public void setHiddenFromUsers(boolean hiddenFromUsers) {
        mHiddenFromUsers = hiddenFromUsers;
    }

    public Collection<SectionItemServerModel> getSectionItems() {
        return mSectionItems;
    }

    public void setSectionItems(Collection<SectionItemServerModel> sectionItems) {
        mSectionItems = sectionItems;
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

    /**
     * Copies id, display order, the three flags, description and name; mSectionItems is not
     * copied.
     */
    public MenuSection toLocalModel() {
        MenuSection section = new MenuSection();
        section.setId(mId);
        section.setDisplayOrder(mDisplayOrder);
        section.setAvailable(mAvailable);
        section.setDeleted(mDeleted);
        section.setDescription(mDescription);
        section.setHiddenFromUsers(mHiddenFromUsers);
        section.setName(mName);
        return section;
    }
}
