/*
 * Manages a restaurant's menu and the tree below it, using the section, item, option and element
 * services taken from DaoServiceFactory. Reads find a menu by its VirtualRestaurantId. They can
 * fill its sections with items through MenuSectionDBService, optionally narrowed by a search
 * string. Delete walks the same tree and removes it level by level.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import de.greenrobot.dao.AbstractDao;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.MenuDao;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class MenuDBService extends BaseDBService<Menu> {

    protected MenuSectionDBService mMenuSectionDBService;
    protected SectionItemDBService mSectionItemDBService;
    protected ItemOptionDBService mItemOptionDBService;
    protected OptionElementDBService mOptionElementDBService;
    /**
     * Marks the absence of a menu; getMenuVersionNumber returns the same -1 literal when no menu
     * is found.
     */
    public static final int INVALID_MENU_NUMBER = -1;

    protected MenuDBService(DaoSession exeSession) {
        super(exeSession);

        mMenuSectionDBService = DaoServiceFactory.getInstance().getService(MenuSectionDBService.class);
        mSectionItemDBService = DaoServiceFactory.getInstance().getService(SectionItemDBService.class);
        mItemOptionDBService = DaoServiceFactory.getInstance().getService(ItemOptionDBService.class);
        mOptionElementDBService = DaoServiceFactory.getInstance().getService(OptionElementDBService.class);
    }

    @Override
    protected AbstractDao<Menu, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getMenuDao();
    }

    /**
     * Gathers sections, items, options and elements from the menu's relation getters before any
     * row is deleted. It then removes the menu, followed by each level top-down, with one
     * transaction per level.
     */
    @Override
    public void delete(Menu item) {
        List<MenuSection> menuSectionList = new ArrayList<>();
        List<SectionItem> sectionList = new ArrayList<>();
        List<ItemOption> itemList = new ArrayList<>();
        List<OptionElement> optionList = new ArrayList<>();
        menuSectionList.addAll(item.getMenuSections());
        for (MenuSection menuSection : menuSectionList){
            sectionList.addAll(menuSection.getSectionItems());
        }
        for (SectionItem section : sectionList){
            itemList.addAll(section.getItemOptions());
        }
        for (ItemOption itemOption : itemList){
            optionList.addAll(itemOption.getOptionElements());
        }
        super.delete(item);
        mMenuSectionDBService.deleteAll(menuSectionList);
        mSectionItemDBService.deleteAll(sectionList);
        mItemOptionDBService.deleteAll(itemList);
        mOptionElementDBService.deleteAll(optionList);
    }

    /**
     * Every id goes into one IN query; the list is not chopped.
     */
    public List<Menu> readByListId(List<Long> listIdMenu){
        return getSession().getMenuDao().queryBuilder().where(
                MenuDao.Properties.Id.in(listIdMenu)).list();
    }

    /**
     * Returns the distinct VirtualRestaurantIds of the given menus in first-seen order. For
     * example, menus with restaurant ids 7, 7 and 9 give [7, 9].
     */
    public List<Long> getParentListId(List<Long> listIdMenu){
        List<Long> menusId = new ArrayList<>();
        for (Menu menu : readByListId(listIdMenu)){
            if(!menusId.contains(menu.getVirtualRestaurantId())){
                menusId.add(menu.getVirtualRestaurantId());
            }
        }
        return menusId;
    }

    /**
     * unique() returns null when no menu matches and throws when more than one does. No sections
     * are attached here.
     */
    public Menu readEmptyByRestaurantId(final long restaurantId){
        Menu menu = getSession().getMenuDao().queryBuilder().where(
                MenuDao.Properties.VirtualRestaurantId.eq(restaurantId)).unique();
        return menu;
    }

    /**
     * Passes a null query, which readByMenuIdWithRelations turns into a blank search term.
     */
    public Menu readWithRelationsByRestaurantId(final long restaurantId){
        Menu menu = getSession().getMenuDao().queryBuilder().where(
                MenuDao.Properties.VirtualRestaurantId.eq(restaurantId)).unique();
        loadRelations(menu, null);
        return menu;
    }


    /**
     * Replaces the menu's sections with those built by readByMenuIdWithRelations. A null menu is
     * skipped and returned to the caller unchanged.
     */
    private void loadRelations(Menu menu, String query) {
        if(menu != null){
            menu.setMenuSections(mMenuSectionDBService.readByMenuIdWithRelations(menu.getId(), query));
        }
    }

    /**
     * Does the same lookup as readWithRelationsByRestaurantId but forwards query, so its
     * "&"-separated terms decide which sections match by name.
     */
    public Menu searchBySectionNameAndRestaurantId(final long restaurantId, String query){
        Menu menu = getSession().getMenuDao().queryBuilder().where(
                MenuDao.Properties.VirtualRestaurantId.eq(restaurantId)).unique();
        loadRelations(menu, query);
        return menu;
    }

    public long getMenuVersionNumber(long restaurantId){
        Menu menu = readEmptyByRestaurantId(restaurantId);
        return menu == null ? -1 : menu.getMenuVersionNumber();
    }

    @Override
    public void save(Menu menu) {
        super.save(menu);
    }
}
