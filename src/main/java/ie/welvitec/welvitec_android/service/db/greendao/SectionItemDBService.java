/*
 * Reads menu section items through greenDAO, matching them by section, by id or by name terms, and
 * attaches each item's options from ItemOptionDBService. Name searches split the query on "&" and
 * match each trimmed, lowercased term as a substring, keeping results in display order without
 * duplicates. The relation readers index loaded items by id, fetch options in chunks of
 * MAX_COUNT_VARIABLES ids, and attach each option to its item.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import de.greenrobot.dao.AbstractDao;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.SectionItemDao;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service that saves+reads sectionItems via GreenDao
 */
public class SectionItemDBService extends BaseDBService<SectionItem> {
    protected ItemOptionDBService mItemOptionDBService = DaoServiceFactory.getInstance().getService(ItemOptionDBService.class);


    protected SectionItemDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<SectionItem, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getSectionItemDao();
    }

    public List<SectionItem> readAllByQuery(String query) {
        // The query must not be null. The term is lowercased, though SQLite LIKE already ignores
        // ASCII case by default.
        return getSession().getSectionItemDao().queryBuilder()
                .where(
                        SectionItemDao.Properties.Name.like("%" + query.trim().toLowerCase() + "%")
                )
                .orderAsc(SectionItemDao.Properties.DisplayOrder)
                .list();
    }

    public List<SectionItem> readByMenuSectionIdList(List<Long> menuSectionIdList) {
        // Returns items in any of the given sections, sorted by display order across all of them.
        return getSession().getSectionItemDao().queryBuilder()
                .where(
                    SectionItemDao.Properties.MenuSectionId.in(menuSectionIdList)
                )
                .orderAsc(SectionItemDao.Properties.DisplayOrder)
                .list();
    }

    /**
     * Gives the distinct section ids of items whose names match, in the order the matching items
     * are found; RestaurantDBService uses this to find restaurants by menu item.
     */
    public List<Long> getParentListIdByQuery(String query) {
        List<Long> sectionIds = new ArrayList<>();

        for(SectionItem item: readAllByQuery(query)) {
            if (!sectionIds.contains(item.getMenuSectionId())) {
                sectionIds.add(item.getMenuSectionId());
            }
        }

        return sectionIds;
    }

    /**
     * An item must match both a section id and an item id. Options are fetched in chunks of
     * MAX_COUNT_VARIABLES (50) item ids. Every returned option must belong to a loaded item,
     * since it is attached by looking up its item id.
     */
    public List<SectionItem> readBySectionIdsAndItemIdListWithRelation(List<Long> sectionIds, List<Long> itemsId) {
        List<SectionItem> sectionItems = new ArrayList<>();
        // Both IN conditions must hold, and the contains check drops repeated rows.
        for(SectionItem item: getSession().getSectionItemDao().queryBuilder()
                .where(
                        SectionItemDao.Properties.MenuSectionId.in(sectionIds),
                        SectionItemDao.Properties.Id.in(itemsId)
                )
                .orderAsc(SectionItemDao.Properties.DisplayOrder)
                .list()) {
            if(!sectionItems.contains(item)) {
                sectionItems.add(item);
            }
        }

        Map<Long, SectionItem> sectionItemHashMap = new HashMap<>();
        //index section items by id
        for(SectionItem sectionItem: sectionItems){
            // Each item gets a fresh option list before options are added, so repeated calls do
            // not stack options.
            sectionItem.setItemOptions(new ArrayList<ItemOption>());
            sectionItemHashMap.put(sectionItem.getId(), sectionItem);
        }
        List<ItemOption> allItems = new ArrayList<>();
        for(List<Long> list: chopped(new ArrayList<Long>(sectionItemHashMap.keySet()), MAX_COUNT_VARIABLES)){
            allItems.addAll(mItemOptionDBService.readBySectionIds(list));
        }
        //assign item options to their section items
        for(ItemOption itemOption: allItems){
            sectionItemHashMap.get(itemOption.getSectionItemId()).getItemOptions().add(itemOption);
        }

        return sectionItems;
    }

    /**
     * A null query becomes an empty string, whose single term matches every item with a name in
     * the given sections. Options are attached as in readBySectionIdsAndItemIdListWithRelation.
     */
    public List<SectionItem> readBySectionIdsWithRelation(List<Long> sectionIds, String query) {
        String s = query == null ? "" : query;
        getSession().getSectionItemDao().queryBuilder();
        List<SectionItem> sectionItems = new ArrayList<>();
        // For "soup&salad" the terms "soup" and "salad" run as two queries, and their results are
        // merged in that order.
        for(String q: s.split("&")) {
            for (SectionItem item : getSession().getSectionItemDao().queryBuilder()
                    .where(
                            SectionItemDao.Properties.MenuSectionId.in(sectionIds),
                            SectionItemDao.Properties.Name.like("%" + q.trim().toLowerCase() + "%")
                    )
                    .orderAsc(SectionItemDao.Properties.DisplayOrder)
                    .list()) {
                if(!sectionItems.contains(item)) {
                    sectionItems.add(item);
                }
            }
        }

        Map<Long, SectionItem> sectionItemHashMap = new HashMap<>();
        //index section items by id
        for(SectionItem sectionItem: sectionItems){
            sectionItem.setItemOptions(new ArrayList<ItemOption>());
            sectionItemHashMap.put(sectionItem.getId(), sectionItem);
        }
        List<ItemOption> allItems = new ArrayList<>();
        for(List<Long> list: chopped(new ArrayList<Long>(sectionItemHashMap.keySet()), MAX_COUNT_VARIABLES)){
            allItems.addAll(mItemOptionDBService.readBySectionIds(list));
        }
        //assign item options to their section items
        for(ItemOption itemOption: allItems){
            // Every option read for these ids is expected to belong to an item in the map.
            sectionItemHashMap.get(itemOption.getSectionItemId()).getItemOptions().add(itemOption);
        }
        return sectionItems;
    }

    /**
     * Works like readBySectionIdsWithRelation but attaches no options, and the query must not be
     * null.
     */
    public List<SectionItem> readBySectionIds(List<Long> sectionIds, String query) {
        List<SectionItem> sections = new ArrayList<>();
        for(String q: query.split("&")) {
            for (SectionItem item : getSession().getSectionItemDao().queryBuilder()
                    .where(
                            SectionItemDao.Properties.MenuSectionId.in(sectionIds),
                            SectionItemDao.Properties.Name.like("%" + q.trim().toLowerCase() + "%")
                    )
                    .orderAsc(SectionItemDao.Properties.DisplayOrder)
                    .list()) {
                if(!sections.contains(item)) {
                    sections.add(item);
                }
            }
        }
        return sections;
    }

    @Override
    public SectionItem readById(long id) {
        // A negative id reads the same row as its absolute value, so -7 and 7 both load item 7 and
        // its options.
        final long abs = Math.abs(id);
        final SectionItem item = super.readById(abs);

        if (item != null) {
            List<ItemOption> options = mItemOptionDBService.readBySectionId(abs);

            // A null option list is replaced with an empty one, so a found item always carries a
            // list.
            if (options == null) {
                options = Collections.emptyList();
            }

            item.setItemOptions(options);
        }

        return item;
    }

}
