/*
 * Maps ItemOption objects to rows of the ITEM_OPTION table and back for greenDAO. Properties fixes
 * the column order, and that order is shared by createTable's column list, the 1-based slots
 * written by bindValues and the cursor offsets read by both readEntity methods, so all four must
 * change together. On insert, the entity takes the row id that SQLite assigns as its key, and
 * loaded entities get the session attached so their relations can be resolved. A cached query
 * serves the list of options that belong to one section item.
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

import ie.welvitec.welvitec_android.dao.model.ItemOption;

import java.util.List;

/** 
 * DAO for table "ITEM_OPTION".
*/
public class ItemOptionDao extends AbstractDao<ItemOption, Long> {

    public static final String TABLENAME = "ITEM_OPTION";

    /**
     * Properties of entity ItemOption.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's index counted from 0; Id is the primary key and maps
         * to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property MasterOptionSet = new Property(2, Boolean.class, "masterOptionSet", false, "MASTER_OPTION_SET");
        public final static Property DisplayOrder = new Property(3, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
        public final static Property MinSelectCount = new Property(4, Integer.class, "minSelectCount", false, "MIN_SELECT_COUNT");
        public final static Property MaxSelectCount = new Property(5, Integer.class, "maxSelectCount", false, "MAX_SELECT_COUNT");
        public final static Property Deleted = new Property(6, Boolean.class, "deleted", false, "DELETED");
        public final static Property MinPrice = new Property(7, Double.class, "minPrice", false, "MIN_PRICE");
        public final static Property SectionItemId = new Property(8, Long.class, "sectionItemId", false, "SECTION_ITEM_ID");
    };

    /**
     * This stays null when the DAO is built through the one-argument constructor, and attached
     * entities then receive a null session.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then reused; its creation is guarded by this DAO's lock.
     */
    private Query<ItemOption> sectionItem_ItemOptionsQuery;

    public ItemOptionDao(DaoConfig config) {
        super(config);
    }
    
    public ItemOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets the table creation run against a database that already has this table
        // without raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column becomes an alias of SQLite's rowid, so an insert with no
        // id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'ITEM_OPTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'MASTER_OPTION_SET' INTEGER," + // 2: masterOptionSet
                "'DISPLAY_ORDER' INTEGER," + // 3: displayOrder
                "'MIN_SELECT_COUNT' INTEGER," + // 4: minSelectCount
                "'MAX_SELECT_COUNT' INTEGER," + // 5: maxSelectCount
                "'DELETED' INTEGER," + // 6: deleted
                "'MIN_PRICE' REAL," + // 7: minPrice
                "'SECTION_ITEM_ID' INTEGER);"); // 8: sectionItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ITEM_OPTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ItemOption entity) {
        // Statements are reused between entities. Clearing first means that a null field below
        // leaves its slot as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement slots count from 1 while Properties count from 0, so column n binds at
            // slot n + 1: id goes to slot 1 and sectionItemId to slot 9.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Boolean masterOptionSet = entity.getMasterOptionSet();
        if (masterOptionSet != null) {
            // Booleans are stored as 1 or 0 in an INTEGER column, and any non-zero value reads
            // back as true.
            stmt.bindLong(3, masterOptionSet ? 1L: 0L);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            stmt.bindLong(4, displayOrder);
        }
 
        Integer minSelectCount = entity.getMinSelectCount();
        if (minSelectCount != null) {
            stmt.bindLong(5, minSelectCount);
        }
 
        Integer maxSelectCount = entity.getMaxSelectCount();
        if (maxSelectCount != null) {
            stmt.bindLong(6, maxSelectCount);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(7, deleted ? 1L: 0L);
        }
 
        Double minPrice = entity.getMinPrice();
        if (minPrice != null) {
            stmt.bindDouble(8, minPrice);
        }
 
        Long sectionItemId = entity.getSectionItemId();
        if (sectionItemId != null) {
            stmt.bindLong(9, sectionItemId);
        }
    }

    @Override
    protected void attachEntity(ItemOption entity) {
        super.attachEntity(entity);
        // Gives the loaded or inserted entity the session it needs to fetch its related objects
        // later.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same code works
        // when they follow other columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ItemOption readEntity(Cursor cursor, int offset) {
        ItemOption entity = new ItemOption( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // masterOptionSet
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // displayOrder
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // minSelectCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // maxSelectCount
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // deleted
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // minPrice
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // sectionItemId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ItemOption entity, int offset) {
        // Overwrites every field of an existing object in place, and sets to null each field whose
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMasterOptionSet(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setDisplayOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMinSelectCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMaxSelectCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDeleted(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setMinPrice(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setSectionItemId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ItemOption entity, long rowId) {
        // rowId is the value SQLite returned for the insert, and because _id aliases the rowid it
        // is the new primary key. It is written back so the entity can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ItemOption entity) {
        // A null entity gives a null key rather than an exception, and an entity that has not yet
        // been inserted may also return null here.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update() write changes to existing rows of this table.
        return true;
    }
    
    /** Internal query to resolve the "itemOptions" to-many relationship of SectionItem. */
    public List<ItemOption> _querySectionItem_ItemOptions(Long sectionItemId) {
        synchronized (this) {
            if (sectionItem_ItemOptionsQuery == null) {
                QueryBuilder<ItemOption> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, and it is replaced on every call
                // before the query runs.
                queryBuilder.where(Properties.SectionItemId.eq(null));
                sectionItem_ItemOptionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the shared query, so setting the
        // parameter here does not disturb another thread running it at the same time.
        Query<ItemOption> query = sectionItem_ItemOptionsQuery.forCurrentThread();
        query.setParameter(0, sectionItemId);
        // Returns every row whose SECTION_ITEM_ID equals the given id, including rows marked
        // deleted, in no specified order.
        return query.list();
    }

}
