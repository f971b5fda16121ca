/*
 * Holds one line of a past order: the menu item id, name and price used to rebuild it, an
 * availability flag and the options chosen on it. toBasketType in PreviousOrderDmServerModel reads
 * only the name, price, menu item id and option list.
 */
package ie.welvitec.welvitec_android.model.net.previousOrder;

import java.util.List;

public class PreviousOrderItemDm {

    /**
     * The menu item id value 0, boxed to match the Long type of MenuItemId; getMenuItemId may
     * return null, so call equals on this constant rather than on the getter's result.
     */
    public static final Long NOT_A_PRODUCT_MENU_ITEM_ID = 0L;

    private Integer OrderItemId;
    private Boolean IsAvailable;
    private String Name;
    private Long MenuItemId;
    private Double Price;
    private List<PreviousOptionElement> PreviousOrderItemOptionVms;

    public Integer getOrderItemId() {
        return OrderItemId;
    }

    public void setOrderItemId(Integer orderItemId) {
        OrderItemId = orderItemId;
    }

    public Boolean getIsAvailable() {
        return IsAvailable;
    }

    public void setIsAvailable(Boolean isAvailable) {
        IsAvailable = isAvailable;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Long getMenuItemId() {
        return MenuItemId;
    }

    public void setMenuItemId(Long menuItemId) {
        MenuItemId = menuItemId;
    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public List<PreviousOptionElement> getPreviousOrderItemOptionVms() {
        return PreviousOrderItemOptionVms;
    }

    public void setPreviousOrderItemOptionVms(List<PreviousOptionElement> previousOrderItemOptionVms) {
        PreviousOrderItemOptionVms = previousOrderItemOptionVms;
    }

}
