package ie.welvitec.welvitec_android.dao.model;

import de.greenrobot.dao.DaoException;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.MenuDao;
import ie.welvitec.welvitec_android.dao.db.MenuSectionDao;

import java.util.List;

/**
 * A restaurant's menu. Its sections load lazily through the DaoSession.
 */
public class Menu {

    private Long id;
    private String isoCurrency;
    private Long menuVersionNumber;
    private Long virtualRestaurantId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MenuDao myDao;

    private List<MenuSection> menuSections;

    public Menu() {
    }

    public Menu(Long id) {
        this.id = id;
    }

    public Menu(Long id, String isoCurrency, Long menuVersionNumber, Long virtualRestaurantId) {
        this.id = id;
        this.isoCurrency = isoCurrency;
        this.menuVersionNumber = menuVersionNumber;
        this.virtualRestaurantId = virtualRestaurantId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMenuDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIsoCurrency() {
        return isoCurrency;
    }

    public void setIsoCurrency(String isoCurrency) {
        this.isoCurrency = isoCurrency;
    }

    public Long getMenuVersionNumber() {
        return menuVersionNumber;
    }

    public void setMenuVersionNumber(Long menuVersionNumber) {
        this.menuVersionNumber = menuVersionNumber;
    }

    public Long getVirtualRestaurantId() {
        return virtualRestaurantId;
    }

    public void setVirtualRestaurantId(Long virtualRestaurantId) {
        this.virtualRestaurantId = virtualRestaurantId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MenuSection> getMenuSections() {
        if (menuSections == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuSectionDao targetDao = daoSession.getMenuSectionDao();
            List<MenuSection> menuSectionsNew = targetDao._queryMenu_MenuSections(id);
            synchronized (this) {
                if (menuSections == null) {
                    menuSections = menuSectionsNew;
                }
            }
        }
        return menuSections;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMenuSections() {
        menuSections = null;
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
    public void setMenuSections(List<MenuSection> menuSections) {
        this.menuSections = menuSections;
    }

}
