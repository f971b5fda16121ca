/*
 * Persists MenuSection rows in table MENU_SECTION through greenDAO and answers the lookup of all
 * sections that belong to one menu. Writing goes through bindValues and reading through the two
 * readEntity forms, both in the same column order as Properties and createTable. The three Boolean
 * fields are stored as INTEGER 1 or 0. _queryMenu_MenuSections builds one parameterised query on
 * its first call and reuses it after that; Menu.getMenuSections calls it and caches the list it
 * returns. Attached sections receive this DAO's session.
 */
package ie.welvitec.welvitec_android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import ie.welvitec.welvitec_android.dao.model.MenuSection;

import java.util.List;

/** 
 * DAO for table "MENU_SECTION".
*/
public class MenuSectionDao extends AbstractDao<MenuSection, Long> {

    public static final String TABLENAME = "MENU_SECTION";

    /**
     * Properties of entity MenuSection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property DisplayOrder = new Property(3, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
        public final static Property Available = new Property(4, Boolean.class, "available", false, "AVAILABLE");
        public final static Property Deleted = new Property(5, Boolean.class, "deleted", false, "DELETED");
        public final static Property HiddenFromUsers = new Property(6, Boolean.class, "hiddenFromUsers", false, "HIDDEN_FROM_USERS");
        /**
         * MenuId holds the owning Menu's id and is the column the section lookup filters on.
         */
        public final static Property MenuId = new Property(7, Long.class, "menuId", false, "MENU_ID");
    };

    private DaoSession daoSession;

    /**
     * Built lazily in _queryMenu_MenuSections and shared by all threads; each thread takes its own
     * copy before it sets the parameter.
     */
    private Query<MenuSection> menu_MenuSectionsQuery;

    public MenuSectionDao(DaoConfig config) {
        super(config);
    }
    
    public MenuSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MENU_SECTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'DESCRIPTION' TEXT," + // 2: description
                "'DISPLAY_ORDER' INTEGER," + // 3: displayOrder
                "'AVAILABLE' INTEGER," + // 4: available
                "'DELETED' INTEGER," + // 5: deleted
                "'HIDDEN_FROM_USERS' INTEGER," + // 6: hiddenFromUsers
                "'MENU_ID' INTEGER);"); // 7: menuId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MENU_SECTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MenuSection entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            stmt.bindLong(4, displayOrder);
        }
 
        Boolean available = entity.getAvailable();
        if (available != null) {
            // Booleans are written as 1L for true and 0L for false, and readEntity turns any
            // nonzero value back into true. A null Boolean stays unbound and so is stored as NULL.
            stmt.bindLong(5, available ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted ? 1L: 0L);
        }
 
        Boolean hiddenFromUsers = entity.getHiddenFromUsers();
        if (hiddenFromUsers != null) {
            stmt.bindLong(7, hiddenFromUsers ? 1L: 0L);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(8, menuId);
        }
    }

    @Override
    protected void attachEntity(MenuSection entity) {
        super.attachEntity(entity);
        // Hands this DAO's session to each section after the base class has registered it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MenuSection readEntity(Cursor cursor, int offset) {
        MenuSection entity = new MenuSection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // displayOrder
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // available
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // deleted
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // hiddenFromUsers
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // menuId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MenuSection entity, int offset) {
        // Overwrites every field of an existing instance from the row, setting null where a column
        // is NULL, so stale values do not survive a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAvailable(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setDeleted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setHiddenFromUsers(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setMenuId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MenuSection entity, long rowId) {
        // A section inserted with a null id gets the SQLite row id, for example 7, written back,
        // so later updates and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MenuSection entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "menuSections" to-many relationship of Menu. */
    public List<MenuSection> _queryMenu_MenuSections(Long menuId) {
        // Locking on the DAO ensures only one thread builds the shared query; otherwise two
        // callers racing on first use could both build and assign it.
        synchronized (this) {
            if (menu_MenuSectionsQuery == null) {
                QueryBuilder<MenuSection> queryBuilder = queryBuilder();
                // eq(null) only reserves the single parameter slot. The real menu id is supplied
                // on each call through setParameter(0, ...).
                queryBuilder.where(Properties.MenuId.eq(null));
                menu_MenuSectionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting its
        // parameter cannot change a query that another thread is running.
        Query<MenuSection> query = menu_MenuSectionsQuery.forCurrentThread();
        query.setParameter(0, menuId);
        // Runs the query at once and returns the matching sections as a list; a menu with no
        // sections yields an empty list.
        return query.list();
    }
}
