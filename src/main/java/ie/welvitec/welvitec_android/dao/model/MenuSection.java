package ie.welvitec.welvitec_android.dao.model;

import de.greenrobot.dao.DaoException;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.MenuSectionDao;
import ie.welvitec.welvitec_android.dao.db.SectionItemDao;

import java.util.List;

/**
 * A menu section. Its items load lazily through the DaoSession.
 */
public class MenuSection {

    private Long id;
    private String name;
    private String description;
    private Integer displayOrder;
    private Boolean available;
    private Boolean deleted;
    private Boolean hiddenFromUsers;
    private Long menuId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MenuSectionDao myDao;

    private List<SectionItem> sectionItems;

    public MenuSection() {
    }

    public MenuSection(Long id) {
        this.id = id;
    }

    public MenuSection(Long id, String name, String description, Integer displayOrder, Boolean available, Boolean deleted, Boolean hiddenFromUsers, Long menuId) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.displayOrder = displayOrder;
        this.available = available;
        this.deleted = deleted;
        this.hiddenFromUsers = hiddenFromUsers;
        this.menuId = menuId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMenuSectionDao() : null;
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

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getHiddenFromUsers() {
        return hiddenFromUsers;
    }

    public void setHiddenFromUsers(Boolean hiddenFromUsers) {
        this.hiddenFromUsers = hiddenFromUsers;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SectionItem> getSectionItems() {
        if (sectionItems == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SectionItemDao targetDao = daoSession.getSectionItemDao();
            List<SectionItem> sectionItemsNew = targetDao._queryMenuSection_SectionItems(id);
            synchronized (this) {
                if (sectionItems == null) {
                    sectionItems = sectionItemsNew;
                }
            }
        }
        return sectionItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSectionItems() {
        sectionItems = null;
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
    public void setSectionItems(List<SectionItem> sectionItems) {
        this.sectionItems = sectionItems;
    }

}
