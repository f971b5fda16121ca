/*
 * Maps AdminUrl entities to rows of the ADMIN_URL SQLite table through greenDAO's AbstractDao,
 * which drives these hooks for insert, load and update. Each column has the same position in three
 * places: the Property ordinal, the cursor offset, and the statement index minus one. Nulls are
 * left unbound and stored as NULL, and Booleans are stored as INTEGER 1 or 0. The _id key comes
 * back from the row id after an insert.
 */
package ie.welvitec.welvitec_android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ie.welvitec.welvitec_android.dao.model.AdminUrl;

/** 
 * DAO for table "ADMIN_URL".
*/
public class AdminUrlDao extends AbstractDao<AdminUrl, Long> {

    public static final String TABLENAME = "ADMIN_URL";

    /**
     * Properties of entity AdminUrl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the offsets read in
         * readEntity. Id is the primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UrlName = new Property(1, String.class, "urlName", false, "URL_NAME");
        /**
         * The property and column names are used exactly as spelled; renaming either one breaks
         * existing tables and queries.
         */
        public final static Property FlagCurrnetUrl = new Property(2, Boolean.class, "flagCurrnetUrl", false, "FLAG_CURRNET_URL");
    };

    public AdminUrlDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor receives the session, which AbstractDao uses for entity caching.
     */
    public AdminUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'ADMIN_URL', so
        // calling it again on an existing table is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, INTEGER PRIMARY KEY makes _id an alias of the row id, so a row inserted
        // without an id gets one automatically.
        db.execSQL("CREATE TABLE " + constraint + "'ADMIN_URL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'URL_NAME' TEXT," + // 1: urlName
                "'FLAG_CURRNET_URL' INTEGER);"); // 2: flagCurrnetUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADMIN_URL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AdminUrl entity) {
        // Statements are reused, so the old bindings are cleared first; otherwise a null field
        // would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String urlName = entity.getUrlName();
        if (urlName != null) {
            stmt.bindString(2, urlName);
        }
 
        Boolean flagCurrnetUrl = entity.getFlagCurrnetUrl();
        if (flagCurrnetUrl != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(3, flagCurrnetUrl ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from inside a wider row, such as a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdminUrl readEntity(Cursor cursor, int offset) {
        AdminUrl entity = new AdminUrl( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // urlName
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // flagCurrnetUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdminUrl entity, int offset) {
        // Refills an existing entity in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrlName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFlagCurrnetUrl(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AdminUrl entity, long rowId) {
        // Because _id aliases the row id, the insert's row id is the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdminUrl entity) {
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
        // true lets the DAO run UPDATE on rows it has loaded.
        return true;
    }
    }
