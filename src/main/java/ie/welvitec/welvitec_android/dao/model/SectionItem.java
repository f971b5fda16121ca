package ie.welvitec.welvitec_android.dao.model;

import de.greenrobot.dao.DaoException;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.ItemOptionDao;
import ie.welvitec.welvitec_android.dao.db.SectionItemDao;

import java.util.ArrayList;
import java.util.List;

/**
 * A dish of a menu section. Its item options load lazily through the DaoSession.
 */
public class SectionItem {

    private Long id;
    private String name;
    private String description;
    private Double spicinessRating;
    private Double price;
    private Integer displayOrder;
    private Boolean deleted;
    private Boolean alcohol;
    private String tagsStr;
    private Boolean available;
    private Double ratio;
    private String imageUrl;
    private Boolean priceCanIncrease;
    private Long menuSectionId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SectionItemDao myDao;

    private List<ItemOption> itemOptions;

    public SectionItem() {
    }

    public SectionItem(Long id) {
        this.id = id;
    }

    public SectionItem(Long id, String name, String description, Double spicinessRating, Double price, Integer displayOrder, Boolean deleted, Boolean alcohol, String tagsStr, Boolean available, Double ratio, String imageUrl, Boolean priceCanIncrease, Long menuSectionId) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.spicinessRating = spicinessRating;
        this.price = price;
        this.displayOrder = displayOrder;
        this.deleted = deleted;
        this.alcohol = alcohol;
        this.tagsStr = tagsStr;
        this.available = available;
        this.ratio = ratio;
        this.imageUrl = imageUrl;
        this.priceCanIncrease = priceCanIncrease;
        this.menuSectionId = menuSectionId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSectionItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getSpicinessRating() {
        return spicinessRating;
    }

    public void setSpicinessRating(Double spicinessRating) {
        this.spicinessRating = spicinessRating;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(Boolean alcohol) {
        this.alcohol = alcohol;
    }

    public String getTagsStr() {
        return tagsStr;
    }

    public void setTagsStr(String tagsStr) {
        this.tagsStr = tagsStr;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Double getRatio() {
        return ratio;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Boolean getPriceCanIncrease() {
        return priceCanIncrease;
    }

    public void setPriceCanIncrease(Boolean priceCanIncrease) {
        this.priceCanIncrease = priceCanIncrease;
    }

    public Long getMenuSectionId() {
        return menuSectionId;
    }

    public void setMenuSectionId(Long menuSectionId) {
        this.menuSectionId = menuSectionId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ItemOption> getItemOptions() {
        if (itemOptions == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemOptionDao targetDao = daoSession.getItemOptionDao();
            List<ItemOption> itemOptionsNew = targetDao._querySectionItem_ItemOptions(id);
            synchronized (this) {
                if (itemOptions == null) {
                    itemOptions = itemOptionsNew;
                }
            }
        }
        return itemOptions;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetItemOptions() {
        itemOptions = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Replaces the held list without touching the database. A later reset drops it, and the next
     * get reloads from storage.
     */
    public void setItemOptions(List<ItemOption> itemOptions) {
        this.itemOptions = itemOptions;
    }

    /**
     * The favourites section holds copies with negated ids; the absolute id is the real row's id.
     */
    public Long getAbsId() {
        return Math.abs(id);
    }

    /**
     * A detached copy of all columns and of the item option list, so the copy can show its options
     * without a session.
     */
    public SectionItem copySectionItem() {
        SectionItem copy = new SectionItem(id, name, description, spicinessRating, price, displayOrder, deleted, alcohol, tagsStr, available, ratio, imageUrl, priceCanIncrease, menuSectionId);
        copy.setItemOptions(new ArrayList<ItemOption>(getItemOptions()));
        return copy;
    }

}
