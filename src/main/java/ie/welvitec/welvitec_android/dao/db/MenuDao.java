/*
 * Maps Menu entities to and from the SQLite table MENU for greenDAO's AbstractDao. Static
 * createTable and dropTable manage the schema. The base class calls bindValues to write an entity
 * into a prepared statement, readEntity and readKey to rebuild it from a cursor row, and
 * updateKeyAfterInsert to copy the new row id back. Column order is shared by the Properties
 * ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one) and the cursor offsets, so
 * all four must change together. Menus loaded or inserted here get this DAO's session attached, so
 * their sections can load lazily.
 */
package ie.welvitec.welvitec_android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ie.welvitec.welvitec_android.dao.model.Menu;

/** 
 * DAO for table "MENU".
*/
public class MenuDao extends AbstractDao<Menu, Long> {

    public static final String TABLENAME = "MENU";

    /**
     * Properties of entity Menu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make "_id" the key. Each ordinal here matches the
         * column's position in createTable and its cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsoCurrency = new Property(1, String.class, "isoCurrency", false, "ISO_CURRENCY");
        public final static Property MenuVersionNumber = new Property(2, Long.class, "menuVersionNumber", false, "MENU_VERSION_NUMBER");
        public final static Property VirtualRestaurantId = new Property(3, Long.class, "virtualRestaurantId", false, "VIRTUAL_RESTAURANT_ID");
    };

    private DaoSession daoSession;

    public MenuDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeping the session lets attachEntity hand it to each Menu; with the one-argument
     * constructor the field stays null.
     */
    public MenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'MENU' (...), so an
        // existing table is left as it is instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MENU' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ISO_CURRENCY' TEXT," + // 1: isoCurrency
                "'MENU_VERSION_NUMBER' INTEGER," + // 2: menuVersionNumber
                "'VIRTUAL_RESTAURANT_ID' INTEGER);"); // 3: virtualRestaurantId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MENU'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Menu entity) {
        // Clearing first means any field skipped below because it is null goes in as SQL NULL, not
        // as a value left over from the previous entity bound to this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indexes are one-based, so ordinal 0 binds at index 1. A null id leaves the
            // parameter unbound, and SQLite then assigns the row id.
            stmt.bindLong(1, id);
        }
 
        String isoCurrency = entity.getIsoCurrency();
        if (isoCurrency != null) {
            stmt.bindString(2, isoCurrency);
        }
 
        Long menuVersionNumber = entity.getMenuVersionNumber();
        if (menuVersionNumber != null) {
            stmt.bindLong(3, menuVersionNumber);
        }
 
        Long virtualRestaurantId = entity.getVirtualRestaurantId();
        if (virtualRestaurantId != null) {
            stmt.bindLong(4, virtualRestaurantId);
        }
    }

    @Override
    protected void attachEntity(Menu entity) {
        super.attachEntity(entity);
        // Runs after the base class registers the entity, so an attached Menu can call
        // getMenuSections, delete, update and refresh. A null session makes those calls throw
        // DaoException.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Menu readEntity(Cursor cursor, int offset) {
        Menu entity = new Menu( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // isoCurrency
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // menuVersionNumber
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // virtualRestaurantId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Menu entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsoCurrency(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMenuVersionNumber(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setVirtualRestaurantId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Menu entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the key, so a menu inserted with
        // a null id comes back with its generated id, for example 42, set on it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Menu entity) {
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
    }
