/*
 * Maps SectionItem entities to and from the SECTION_ITEM SQLite table through greenDAO's
 * AbstractDao. The same fourteen-column order is used in four places: the Properties ordinals, the
 * CREATE TABLE statement, the 1-based parameter indexes in bindValues, and the cursor offsets in
 * both readEntity methods. A change to one of these must be made in all four. Booleans are stored
 * as INTEGER 1/0, and a null field becomes SQL NULL. When the DAO is built with a DaoSession, it
 * attaches that session to each entity it loads. It also serves the menu-section-to-items relation
 * through a lazily built, per-thread parameterised query.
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

import ie.welvitec.welvitec_android.dao.model.SectionItem;

import java.util.List;

/** 
 * DAO for table "SECTION_ITEM".
*/
public class SectionItemDao extends AbstractDao<SectionItem, Long> {

    /**
     * Table name used by the DDL helpers and the base DAO; it must match the literal quoted in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "SECTION_ITEM";

    /**
     * Properties of entity SectionItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the 0-based cursor column for this property, and its bind index in
         * bindValues is the ordinal plus one. Only Id is flagged as the primary key, and it maps
         * to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property SpicinessRating = new Property(3, Double.class, "spicinessRating", false, "SPICINESS_RATING");
        public final static Property Price = new Property(4, Double.class, "price", false, "PRICE");
        public final static Property DisplayOrder = new Property(5, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
        public final static Property Deleted = new Property(6, Boolean.class, "deleted", false, "DELETED");
        public final static Property Alcohol = new Property(7, Boolean.class, "alcohol", false, "ALCOHOL");
        public final static Property TagsStr = new Property(8, String.class, "tagsStr", false, "TAGS_STR");
        public final static Property Available = new Property(9, Boolean.class, "available", false, "AVAILABLE");
        public final static Property Ratio = new Property(10, Double.class, "ratio", false, "RATIO");
        public final static Property ImageUrl = new Property(11, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property PriceCanIncrease = new Property(12, Boolean.class, "priceCanIncrease", false, "PRICE_CAN_INCREASE");
        /**
         * Foreign key to the owning menu section, matched by the relation query at the bottom of
         * this class.
         */
        public final static Property MenuSectionId = new Property(13, Long.class, "menuSectionId", false, "MENU_SECTION_ID");
    };

    /**
     * Null when the single-argument constructor is used, in which case attachEntity hands a null
     * session to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryMenuSection_SectionItems and then reused for every later call.
     */
    private Query<SectionItem> menuSection_SectionItemsQuery;

    public SectionItemDao(DaoConfig config) {
        super(config);
    }
    
    public SectionItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order, because readEntity reads them by position; for
        // example, PRICE is fifth, so it is read at offset + 4.
        db.execSQL("CREATE TABLE " + constraint + "'SECTION_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'DESCRIPTION' TEXT," + // 2: description
                "'SPICINESS_RATING' REAL," + // 3: spicinessRating
                "'PRICE' REAL," + // 4: price
                "'DISPLAY_ORDER' INTEGER," + // 5: displayOrder
                "'DELETED' INTEGER," + // 6: deleted
                "'ALCOHOL' INTEGER," + // 7: alcohol
                "'TAGS_STR' TEXT," + // 8: tagsStr
                "'AVAILABLE' INTEGER," + // 9: available
                "'RATIO' REAL," + // 10: ratio
                "'IMAGE_URL' TEXT," + // 11: imageUrl
                "'PRICE_CAN_INCREASE' INTEGER," + // 12: priceCanIncrease
                "'MENU_SECTION_ID' INTEGER);"); // 13: menuSectionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECTION_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SectionItem entity) {
        // Compiled statements are reused, so clearing first makes any parameter skipped below for
        // a null field bind as NULL instead of keeping a value from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so SQLite assigns the INTEGER PRIMARY KEY on
            // insert.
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
 
        Double spicinessRating = entity.getSpicinessRating();
        if (spicinessRating != null) {
            stmt.bindDouble(4, spicinessRating);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(5, price);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            // Integer is widened to long, since SQLite binds integers only as 64-bit values.
            stmt.bindLong(6, displayOrder);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // Booleans are written as 1 or 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(7, deleted ? 1L: 0L);
        }
 
        Boolean alcohol = entity.getAlcohol();
        if (alcohol != null) {
            stmt.bindLong(8, alcohol ? 1L: 0L);
        }
 
        String tagsStr = entity.getTagsStr();
        if (tagsStr != null) {
            stmt.bindString(9, tagsStr);
        }
 
        Boolean available = entity.getAvailable();
        if (available != null) {
            stmt.bindLong(10, available ? 1L: 0L);
        }
 
        Double ratio = entity.getRatio();
        if (ratio != null) {
            stmt.bindDouble(11, ratio);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(12, imageUrl);
        }
 
        Boolean priceCanIncrease = entity.getPriceCanIncrease();
        if (priceCanIncrease != null) {
            stmt.bindLong(13, priceCanIncrease ? 1L: 0L);
        }
 
        Long menuSectionId = entity.getMenuSectionId();
        if (menuSectionId != null) {
            // Parameter 14 is the last column; the highest index must equal the column count.
            stmt.bindLong(14, menuSectionId);
        }
    }

    @Override
    protected void attachEntity(SectionItem entity) {
        super.attachEntity(entity);
        // Gives the loaded entity the session, which it needs to resolve its relations and run
        // active-entity calls. The base class call comes first, so the library's own attach
        // handling happens before the session is set.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the id is read from
        // column offset and a NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SectionItem readEntity(Cursor cursor, int offset) {
        // Each column is tested for NULL before it is read, because the primitive getters cannot
        // return null. Boolean columns are read as short and compared with 0, so for example a
        // stored 1 becomes true and a stored 0 becomes false.
        SectionItem entity = new SectionItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // spicinessRating
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // displayOrder
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // deleted
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // alcohol
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tagsStr
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // available
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // ratio
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imageUrl
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // priceCanIncrease
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // menuSectionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SectionItem entity, int offset) {
        // Fills an existing instance in place, in the same column order as the constructor-based
        // reader above, so both readers must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSpicinessRating(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setDisplayOrder(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDeleted(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAlcohol(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setTagsStr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAvailable(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setRatio(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPriceCanIncrease(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setMenuSectionId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SectionItem entity, long rowId) {
        // Copies the rowid that SQLite assigned into the entity, so an entity inserted with a null
        // id carries its generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SectionItem entity) {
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
        // Returning true tells the base DAO that rows of this table may be updated in place.
        return true;
    }
    
    /** Internal query to resolve the "sectionItems" to-many relationship of MenuSection. */
    public List<SectionItem> _queryMenuSection_SectionItems(Long menuSectionId) {
        // Locking on the DAO ensures that only one thread builds the shared query; after that,
        // later calls skip the build.
        synchronized (this) {
            if (menuSection_SectionItemsQuery == null) {
                QueryBuilder<SectionItem> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real menu section id is supplied on
                // every call by setParameter below.
                queryBuilder.where(Properties.MenuSectionId.eq(null));
                menuSection_SectionItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not affect a query running on another thread.
        Query<SectionItem> query = menuSection_SectionItemsQuery.forCurrentThread();
        query.setParameter(0, menuSectionId);
        // Returns every row whose MENU_SECTION_ID equals the argument, and an empty list when none
        // match.
        return query.list();
    }

}
