/*
 * Ties together the table definitions of all eleven entity DAOs. Static helpers create or drop
 * every table, and the open helpers hook those into SQLiteOpenHelper's create and upgrade
 * callbacks. An instance registers each DAO class against an open database, so that sessions can
 * be made from the collected configurations. SQLiteOpenHelper compares SCHEMA_VERSION with the
 * stored database version to decide whether onUpgrade runs.
 */
package ie.welvitec.welvitec_android.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 20): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * When a table definition changes, this number must rise so that databases stored with an
     * older number go through onUpgrade on their next open.
     */
    public static final int SCHEMA_VERSION = 20;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CuisineTypeDao.createTable(db, ifNotExists);
        RestaurantDetailsDao.createTable(db, ifNotExists);
        RestaurantDao.createTable(db, ifNotExists);
        RestaurantToCuisineDao.createTable(db, ifNotExists);
        OptionElementDao.createTable(db, ifNotExists);
        ItemOptionDao.createTable(db, ifNotExists);
        SectionItemDao.createTable(db, ifNotExists);
        MenuSectionDao.createTable(db, ifNotExists);
        MenuDao.createTable(db, ifNotExists);
        AdminUrlDao.createTable(db, ifNotExists);
        FavoritesDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CuisineTypeDao.dropTable(db, ifExists);
        RestaurantDetailsDao.dropTable(db, ifExists);
        RestaurantDao.dropTable(db, ifExists);
        RestaurantToCuisineDao.dropTable(db, ifExists);
        OptionElementDao.dropTable(db, ifExists);
        ItemOptionDao.dropTable(db, ifExists);
        SectionItemDao.dropTable(db, ifExists);
        MenuSectionDao.dropTable(db, ifExists);
        MenuDao.dropTable(db, ifExists);
        AdminUrlDao.dropTable(db, ifExists);
        FavoritesDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade to subclasses, so each subclass decides how to migrate. onCreate builds
     * tables without IF NOT EXISTS because SQLiteOpenHelper calls it only for a database with no
     * stored version.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is lost here. The IF EXISTS form keeps the drop from failing on a
            // table that the older schema did not have.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registered class gets its configuration built into daoConfigMap. A DAO left out here
     * would make DaoSession's lookup for it return null.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CuisineTypeDao.class);
        registerDaoClass(RestaurantDetailsDao.class);
        registerDaoClass(RestaurantDao.class);
        registerDaoClass(RestaurantToCuisineDao.class);
        registerDaoClass(OptionElementDao.class);
        registerDaoClass(ItemOptionDao.class);
        registerDaoClass(SectionItemDao.class);
        registerDaoClass(MenuSectionDao.class);
        registerDaoClass(MenuDao.class);
        registerDaoClass(AdminUrlDao.class);
        registerDaoClass(FavoritesDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope gives each session its own identity cache, so loading the same key twice
        // within that session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
