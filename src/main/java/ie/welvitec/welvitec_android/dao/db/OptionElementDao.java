/*
 * Maps OptionElement entities to table OPTION_ELEMENT for greenDAO and finds the elements that
 * belong to one item option. Eleven columns share one order across Properties, createTable, the
 * one-based bind indexes in bindValues and the cursor offsets in both readEntity forms. Prices and
 * ratios are REAL; Booleans are INTEGER 1 or 0. _queryItemOption_OptionElements builds its
 * filtered query once under a lock, then runs a per-thread copy with the given id. This class
 * keeps no session and does not override attachEntity.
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

import ie.welvitec.welvitec_android.dao.model.OptionElement;

import java.util.List;

/** 
 * DAO for table "OPTION_ELEMENT".
*/
public class OptionElementDao extends AbstractDao<OptionElement, Long> {

    public static final String TABLENAME = "OPTION_ELEMENT";

    /**
     * Properties of entity OptionElement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each property's ordinal is its zero-based column position: bindValues uses ordinal plus
         * one, and readEntity uses offset plus ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Price = new Property(2, Double.class, "price", false, "PRICE");
        public final static Property Available = new Property(3, Boolean.class, "available", false, "AVAILABLE");
        public final static Property DisplayOrder = new Property(4, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
        public final static Property Deleted = new Property(5, Boolean.class, "deleted", false, "DELETED");
        public final static Property TagsStr = new Property(6, String.class, "tagsStr", false, "TAGS_STR");
        public final static Property Ratio = new Property(7, Double.class, "ratio", false, "RATIO");
        public final static Property Imageurl = new Property(8, String.class, "imageurl", false, "IMAGEURL");
        /**
         * NextOption and ItemOptionId are plain INTEGER columns with no foreign-key constraint in
         * createTable. Only ItemOptionId is used by the lookup query below.
         */
        public final static Property NextOption = new Property(9, Long.class, "nextOption", false, "NEXT_OPTION");
        public final static Property ItemOptionId = new Property(10, Long.class, "itemOptionId", false, "ITEM_OPTION_ID");
    };

    /**
     * Null until the first lookup, then reused by every thread for the life of the DAO.
     */
    private Query<OptionElement> itemOption_OptionElementsQuery;

    public OptionElementDao(DaoConfig config) {
        super(config);
    }
    
    public OptionElementDao(DaoConfig config, DaoSession daoSession) {
        // The session is passed to the base class but not stored, since no method here reads it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the plain CREATE TABLE fails if OPTION_ELEMENT already exists.
        // True adds IF NOT EXISTS, so an existing table is left in place.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'OPTION_ELEMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'PRICE' REAL," + // 2: price
                "'AVAILABLE' INTEGER," + // 3: available
                "'DISPLAY_ORDER' INTEGER," + // 4: displayOrder
                "'DELETED' INTEGER," + // 5: deleted
                "'TAGS_STR' TEXT," + // 6: tagsStr
                "'RATIO' REAL," + // 7: ratio
                "'IMAGEURL' TEXT," + // 8: imageurl
                "'NEXT_OPTION' INTEGER," + // 9: nextOption
                "'ITEM_OPTION_ID' INTEGER);"); // 10: itemOptionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OPTION_ELEMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OptionElement entity) {
        // Needed because the insert statement is reused; without it, a null field here would keep
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            // Doubles go in through bindDouble and come back through getDouble, so a price such as
            // 4.5 survives the round trip as a REAL.
            stmt.bindDouble(3, price);
        }
 
        Boolean available = entity.getAvailable();
        if (available != null) {
            // true becomes 1L and false 0L; a null Boolean is left unbound and stored as NULL.
            stmt.bindLong(4, available ? 1L: 0L);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            stmt.bindLong(5, displayOrder);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted ? 1L: 0L);
        }
 
        String tagsStr = entity.getTagsStr();
        if (tagsStr != null) {
            // tagsStr is stored as TEXT just as given; this DAO neither splits nor parses it.
            stmt.bindString(7, tagsStr);
        }
 
        Double ratio = entity.getRatio();
        if (ratio != null) {
            stmt.bindDouble(8, ratio);
        }
 
        String imageurl = entity.getImageurl();
        if (imageurl != null) {
            stmt.bindString(9, imageurl);
        }
 
        Long nextOption = entity.getNextOption();
        if (nextOption != null) {
            stmt.bindLong(10, nextOption);
        }
 
        Long itemOptionId = entity.getItemOptionId();
        if (itemOptionId != null) {
            // The last column binds at index 11, one above its ordinal 10. Adding a column means
            // extending this sequence, createTable and both readEntity methods together.
            stmt.bindLong(11, itemOptionId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OptionElement readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, offsets 0 to 10, and each NULL column becomes null
        // instead of 0, 0.0 or false.
        OptionElement entity = new OptionElement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // price
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // available
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // displayOrder
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // deleted
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tagsStr
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // ratio
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageurl
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // nextOption
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // itemOptionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OptionElement entity, int offset) {
        // Refills an existing instance, writing null for NULL columns so that no field keeps a
        // value the row no longer has.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrice(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setAvailable(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setDisplayOrder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDeleted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setTagsStr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRatio(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setImageurl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNextOption(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setItemOptionId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OptionElement entity, long rowId) {
        // With a null id on insert, the SQLite row id becomes the key; for example, row id 15 is
        // stored in the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OptionElement entity) {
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
    
    /** Internal query to resolve the "optionElements" to-many relationship of ItemOption. */
    public List<OptionElement> _queryItemOption_OptionElements(Long itemOptionId) {
        synchronized (this) {
            // Checked again under the DAO's lock, so the query is built only once even if two
            // threads call this method together.
            if (itemOption_OptionElementsQuery == null) {
                QueryBuilder<OptionElement> queryBuilder = queryBuilder();
                // eq(null) declares the one parameter; each call replaces it with the requested
                // item option id.
                queryBuilder.where(Properties.ItemOptionId.eq(null));
                itemOption_OptionElementsQuery = queryBuilder.build();
            }
        }
        // A thread-local copy keeps the parameter set on the next line private to this thread.
        Query<OptionElement> query = itemOption_OptionElementsQuery.forCurrentThread();
        query.setParameter(0, itemOptionId);
        return query.list();
    }
}
