/*
 * Maps Favorites entities to the FAVORITES table through greenDAO's AbstractDao. Each row holds
 * its own _id and the id of one section item. AbstractDao calls these hooks to bind statements,
 * read rows and write back the generated key. Both columns are INTEGER, and a null field is stored
 * as NULL because it is never bound.
 */
package ie.welvitec.welvitec_android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ie.welvitec.welvitec_android.dao.model.Favorites;

/** 
 * DAO for table "FAVORITES".
*/
public class FavoritesDao extends AbstractDao<Favorites, Long> {

    public static final String TABLENAME = "FAVORITES";

    /**
     * Properties of entity Favorites.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key and ordinal 1 is SECTION_ITEM_ID, the same order used
         * by createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared without UNIQUE, so the table itself does not stop two rows from holding the
         * same section item id.
         */
        public final static Property SectionItemId = new Property(1, Long.class, "sectionItemId", false, "SECTION_ITEM_ID");
    };

    public FavoritesDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session passed here is what AbstractDao uses for caching and entity attachment.
     */
    public FavoritesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so repeated creation is harmless only with
        // ifNotExists true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's row id alias, so a row inserted without an id
        // still gets one.
        db.execSQL("CREATE TABLE " + constraint + "'FAVORITES' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SECTION_ITEM_ID' INTEGER);"); // 1: sectionItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FAVORITES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Favorites entity) {
        // Bindings are cleared on each call because the statement is reused across entities.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long sectionItemId = entity.getSectionItemId();
        if (sectionItemId != null) {
            // Statement index 2 holds the section item id; it is skipped when that id is null.
            stmt.bindLong(2, sectionItemId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Favorites readEntity(Cursor cursor, int offset) {
        // NULL columns become null Longs, not 0.
        Favorites entity = new Favorites( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // sectionItemId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Favorites entity, int offset) {
        // Refreshes an existing entity from the current cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSectionItemId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Favorites entity, long rowId) {
        // The new row id is stored as the key so later deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Favorites entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows UPDATE statements for favorites that have already been loaded.
        return true;
    }
    }
