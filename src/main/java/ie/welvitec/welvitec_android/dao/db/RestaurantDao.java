/*
 * Maps Restaurant objects to rows of a 23-column SQLite table for the greenDAO AbstractDao base
 * class, which calls these methods when it stores or loads rows. Each column is known by one
 * ordinal that must agree everywhere: its position in Properties, its place in the CREATE TABLE
 * list, its cursor offset in readKey and both readEntity methods, and its 1-based bind slot in
 * bindValues. Booleans are kept as INTEGER 0/1, and a null field becomes SQL NULL and reads back
 * as null. The id column is the key; after an insert, the new row id is written back into the
 * entity.
 */
package ie.welvitec.welvitec_android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ie.welvitec.welvitec_android.dao.model.Restaurant;

/**
 * DAO for table "RESTAURANT".
 */
public class RestaurantDao extends AbstractDao<Restaurant, Long> {

    /**
     * The same literal is hard-coded in createTable and dropTable rather than read from this
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "RESTAURANT";

    /**
     * Properties of entity Restaurant.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, property name, primary-key flag and
         * column name; only Id passes true for the key flag. Ordinals 0 to 22 must match the
         * column order in createTable and the cursor offsets in readEntity, and each bind slot in
         * bindValues is the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VirtualRestaurantId = new Property(1, Long.class, "virtualRestaurantId", false, "VIRTUAL_RESTAURANT_ID");
        public final static Property PhysicalRestaurantId = new Property(2, Long.class, "physicalRestaurantId", false, "PHYSICAL_RESTAURANT_ID");
        public final static Property VirtualRestaurantName = new Property(3, String.class, "virtualRestaurantName", false, "VIRTUAL_RESTAURANT_NAME");
        public final static Property VirtualRestaurantNameNormalized = new Property(4, String.class, "virtualRestaurantNameNormalized", false, "VIRTUAL_RESTAURANT_NAME_NORMALIZED");
        public final static Property MenuVersionNumber = new Property(5, Long.class, "menuVersionNumber", false, "MENU_VERSION_NUMBER");
        /**
         * Boolean properties such as this one are stored in INTEGER columns, so queries that
         * compare them must use 1 and 0 rather than text values.
         */
        public final static Property Open = new Property(6, Boolean.class, "open", false, "OPEN");
        public final static Property IsoCurrency = new Property(7, String.class, "isoCurrency", false, "ISO_CURRENCY");
        public final static Property DistanceKm = new Property(8, Double.class, "distanceKm", false, "DISTANCE_KM");
        public final static Property UserRating = new Property(9, Double.class, "userRating", false, "USER_RATING");
        public final static Property UserRatingCount = new Property(10, Integer.class, "userRatingCount", false, "USER_RATING_COUNT");
        public final static Property GeneralRating = new Property(11, Double.class, "generalRating", false, "GENERAL_RATING");
        public final static Property GeneralRatingCount = new Property(12, Integer.class, "generalRatingCount", false, "GENERAL_RATING_COUNT");
        public final static Property PhysicalRestaurantName = new Property(13, String.class, "physicalRestaurantName", false, "PHYSICAL_RESTAURANT_NAME");
        public final static Property PhysicalRestaurantNameNormalized = new Property(14, String.class, "physicalRestaurantNameNormalized", false, "PHYSICAL_RESTAURANT_NAME_NORMALIZED");
        public final static Property SkipToThisPhysicalRestaurant = new Property(15, Boolean.class, "skipToThisPhysicalRestaurant", false, "SKIP_TO_THIS_PHYSICAL_RESTAURANT");
        public final static Property UserOutsideDeliveryZone = new Property(16, Boolean.class, "userOutsideDeliveryZone", false, "USER_OUTSIDE_DELIVERY_ZONE");
        public final static Property FreeDelivery = new Property(17, Boolean.class, "freeDelivery", false, "FREE_DELIVERY");
        public final static Property DeliveryNote = new Property(18, String.class, "deliveryNote", false, "DELIVERY_NOTE");
        public final static Property SkipToThisVirtualRestaurant = new Property(19, Boolean.class, "skipToThisVirtualRestaurant", false, "SKIP_TO_THIS_VIRTUAL_RESTAURANT");
        public final static Property IsPickupType = new Property(20, Boolean.class, "isPickupType", false, "IS_PICKUP_TYPE");
        public final static Property RequireCustomerName = new Property(21, Boolean.class, "requireCustomerName", false, "REQUIRE_CUSTOMER_NAME");
        public final static Property DisplayOrder = new Property(22, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
    }

