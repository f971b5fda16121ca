/*
 * Entity for an option group attached to a section item. It carries selection limits, a display
 * order, a minimum price and a flag for deletion. Once greenDAO calls __setDaoSession, the entity
 * can load its option elements lazily and delete, update or refresh itself through its own DAO.
 * Before that, those calls throw DaoException. The loaded element list is cached until it is reset
 * or replaced. Lookups by element id search only that cache. Equality depends on the id alone.
 */
package ie.welvitec.welvitec_android.dao.model;

import android.support.annotation.Nullable;

import de.greenrobot.dao.DaoException;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.ItemOptionDao;
import ie.welvitec.welvitec_android.dao.db.OptionElementDao;

import java.util.List;

public class ItemOption {

    private Long id;
    private String name;
    private Boolean masterOptionSet;
    private Integer displayOrder;
    private Integer minSelectCount;
    private Integer maxSelectCount;
    private Boolean deleted;
    private Double minPrice;
    /**
     * Foreign key to the owning section item.
     */
    private Long sectionItemId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ItemOptionDao myDao;

    /**
     * Cache for the to-many relation; null means not loaded yet, and the next getOptionElements
     * call queries it.
     */
    private List<OptionElement> optionElements;

    public ItemOption() {
    }

    public ItemOption(Long id) {
        this.id = id;
    }

    public ItemOption(Long id, String name, Boolean masterOptionSet, Integer displayOrder, Integer minSelectCount, Integer maxSelectCount, Boolean deleted, Double minPrice, Long sectionItemId) {
        this.id = id;
        this.name = name;
        this.masterOptionSet = masterOptionSet;
        this.displayOrder = displayOrder;
        this.minSelectCount = minSelectCount;
        this.maxSelectCount = maxSelectCount;
        this.deleted = deleted;
        this.minPrice = minPrice;
        this.sectionItemId = sectionItemId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session detaches the entity, which clears myDao too, so delete, update
        // and refresh will throw afterwards.
        myDao = daoSession != null ? daoSession.getItemOptionDao() : null;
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

    public Boolean getMasterOptionSet() {
        return masterOptionSet;
    }

    public void setMasterOptionSet(Boolean masterOptionSet) {
        this.masterOptionSet = masterOptionSet;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Integer getMinSelectCount() {
        return minSelectCount;
    }

    public void setMinSelectCount(Integer minSelectCount) {
        this.minSelectCount = minSelectCount;
    }

    public Integer getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(Integer maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Double minPrice) {
        this.minPrice = minPrice;
    }

    public Long getSectionItemId() {
        return sectionItemId;
    }

    public void setSectionItemId(Long sectionItemId) {
        this.sectionItemId = sectionItemId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OptionElement> getOptionElements() {
        if (optionElements == null) {
            // The session is checked only when the list still needs loading, so a list that is
            // already cached, or was set by hand, is returned even when the entity is detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OptionElementDao targetDao = daoSession.getOptionElementDao();
            // The query runs outside the lock, so two threads may both query; the check inside the
            // lock keeps whichever result was stored first, and both callers return that list.
            List<OptionElement> optionElementsNew = targetDao._queryItemOption_OptionElements(id);
            synchronized (this) {
                if (optionElements == null) {
                    optionElements = optionElementsNew;
                }
            }
        }
        return optionElements;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOptionElements() {
        // Synchronized with the lazy load, so a reset cannot interleave with the assignment there.
        optionElements = null;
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

    public void setOptionElements(List<OptionElement> optionElements) {
        // Replaces the cache directly, with no query and no write to the database; passing null
        // makes the next getOptionElements reload from the database.
        this.optionElements = optionElements;
    }

    @Nullable
    public OptionElement findOptionElementBy(@Nullable Long findId) {

        // A null id matches nothing, so the method returns at once and no element with a null id
        // can be found.
        if (findId == null) {
            return null;
        }

        // Searches only the cached list and never triggers a load, so before the relation has been
        // loaded or set it returns null. Example: with the cache holding elements with ids 4 and
        // 7, findOptionElementBy(7L) returns the second one.
        if (optionElements != null) {
            for (OptionElement optionElement : optionElements) {
                if (findId.equals(optionElement.getId())) {
                    return optionElement;
                }
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ItemOption)) {
            return false;
        } else {
            ItemOption that = (ItemOption) other;
            // Only the id is compared, so two instances for the same row are equal even if other
            // fields differ; this instance's id must be set.
            return this.id.equals(that.id);
        }
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode usable on unsaved entities.
        return id != null ? id.hashCode() : 0;
    }

}
