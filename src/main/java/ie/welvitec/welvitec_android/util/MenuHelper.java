/*
 * Converts a server menu tree (menu, sections, items, options, option elements) into local
 * database entities and saves them. Each node is converted with toLocalModel and linked to its
 * parent's id. Nodes are collected into one flat list per level while the tree is walked
 * depth-first. Only after the whole walk are rows written, parents before children: the menu
 * first, then all sections, items, options and elements, with one saveAll call per level.
 */
package ie.welvitec.welvitec_android.util;

import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.model.net.menu.ItemOptionServerModel;
import ie.welvitec.welvitec_android.model.net.menu.MenuSectionServerModel;
import ie.welvitec.welvitec_android.model.net.menu.MenuServerModel;
import ie.welvitec.welvitec_android.model.net.menu.OptionElementServerModel;
import ie.welvitec.welvitec_android.model.net.menu.SectionItemServerModel;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.ItemOptionDBService;
import ie.welvitec.welvitec_android.service.db.greendao.MenuDBService;
import ie.welvitec.welvitec_android.service.db.greendao.MenuSectionDBService;
import ie.welvitec.welvitec_android.service.db.greendao.OptionElementDBService;
import ie.welvitec.welvitec_android.service.db.greendao.SectionItemDBService;

import java.util.ArrayList;
import java.util.List;

public class MenuHelper {

    public static void saveServerMenu(MenuServerModel menuSeverModel){
        // Each entity type gets its own service from the DaoServiceFactory singleton.
        MenuDBService menuDBService = DaoServiceFactory.getInstance().getService(MenuDBService.class);
        MenuSectionDBService menuSectionDBService = DaoServiceFactory.getInstance().getService(MenuSectionDBService.class);
        SectionItemDBService sectionItemDBService = DaoServiceFactory.getInstance().getService(SectionItemDBService.class);
        ItemOptionDBService itemOptionDBService = DaoServiceFactory.getInstance().getService(ItemOptionDBService.class);
        OptionElementDBService optionElementDBService = DaoServiceFactory.getInstance().getService(OptionElementDBService.class);

        List<MenuSection> list_MenuSection = new ArrayList<>();
        List<SectionItem> list_SectionItem = new ArrayList<>();
        List<ItemOption> list_ItemOption = new ArrayList<>();
        List<OptionElement> list_OptionElement = new ArrayList<>();

        Menu menu = menuSeverModel.toLocalModel();
        // The id is read from the converted entity before anything is saved. Parent links
        // therefore rely on ids set by toLocalModel, not ids assigned on insert.
        long menuId = menu.getId();

        // The server lists are iterated directly, so a null list at any level throws
        // NullPointerException before anything is saved.
        for (MenuSectionServerModel menuSectionServerModel: menuSeverModel.getMenuSections()){
            MenuSection menuSection = menuSectionServerModel.toLocalModel();
            menuSection.setMenuId(menuId);
            long menuSectionId = menuSection.getId();

            for (SectionItemServerModel sectionItemServerModel: menuSectionServerModel.getSectionItems()){
                SectionItem sectionItem = sectionItemServerModel.toLocalModel();
                sectionItem.setMenuSectionId(menuSectionId);
                long sectionItemId = sectionItem.getId();

                for (ItemOptionServerModel itemOptionServerModel: sectionItemServerModel.getItemOptions()){
                    ItemOption itemOption = itemOptionServerModel.toLocalModel();
                    itemOption.setSectionItemId(sectionItemId);
                    // This parent key for the option's elements comes from the server model,
                    // whereas the other levels read the id from their converted entity.
                    long itemOptionId = itemOptionServerModel.getId();

                    for (OptionElementServerModel optionElementServerModel: itemOptionServerModel.getOptionElements()){
                        OptionElement optionElement = optionElementServerModel.toLocalModel();
                        optionElement.setItemOptionId(itemOptionId);

                        // Each level's list fills in depth-first order. For example, all elements
                        // of a section's first option come before those of its second option.
                        list_OptionElement.add(optionElement);
                    }

                    list_ItemOption.add(itemOption);
                }

                list_SectionItem.add(sectionItem);
            }

            list_MenuSection.add(menuSection);
        }

        // No transaction is opened in this method, so an exception in a later saveAll leaves the
        // earlier levels already written.
        menuDBService.save(menu);
        menuSectionDBService.saveAll(list_MenuSection);
        sectionItemDBService.saveAll(list_SectionItem);
        itemOptionDBService.saveAll(list_ItemOption);
        optionElementDBService.saveAll(list_OptionElement);
    }
}
