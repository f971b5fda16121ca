/*
 * Holds one option chosen on an item of a past order, as returned by the server. The fields have
 * capitalised names and no serialization annotations, so a reflective JSON mapper binds them by
 * these exact names, and renaming a field changes the key it reads. All values are boxed and stay
 * null when missing.
 */
package ie.welvitec.welvitec_android.model.net.previousOrder;

public class PreviousOptionElement {

    /**
     * toBasketType uses this both as the option element id and as the single selected id, so a
     * null here becomes a null entry in that selection.
     */
    private Long MenuItemOptionId;
    private Boolean IsMasterOptionSetItem;
    private String Name;
    private Double Price;
    private Integer MenuItemOptionDisplayOrder;
    private Integer MenuItemOptionSetDisplayOrder;

    public Long getMenuItemOptionId() {
        return MenuItemOptionId;
    }

    public void setMenuItemOptionId(Long menuItemOptionId) {
        MenuItemOptionId = menuItemOptionId;
    }

    public Boolean getIsMasterOptionSetItem() {
        return IsMasterOptionSetItem;
    }

    public void setIsMasterOptionSetItem(Boolean isMasterOptionSetItem) {
        IsMasterOptionSetItem = isMasterOptionSetItem;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public Integer getMenuItemOptionDisplayOrder() {
        return MenuItemOptionDisplayOrder;
    }

    public void setMenuItemOptionDisplayOrder(Integer menuItemOptionDisplayOrder) {
        MenuItemOptionDisplayOrder = menuItemOptionDisplayOrder;
    }

    public Integer getMenuItemOptionSetDisplayOrder() {
        return MenuItemOptionSetDisplayOrder;
    }

    public void setMenuItemOptionSetDisplayOrder(Integer menuItemOptionSetDisplayOrder) {
        MenuItemOptionSetDisplayOrder = menuItemOptionSetDisplayOrder;
    }
}
