/*
 * Maps RestaurantDetails objects to rows of the RESTAURANT_DETAILS SQLite table through the
 * greenDAO AbstractDao base class. The nested Properties constants, the CREATE TABLE column list,
 * the 1-based statement bind indices and the 0-based cursor offsets all follow one shared column
 * order: property ordinal N is column N, bind index N+1 and cursor position offset+N. bindValues
 * turns an entity into statement parameters for writes, and the two readEntity methods turn a
 * cursor row back into an entity. Each Java null is stored as SQL NULL and read back as null, and
 * each Boolean is stored as an INTEGER 0 or 1. After an insert, updateKeyAfterInsert copies the
 * row id back into the entity so that getKey can find it again.
 */
package ie.welvitec.welvitec_android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;

/** 
 * DAO for table "RESTAURANT_DETAILS".
*/
public class RestaurantDetailsDao extends AbstractDao<RestaurantDetails, Long> {

    /**
     * This is the same table name that createTable and dropTable spell out in their own SQL
     * strings, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "RESTAURANT_DETAILS";

    /**
     * Properties of entity RestaurantDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property whose primary-key flag is true, and it maps to the "_id" column
         * rather than to an upper-case name like the others; ordinal 0 is why readKey and both
         * readEntity methods look for it at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Every ordinal from here to the last one must stay in step with the column order in
         * createTable; for example, VirtualRestaurantId has ordinal 1, is bound at statement index
         * 2 and is read at cursor position offset + 1.
         */
        public final static Property VirtualRestaurantId = new Property(1, Long.class, "virtualRestaurantId", false, "VIRTUAL_RESTAURANT_ID");
        public final static Property PhysicalRestaurantId = new Property(2, Long.class, "physicalRestaurantId", false, "PHYSICAL_RESTAURANT_ID");
        public final static Property DeliveryType = new Property(3, Integer.class, "deliveryType", false, "DELIVERY_TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property MinOrder = new Property(5, Double.class, "minOrder", false, "MIN_ORDER");
        public final static Property PhoneNumber = new Property(6, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property DisplayPhoneNumber = new Property(7, String.class, "displayPhoneNumber", false, "DISPLAY_PHONE_NUMBER");
        /**
         * Boolean properties such as this one have no boolean column type behind them: they live
         * in INTEGER columns as 0 or 1 and are converted in bindValues and readEntity.
         */
        public final static Property Open = new Property(8, Boolean.class, "open", false, "OPEN");
        public final static Property OpenTimeHour = new Property(9, Integer.class, "openTimeHour", false, "OPEN_TIME_HOUR");
        public final static Property OpenTimeMinute = new Property(10, Integer.class, "openTimeMinute", false, "OPEN_TIME_MINUTE");
        public final static Property OpenTimeMessage = new Property(11, String.class, "openTimeMessage", false, "OPEN_TIME_MESSAGE");
        public final static Property AcceptCardOrders = new Property(12, Boolean.class, "acceptCardOrders", false, "ACCEPT_CARD_ORDERS");
        public final static Property AcceptCashOrders = new Property(13, Boolean.class, "acceptCashOrders", false, "ACCEPT_CASH_ORDERS");
        public final static Property MenuMessage = new Property(14, String.class, "menuMessage", false, "MENU_MESSAGE");
        public final static Property PppImageUrl = new Property(15, String.class, "pppImageUrl", false, "PPP_IMAGE_URL");
        public final static Property ChefNote = new Property(16, String.class, "chefNote", false, "CHEF_NOTE");
        public final static Property DeliveryFee = new Property(17, Double.class, "deliveryFee", false, "DELIVERY_FEE");
        public final static Property PhysicalAddress = new Property(18, String.class, "physicalAddress", false, "PHYSICAL_ADDRESS");
        public final static Property PercentVat = new Property(19, Double.class, "percentVat", false, "PERCENT_VAT");
        public final static Property FixedVat = new Property(20, Double.class, "fixedVat", false, "FIXED_VAT");
        /**
         * These two Long properties are stored in INTEGER columns and are read back with getLong,
         * so their full 64-bit range survives a round trip.
         */
        public final static Property SecondsUntilRestaurantOpens = new Property(21, Long.class, "secondsUntilRestaurantOpens", false, "SECONDS_UNTIL_RESTAURANT_OPENS");
        public final static Property SecondsUntilRestaurantCloses = new Property(22, Long.class, "secondsUntilRestaurantCloses", false, "SECONDS_UNTIL_RESTAURANT_CLOSES");
        public final static Property PreorderTimes = new Property(23, String.class, "preorderTimes", false, "PREORDER_TIMES");
        public final static Property PreorderTimesRequireExplicitSelect = new Property(24, Boolean.class, "preorderTimesRequireExplicitSelect", false, "PREORDER_TIMES_REQUIRE_EXPLICIT_SELECT");
        public final static Property PickupLocationType = new Property(25, String.class, "pickupLocationType", false, "PICKUP_LOCATION_TYPE");
        public final static Property AllowPreOrdersAndTableService = new Property(26, Boolean.class, "allowPreOrdersAndTableService", false, "ALLOW_PRE_ORDERS_AND_TABLE_SERVICE");
    }


    /**
     * Builds the DAO from config alone and hands it to AbstractDao.
     */
    public RestaurantDetailsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO from config and a DaoSession, both passed unchanged to AbstractDao.
     */
    public RestaurantDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement begins "CREATE TABLE IF NOT EXISTS
        // 'RESTAURANT_DETAILS' (", so calling it when the table already exists does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are quoted with single quotes, and the column order here defines the
        // ordinals used everywhere else, so adding or moving a column also means changing
        // Properties, bindValues and both readEntity methods. Declaring '_id' as INTEGER PRIMARY
        // KEY makes it SQLite's rowid, which is why an unbound id gets a value assigned on insert.
        db.execSQL("CREATE TABLE " + constraint + "'RESTAURANT_DETAILS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VIRTUAL_RESTAURANT_ID' INTEGER," + // 1: virtualRestaurantId
                "'PHYSICAL_RESTAURANT_ID' INTEGER," + // 2: physicalRestaurantId
                "'DELIVERY_TYPE' INTEGER," + // 3: deliveryType
                "'NAME' TEXT," + // 4: name
                "'MIN_ORDER' REAL," + // 5: minOrder
                "'PHONE_NUMBER' TEXT," + // 6: phoneNumber
                "'DISPLAY_PHONE_NUMBER' TEXT," + // 7: displayPhoneNumber
                "'OPEN' INTEGER," + // 8: open
                "'OPEN_TIME_HOUR' INTEGER," + // 9: openTimeHour
                "'OPEN_TIME_MINUTE' INTEGER," + // 10: openTimeMinute
                "'OPEN_TIME_MESSAGE' TEXT," + // 11: openTimeMessage
                "'ACCEPT_CARD_ORDERS' INTEGER," + // 12: acceptCardOrders
                "'ACCEPT_CASH_ORDERS' INTEGER," + // 13: acceptCashOrders
                "'MENU_MESSAGE' TEXT," + // 14: menuMessage
                "'PPP_IMAGE_URL' TEXT," + // 15: pppImageUrl
                "'CHEF_NOTE' TEXT," + // 16: chefNote
                "'DELIVERY_FEE' REAL," + // 17: deliveryFee
                "'PHYSICAL_ADDRESS' TEXT," + // 18: physicalAddress
                "'PERCENT_VAT' REAL," + // 19: percentVat
                "'FIXED_VAT' REAL," + // 20: fixedVat
                "'SECONDS_UNTIL_RESTAURANT_OPENS' INTEGER," + // 21: secondsUntilRestaurantOpens
                "'SECONDS_UNTIL_RESTAURANT_CLOSES' INTEGER," + // 22: secondsUntilRestaurantCloses
                "'PREORDER_TIMES' TEXT," + // 23: preorderTimes
                "'PREORDER_TIMES_REQUIRE_EXPLICIT_SELECT' INTEGER," + // 24: preorderTimesRequireExplicitSelect
                "'PICKUP_LOCATION_TYPE' TEXT," + // 25: pickupLocationType
                "'ALLOW_PRE_ORDERS_AND_TABLE_SERVICE' INTEGER);"); // 26: allowPreOrdersAndTableService
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this yields "DROP TABLE IF EXISTS 'RESTAURANT_DETAILS'", which
        // succeeds even when the table is missing; with false, dropping a table that does not
        // exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RESTAURANT_DETAILS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RestaurantDetails entity) {
        // The statement can be reused for many entities, and null fields below are skipped rather
        // than bound. Clearing first makes every skipped slot NULL; without it, a null field would
        // keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound and therefore NULL, so on insert SQLite picks a new
        // rowid for the INTEGER PRIMARY KEY column; a non-null id writes to that exact row.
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
 
        // Integer values are widened to long because SQLiteStatement binds every whole number
        // through bindLong.
        Integer deliveryType = entity.getDeliveryType();
        if (deliveryType != null) {
            stmt.bindLong(4, deliveryType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        // Double fields go through bindDouble into the REAL columns; a null minimum order is
        // stored as NULL, not as 0.0.
        Double minOrder = entity.getMinOrder();
        if (minOrder != null) {
            stmt.bindDouble(6, minOrder);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(7, phoneNumber);
        }
 
        String displayPhoneNumber = entity.getDisplayPhoneNumber();
        if (displayPhoneNumber != null) {
            stmt.bindString(8, displayPhoneNumber);
        }
 
        // A Boolean is bound as 1 for true and 0 for false; a null Boolean stays NULL, so three
        // states survive storage.
        Boolean open = entity.getOpen();
        if (open != null) {
            stmt.bindLong(9, open ? 1l: 0l);
        }
 
        Integer openTimeHour = entity.getOpenTimeHour();
        if (openTimeHour != null) {
            stmt.bindLong(10, openTimeHour);
        }
 
        Integer openTimeMinute = entity.getOpenTimeMinute();
        if (openTimeMinute != null) {
            stmt.bindLong(11, openTimeMinute);
        }
 
        String openTimeMessage = entity.getOpenTimeMessage();
        if (openTimeMessage != null) {
            stmt.bindString(12, openTimeMessage);
        }
 
        Boolean acceptCardOrders = entity.getAcceptCardOrders();
        if (acceptCardOrders != null) {
            stmt.bindLong(13, acceptCardOrders ? 1l: 0l);
        }
 
        Boolean acceptCashOrders = entity.getAcceptCashOrders();
        if (acceptCashOrders != null) {
            stmt.bindLong(14, acceptCashOrders ? 1l: 0l);
        }
 
        String menuMessage = entity.getMenuMessage();
        if (menuMessage != null) {
            stmt.bindString(15, menuMessage);
        }
 
        String pppImageUrl = entity.getPppImageUrl();
        if (pppImageUrl != null) {
            stmt.bindString(16, pppImageUrl);
        }
 
        String chefNote = entity.getChefNote();
        if (chefNote != null) {
            stmt.bindString(17, chefNote);
        }
 
        Double deliveryFee = entity.getDeliveryFee();
        if (deliveryFee != null) {
            stmt.bindDouble(18, deliveryFee);
        }
 
        String physicalAddress = entity.getPhysicalAddress();
        if (physicalAddress != null) {
            stmt.bindString(19, physicalAddress);
        }
 
        Double percentVat = entity.getPercentVat();
        if (percentVat != null) {
            stmt.bindDouble(20, percentVat);
        }
 
        Double fixedVat = entity.getFixedVat();
        if (fixedVat != null) {
            stmt.bindDouble(21, fixedVat);
        }
 
        // The Long counters are bound exactly as held, with no unit conversion, so they read back
        // as the same numbers.
        Long secondsUntilRestaurantOpens = entity.getSecondsUntilRestaurantOpens();
        if (secondsUntilRestaurantOpens != null) {
            stmt.bindLong(22, secondsUntilRestaurantOpens);
        }
 
        Long secondsUntilRestaurantCloses = entity.getSecondsUntilRestaurantCloses();
        if (secondsUntilRestaurantCloses != null) {
            stmt.bindLong(23, secondsUntilRestaurantCloses);
        }
 
        String preorderTimes = entity.getPreorderTimes();
        if (preorderTimes != null) {
            stmt.bindString(24, preorderTimes);
        }
 
        Boolean preorderTimesRequireExplicitSelect = entity.getPreorderTimesRequireExplicitSelect();
        if (preorderTimesRequireExplicitSelect != null) {
            stmt.bindLong(25, preorderTimesRequireExplicitSelect ? 1l: 0l);
        }
 
        String pickupLocationType = entity.getPickupLocationType();
        if (pickupLocationType != null) {
            stmt.bindString(26, pickupLocationType);
        }
 
        // This is the last parameter: index 27 for ordinal 26, which gives the 27 placeholders
        // that the 27-column table needs.
        Boolean allowPreOrdersAndTableService = entity.getAllowPreOrdersAndTableService();
        if (allowPreOrdersAndTableService != null) {
            stmt.bindLong(27, allowPreOrdersAndTableService ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so offset lets the entity's columns
        // start anywhere in a wider row; a NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RestaurantDetails readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must match
        // the column order exactly. Each column is checked with isNull first, because getLong or
        // getDouble would turn NULL into 0 and erase the difference between missing and zero.
        // Booleans are read as getShort != 0: a stored 1 gives true, 0 gives false and any other
        // non-zero number also gives true.
        RestaurantDetails entity = new RestaurantDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // virtualRestaurantId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // physicalRestaurantId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // deliveryType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // minOrder
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phoneNumber
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // displayPhoneNumber
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // open
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // openTimeHour
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // openTimeMinute
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // openTimeMessage
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // acceptCardOrders
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // acceptCashOrders
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // menuMessage
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pppImageUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // chefNote
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // deliveryFee
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // physicalAddress
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // percentVat
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // fixedVat
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // secondsUntilRestaurantOpens
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // secondsUntilRestaurantCloses
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // preorderTimes
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // preorderTimesRequireExplicitSelect
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // pickupLocationType
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0 // allowPreOrdersAndTableService
        );
        // The entity returned is always a new instance built only from the cursor row, with no
        // state carried over from any earlier object.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RestaurantDetails entity, int offset) {
        // This overload refills an existing entity in place instead of allocating one. Every
        // setter is called, so a NULL column resets the matching field to null rather than keeping
        // its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVirtualRestaurantId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPhysicalRestaurantId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDeliveryType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMinOrder(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setPhoneNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDisplayPhoneNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The same getShort != 0 rule as in the constructing overload applies here, so both
        // reading paths turn stored values into Booleans the same way.
        entity.setOpen(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setOpenTimeHour(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setOpenTimeMinute(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setOpenTimeMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAcceptCardOrders(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setAcceptCashOrders(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setMenuMessage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPppImageUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setChefNote(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDeliveryFee(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setPhysicalAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPercentVat(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setFixedVat(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setSecondsUntilRestaurantOpens(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setSecondsUntilRestaurantCloses(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setPreorderTimes(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPreorderTimesRequireExplicitSelect(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setPickupLocationType(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setAllowPreOrdersAndTableService(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RestaurantDetails entity, long rowId) {
        // The rowId from the insert is written back into the entity, so an entity inserted with a
        // null id that receives row 42 afterwards reports getId() == 42, and the same number is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RestaurantDetails entity) {
        // A null entity gives a null key instead of a NullPointerException, and an entity that has
        // never been inserted also gives null because its id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be updated by their key.
        return true;
    }
    
}
