/*
 * Pairs a menu item id with the ids of the option-set items chosen for it. The list is stored and
 * returned by reference. Here MenuItemId is an Integer, while the option ids are Longs.
 */
package ie.welvitec.welvitec_android.model.net;

import java.util.List;

public class OrderItemDmServerModel {

    private Integer MenuItemId;
    private List<Long> MenuItemOptionSetItemIds;

    public Integer getMenuItemId() {
        return MenuItemId;
    }

    public void setMenuItemId(Integer menuItemId) {
        MenuItemId = menuItemId;
    }

    public List<Long> getMenuItemOptionSetItemIds() {
        return MenuItemOptionSetItemIds;
    }

    public void setMenuItemOptionSetItemIds(List<Long> menuItemOptionSetItemIds) {
        MenuItemOptionSetItemIds = menuItemOptionSetItemIds;
    }
}
