/*
 * Maps CuisineType entities to the two-column CUISINE_TYPE table through greenDAO's AbstractDao,
 * which calls these hooks for inserts, loads and updates. Column positions agree across the
 * Property ordinals, the cursor offsets and the 1-based statement indexes. Null fields are not
 * bound, so they are stored as NULL, and a row id assigned on insert becomes the entity's id.
 */
package ie.welvitec.welvitec_android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ie.welvitec.welvitec_android.dao.model.CuisineType;

/** 
 * DAO for table "CUISINE_TYPE".
*/
public class CuisineTypeDao extends AbstractDao<CuisineType, Long> {

    public static final String TABLENAME = "CUISINE_TYPE";

    /**
     * Properties of entity CuisineType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key and ordinal 1 is NAME, the same order as in createTable
         * and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    };

    public CuisineTypeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session-aware constructor lets AbstractDao use the session's identity scope.
     */
    public CuisineTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, with ifNotExists false, running this on a database that already has the
        // table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared as INTEGER PRIMARY KEY aliases SQLite's row id, so an unset id is filled in
        // on insert.
        db.execSQL("CREATE TABLE " + constraint + "'CUISINE_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CUISINE_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CuisineType entity) {
        // Clearing first matters because the statement is reused; a null name would otherwise keep
        // the last bound name.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            // Statement index 2 is one above the Name property's ordinal.
            stmt.bindString(2, name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset within the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CuisineType readEntity(Cursor cursor, int offset) {
        // A NULL in either column gives a null field rather than 0 or an empty string.
        CuisineType entity = new CuisineType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CuisineType entity, int offset) {
        // Overwrites both fields of an entity that is already loaded.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CuisineType entity, long rowId) {
        // The insert's row id is written back so the entity can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CuisineType entity) {
        // Returns null for a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Loaded cuisine types may be written back with UPDATE.
        return true;
    }
    }
