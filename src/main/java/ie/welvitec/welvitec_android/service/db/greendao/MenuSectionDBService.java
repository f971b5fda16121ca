/*
 * Reads menu sections and builds them with their section items, taken from SectionItemDBService,
 * either for a whole menu or for a name search. The simple readers filter by id list, by menu id
 * or by a LIKE on the lowercased name, ordered by DisplayOrder. The getParentList methods reduce
 * the matches to distinct menu ids. readByMenuIdWithRelations is the main path: it resets each
 * section's item list and refills it from item queries batched by at most MAX_COUNT_VARIABLES
 * section ids.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.MenuSectionDao;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuSectionDBService extends BaseDBService<MenuSection> {

    SectionItemDBService mSectionItemDBService;

    protected MenuSectionDBService(DaoSession session) {
        super(session);
        mSectionItemDBService = DaoServiceFactory.getInstance().getService(SectionItemDBService.class);
    }

    @Override
    protected AbstractDao<MenuSection, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getMenuSectionDao();
    }

    /**
     * Searches every menu, not just one. The query is lowercased but, unlike in
     * readByMenuIdAndName, not trimmed; a null query throws NullPointerException.
     */
    public List<MenuSection> readAllByQuery(String query){
        return getSession().getMenuSectionDao().queryBuilder().where(
                MenuSectionDao.Properties.Name.like( "%" + query.toLowerCase() + "%")).orderAsc(
                MenuSectionDao.Properties.DisplayOrder).list();
    }

    /**
     * Returns the distinct menu ids of the matching sections, in first-seen order.
     */
    public List<Long> getParentListIdByQuery(String query) {
        List<Long> ids = new ArrayList<>();
        for (MenuSection section : readAllByQuery(query)){
            if(!ids.contains(section.getMenuId())){
                ids.add(section.getMenuId());
            }
        }
        return ids;
    }

    public List<MenuSection> readByListId (List<Long> listId){
        return getSession().getMenuSectionDao().queryBuilder().where(
                MenuSectionDao.Properties.Id.in(listId)).orderAsc(MenuSectionDao.Properties.DisplayOrder).list();
    }

    /**
     * Deduplicates like getParentListIdByQuery, but for sections given by id, which all go into
     * one IN query.
     */
    public List<Long> getParentListId(List<Long> listId){
        List<Long> menuSectionsId = new ArrayList<>();
        for (MenuSection menuSection : readByListId(listId)){
            if(!menuSectionsId.contains(menuSection.getMenuId())){
                menuSectionsId.add(menuSection.getMenuId());
            }
        }
        return menuSectionsId;
    }

    public List<MenuSection> readByMenuId(Long menuId) {
        List<MenuSection> menuSection = getSession().getMenuSectionDao().queryBuilder().where(
               MenuSectionDao.Properties.MenuId.eq(menuId)).orderAsc(MenuSectionDao.Properties.DisplayOrder).list();
        return menuSection;
    }

    /**
     * Both conditions are joined with and. The term is trimmed, lowercased and wrapped in %, so "
     * Fish " becomes %fish%, and a blank term becomes %%, which LIKE matches against any non-null
     * name.
     */
    public List<MenuSection> readByMenuIdAndName(Long id, String query) {

        QueryBuilder<MenuSection> qb = getSession().getMenuSectionDao().queryBuilder();
        List<MenuSection> menuSection = qb.where(qb.and(
                MenuSectionDao.Properties.MenuId.eq(id), MenuSectionDao.Properties.Name.like(
                        "%" + query.trim().toLowerCase() + "%"))).orderAsc(MenuSectionDao.Properties.DisplayOrder).list();
        return menuSection;
    }

    /**
     * Returns a flat list of items from every section of the menu, restricted to allItemsId. The
     * sections' own item lists are left as they are.
     */
    public List<SectionItem> readItemsByItemsId(Long menuId, List<Long> allItemsId){

        // Indexes the menu's sections by id, so each section id is sent once. Items are fetched
        // per chunk of 50 section ids, and each query also receives the whole allItemsId list.
        List<MenuSection> menuSectionList = new ArrayList<>();

        for (MenuSection section : readByMenuId(menuId)){
            menuSectionList.add(section);
        }

        Map<Long, MenuSection> longMenuSectionMap = new HashMap<>();
        for (MenuSection item : menuSectionList){
            longMenuSectionMap.put(item.getId(), item);
        }
        List<SectionItem> allItems = new ArrayList<>();
        for (List<Long> sub : chopped(new ArrayList<Long>(longMenuSectionMap.keySet()), MAX_COUNT_VARIABLES)) {
            for (SectionItem item : mSectionItemDBService.readBySectionIdsAndItemIdListWithRelation(sub, allItemsId)){
                allItems.add(item);
            }
        }

        return allItems;
    }

    /**
     * Builds the sections of one menu in two passes. The first pass finds, for each "&"-separated
     * term, the sections whose names match it, and fills their items with an empty filter. The
     * second pass appends the menu's remaining sections, with items filtered by the whole query.
     * For example, with "fish&rice", sections named like fish, then those named like rice, lead in
     * display order, followed by the rest. Calls are serialized on this service because each pass
     * resets the item lists of the sections it handles.
     */
    public synchronized List<MenuSection> readByMenuIdWithRelations(Long id, String query) {

        // A null query is treated as empty. "".split("&") yields one blank term, so the first pass
        // still runs once.
        if(query == null){
            query = "";
        }
        List<MenuSection> menuSectionListForFullSearch = new ArrayList<>();
        for(String item : query.split("&")){

            List<MenuSection> menuSectionListTmp = readByMenuIdAndName(id, item);
            Map<Long, MenuSection> fullLongMenuSectionMap = new HashMap<>();

            for (MenuSection itemSection : menuSectionListTmp){
                itemSection.setSectionItems(new ArrayList<SectionItem>());
                fullLongMenuSectionMap.put(itemSection .getId(), itemSection );
            }
            List<SectionItem> allItemsForFull = new ArrayList<>();
            for (List<Long> sub : chopped(new ArrayList<Long>(fullLongMenuSectionMap.keySet()), MAX_COUNT_VARIABLES)) {
                for (SectionItem itemSection : mSectionItemDBService.readBySectionIdsWithRelation(sub, "")){
                    allItemsForFull.add(itemSection);
                }
            }
            for (SectionItem itemSection : allItemsForFull){
                if(fullLongMenuSectionMap.containsKey(itemSection.getMenuSectionId())){
                    fullLongMenuSectionMap.get(itemSection.getMenuSectionId()).getSectionItems().add(itemSection);
                }
            }
            // A section matched by an earlier term is not added again; the check relies on
            // contains and so on MenuSection.equals.
            for (MenuSection itemSection : menuSectionListTmp){
                if(!menuSectionListForFullSearch.contains(itemSection)){
                    menuSectionListForFullSearch.add(itemSection);
                }
            }
        }
        List<MenuSection> menuSectionList = new ArrayList<>();
        // Each run clears menuSectionList and re-reads the menu's sections, keeping only those not
        // yet in the result.
        for(String item : query.split("&")){
            menuSectionList.clear();
            for (MenuSection section : readByMenuId(id)){
                if(!menuSectionListForFullSearch.contains(section)){
                    menuSectionList.add(section);
                }
            }
            Map<Long, MenuSection> longMenuSectionMap = new HashMap<>();

            for (MenuSection itemSection : menuSectionList){
                itemSection.setSectionItems(new ArrayList<SectionItem>());
                longMenuSectionMap.put(itemSection.getId(), itemSection);
            }
            List<SectionItem> allItems = new ArrayList<>();
            for (List<Long> sub : chopped(new ArrayList<Long>(longMenuSectionMap.keySet()), MAX_COUNT_VARIABLES)) {
                // Items of the remaining sections are filtered by every term: the query is split on
                // "&" there, so the first pass finds the items of all terms.
                for (SectionItem itemSection : mSectionItemDBService.readBySectionIdsWithRelation(sub, query)){
                    allItems.add(itemSection);
                }
            }
            // Items attach only to sections of this run; an item whose section id is not in the
            // map is dropped.
            for (SectionItem itemSection : allItems){
                if(longMenuSectionMap.containsKey(itemSection.getMenuSectionId())){
                    longMenuSectionMap.get(itemSection.getMenuSectionId()).getSectionItems().add(itemSection);
                }
            }
            // These sections are appended after the name matches, so the matched sections lead the
            // returned list.
            menuSectionListForFullSearch.addAll(menuSectionList);

        }
        return menuSectionListForFullSearch;
    }
}