    /**
     * This form passes only the config to the base class; the second form also hands over the
     * DaoSession.
     */
    public RestaurantDao(DaoConfig config) {
        super(config);
    }
    
    public RestaurantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, createTable(db, true) runs "CREATE TABLE IF NOT EXISTS 'RESTAURANT' (...",
        // which does nothing if the table already exists. With false, creating an existing table
        // makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RESTAURANT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VIRTUAL_RESTAURANT_ID' INTEGER," + // 1: virtualRestaurantId
                "'PHYSICAL_RESTAURANT_ID' INTEGER," + // 2: physicalRestaurantId
                "'VIRTUAL_RESTAURANT_NAME' TEXT," + // 3: virtualRestaurantName
                "'VIRTUAL_RESTAURANT_NAME_NORMALIZED' TEXT," + // 4: virtualRestaurantNameNormalized
                "'MENU_VERSION_NUMBER' INTEGER," + // 5: menuVersionNumber
                "'OPEN' INTEGER," + // 6: open
                "'ISO_CURRENCY' TEXT," + // 7: isoCurrency
                "'DISTANCE_KM' REAL," + // 8: distanceKm
                "'USER_RATING' REAL," + // 9: userRating
                "'USER_RATING_COUNT' INTEGER," + // 10: userRatingCount
                "'GENERAL_RATING' REAL," + // 11: generalRating
                "'GENERAL_RATING_COUNT' INTEGER," + // 12: generalRatingCount
                "'PHYSICAL_RESTAURANT_NAME' TEXT," + // 13: physicalRestaurantName
                "'PHYSICAL_RESTAURANT_NAME_NORMALIZED' TEXT," + // 14: physicalRestaurantNameNormalized
                "'SKIP_TO_THIS_PHYSICAL_RESTAURANT' INTEGER," + // 15: skipToThisPhysicalRestaurant
                "'USER_OUTSIDE_DELIVERY_ZONE' INTEGER," + // 16: userOutsideDeliveryZone
                "'FREE_DELIVERY' INTEGER," + // 17: freeDelivery
                "'DELIVERY_NOTE' TEXT," + // 18: deliveryNote
                "'SKIP_TO_THIS_VIRTUAL_RESTAURANT' INTEGER," + // 19: skipToThisVirtualRestaurant
                "'IS_PICKUP_TYPE' INTEGER," + // 20: isPickupType
                "'REQUIRE_CUSTOMER_NAME' INTEGER," + // 21: requireCustomerName
                "'DISPLAY_ORDER' INTEGER);"); // 22: displayOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException; with
        // true, the call does nothing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RESTAURANT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Restaurant entity) {
        // Clearing first resets every slot to NULL, so each field skipped below for being null is
        // stored as NULL. Without this step, a reused statement would keep the previous entity's
        // value in that slot.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so SQLite picks the row id, and updateKeyAfterInsert then
        // copies it back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long virtualRestaurantId = entity.getVirtualRestaurantId();
        if (virtualRestaurantId != null) {
            stmt.bindLong(2, virtualRestaurantId);
        }
 
        Long physicalRestaurantId = entity.getPhysicalRestaurantId();
        if (physicalRestaurantId != null) {
            stmt.bindLong(3, physicalRestaurantId);
        }
 
        String virtualRestaurantName = entity.getVirtualRestaurantName();
        if (virtualRestaurantName != null) {
            stmt.bindString(4, virtualRestaurantName);
        }
 
        String virtualRestaurantNameNormalized = entity.getVirtualRestaurantNameNormalized();
        if (virtualRestaurantNameNormalized != null) {
            stmt.bindString(5, virtualRestaurantNameNormalized);
        }
 
        Long menuVersionNumber = entity.getMenuVersionNumber();
        if (menuVersionNumber != null) {
            stmt.bindLong(6, menuVersionNumber);
        }
 
        Boolean open = entity.getOpen();
        if (open != null) {
            // Booleans are written as 1 or 0. For example, open = false binds 0 to slot 7, while
            // open = null leaves the slot NULL, so the three states stay distinct.
            stmt.bindLong(7, open ? 1L: 0L);
        }
 
        String isoCurrency = entity.getIsoCurrency();
        if (isoCurrency != null) {
            stmt.bindString(8, isoCurrency);
        }
 
        Double distanceKm = entity.getDistanceKm();
        if (distanceKm != null) {
            stmt.bindDouble(9, distanceKm);
        }
 
        Double userRating = entity.getUserRating();
        if (userRating != null) {
            stmt.bindDouble(10, userRating);
        }
 
        Integer userRatingCount = entity.getUserRatingCount();
        if (userRatingCount != null) {
            // The Integer value is widened to long for bindLong, because SQLiteStatement has no
            // int binder; readEntity narrows it back with getInt.
            stmt.bindLong(11, userRatingCount);
        }
 
        Double generalRating = entity.getGeneralRating();
        if (generalRating != null) {
            stmt.bindDouble(12, generalRating);
        }
 
        Integer generalRatingCount = entity.getGeneralRatingCount();
        if (generalRatingCount != null) {
            stmt.bindLong(13, generalRatingCount);
        }
 
        String physicalRestaurantName = entity.getPhysicalRestaurantName();
        if (physicalRestaurantName != null) {
            stmt.bindString(14, physicalRestaurantName);
        }
 
        String physicalRestaurantNameNormalized = entity.getPhysicalRestaurantNameNormalized();
        if (physicalRestaurantNameNormalized != null) {
            stmt.bindString(15, physicalRestaurantNameNormalized);
        }
 
        Boolean skipToThisPhysicalRestaurant = entity.getSkipToThisPhysicalRestaurant();
        if (skipToThisPhysicalRestaurant != null) {
            stmt.bindLong(16, skipToThisPhysicalRestaurant ? 1L: 0L);
        }
 
        Boolean userOutsideDeliveryZone = entity.getUserOutsideDeliveryZone();
        if (userOutsideDeliveryZone != null) {
            stmt.bindLong(17, userOutsideDeliveryZone ? 1L: 0L);
        }
 
        Boolean freeDelivery = entity.getFreeDelivery();
        if (freeDelivery != null) {
            stmt.bindLong(18, freeDelivery ? 1L: 0L);
        }
 
        String deliveryNote = entity.getDeliveryNote();
        if (deliveryNote != null) {
            stmt.bindString(19, deliveryNote);
        }
 
        Boolean skipToThisVirtualRestaurant = entity.getSkipToThisVirtualRestaurant();
        if (skipToThisVirtualRestaurant != null) {
            stmt.bindLong(20, skipToThisVirtualRestaurant ? 1L: 0L);
        }
 
        Boolean isPickupType = entity.getIsPickupType();
        if (isPickupType != null) {
            stmt.bindLong(21, isPickupType ? 1L: 0L);
        }
 
        Boolean requireCustomerName = entity.getRequireCustomerName();
        if (requireCustomerName != null) {
            stmt.bindLong(22, requireCustomerName ? 1L: 0L);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            // Slot 23 is the last one and holds ordinal 22, the final column in createTable;
            // adding a column means extending the schema, Properties, this method and both
            // readEntity methods in the same order.
            stmt.bindLong(23, displayOrder);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Restaurant readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the 23-argument constructor, so the arguments must follow
        // the column order exactly. A swapped pair of the same type, such as two String columns,
        // would compile but load values into the wrong fields.
        Restaurant entity = new Restaurant(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // virtualRestaurantId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // physicalRestaurantId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // virtualRestaurantName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // virtualRestaurantNameNormalized
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // menuVersionNumber
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // open
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isoCurrency
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // distanceKm
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // userRating
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // userRatingCount
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // generalRating
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // generalRatingCount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // physicalRestaurantName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // physicalRestaurantNameNormalized
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // skipToThisPhysicalRestaurant
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // userOutsideDeliveryZone
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // freeDelivery
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // deliveryNote
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // skipToThisVirtualRestaurant
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // isPickupType
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // requireCustomerName
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22) // displayOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Restaurant entity, int offset) {
        // Fills an existing object in place rather than building a new one. Every field is set,
        // including to null when the column is NULL, so any unsaved change to the object is lost.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVirtualRestaurantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPhysicalRestaurantId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setVirtualRestaurantName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVirtualRestaurantNameNormalized(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMenuVersionNumber(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setOpen(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsoCurrency(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDistanceKm(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setUserRating(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setUserRatingCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setGeneralRating(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setGeneralRatingCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setPhysicalRestaurantName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPhysicalRestaurantNameNormalized(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSkipToThisPhysicalRestaurant(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setUserOutsideDeliveryZone(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setFreeDelivery(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setDeliveryNote(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSkipToThisVirtualRestaurant(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setIsPickupType(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setRequireCustomerName(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setDisplayOrder(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Restaurant entity, long rowId) {
        // The rowId that SQLite assigned is stored as the entity's id and returned as the key, so
        // the entity can be updated or deleted by key after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Restaurant entity) {
        // A null entity gives a null key instead of throwing, and an entity that has never been
        // inserted also gives null through its null id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that Restaurant objects can be changed after they
        // are created, which is what updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}
