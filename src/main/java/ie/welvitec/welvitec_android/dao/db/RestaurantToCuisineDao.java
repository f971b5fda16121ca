/*
 * Stores rows of table RESTAURANT_TO_CUISINE, each holding a cuisine id together with a virtual
 * and a physical restaurant id, through greenDAO's AbstractDao. All four columns are INTEGER and
 * none is declared NOT NULL. bindValues, both readEntity forms and Properties share one column
 * order. No relation query or session handling lives here; the Properties constants can be given
 * to queryBuilder conditions.
 */
package ie.welvitec.welvitec_android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ie.welvitec.welvitec_android.dao.model.RestaurantToCuisine;

/** 
 * DAO for table "RESTAURANT_TO_CUISINE".
*/
public class RestaurantToCuisineDao extends AbstractDao<RestaurantToCuisine, Long> {

    public static final String TABLENAME = "RESTAURANT_TO_CUISINE";

    /**
     * Properties of entity RestaurantToCuisine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VirtualRestaurantId = new Property(1, Long.class, "virtualRestaurantId", false, "VIRTUAL_RESTAURANT_ID");
        public final static Property PhysicalRestaurantId = new Property(2, Long.class, "physicalRestaurantId", false, "PHYSICAL_RESTAURANT_ID");
        public final static Property CuisineId = new Property(3, Long.class, "cuisineId", false, "CUISINE_ID");
    };

    public RestaurantToCuisineDao(DaoConfig config) {
        super(config);
    }
    
    public RestaurantToCuisineDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class, so entities of this type never receive one.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS 'RESTAURANT_TO_CUISINE', which leaves an existing
        // table and its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RESTAURANT_TO_CUISINE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VIRTUAL_RESTAURANT_ID' INTEGER," + // 1: virtualRestaurantId
                "'PHYSICAL_RESTAURANT_ID' INTEGER," + // 2: physicalRestaurantId
                "'CUISINE_ID' INTEGER);"); // 3: cuisineId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQLite error; true
        // turns that case into a no-op. A drop removes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RESTAURANT_TO_CUISINE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RestaurantToCuisine entity) {
        // Resets all four parameters so that a null field in this entity is inserted as NULL
        // rather than carrying over the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long virtualRestaurantId = entity.getVirtualRestaurantId();
        if (virtualRestaurantId != null) {
            // A null restaurant or cuisine id is skipped here and ends up as NULL in its column,
            // never as 0.
            stmt.bindLong(2, virtualRestaurantId);
        }
 
        Long physicalRestaurantId = entity.getPhysicalRestaurantId();
        if (physicalRestaurantId != null) {
            stmt.bindLong(3, physicalRestaurantId);
        }
 
        Long cuisineId = entity.getCuisineId();
        if (cuisineId != null) {
            stmt.bindLong(4, cuisineId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset; a NULL there returns null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RestaurantToCuisine readEntity(Cursor cursor, int offset) {
        RestaurantToCuisine entity = new RestaurantToCuisine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // virtualRestaurantId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // physicalRestaurantId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // cuisineId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RestaurantToCuisine entity, int offset) {
        // Overwrites each field of the given instance, setting null for NULL columns, in the same
        // offset order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVirtualRestaurantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPhysicalRestaurantId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCuisineId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RestaurantToCuisine entity, long rowId) {
        // Lets a row inserted with a null id take the SQLite row id, for example 3, which is both
        // set on the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RestaurantToCuisine entity) {
        // A null entity gives a null key instead of throwing.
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
