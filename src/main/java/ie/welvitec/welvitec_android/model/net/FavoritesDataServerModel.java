/*
 * Holds one favorite item as listed by the server: name, price, order and menu item ids,
 * availability, and its previous option selections. The data moves through plain accessors.
 * toLocalModel turns it into a Favorites record for local storage.
 */
package ie.welvitec.welvitec_android.model.net;

import ie.welvitec.welvitec_android.dao.model.Favorites;

import java.util.List;

public class FavoritesDataServerModel {
    private String Name;
    private Double Price;
    private Integer OrderItemId;
    private Long MenuItemId;
    private Boolean IsAvailable;
    /**
     * May be null when no list was set. The getter returns this exact list, not a copy.
     */
    private List<PreviousOrderItemOptionVms> PreviousOrderItemOptionVms;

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

    public Integer getOrderItemId() {
        return OrderItemId;
    }

    public void setOrderItemId(Integer orderItemId) {
        OrderItemId = orderItemId;
    }

    public Long getMenuItemId() {
        return MenuItemId;
    }

    public void setMenuItemId(Long menuItemId) {
        MenuItemId = menuItemId;
    }

    public Boolean getIsAvailable() {
        return IsAvailable;
    }

    public void setIsAvailable(Boolean isAvailable) {
        IsAvailable = isAvailable;
    }

    public List<PreviousOrderItemOptionVms> getPreviousOrderItemOptionVms() {
        return PreviousOrderItemOptionVms;
    }

    public void setPreviousOrderItemOptionVms(List<PreviousOrderItemOptionVms> previousOrderItemOptionVms) {
        PreviousOrderItemOptionVms = previousOrderItemOptionVms;
    }

    /**
     * A non-static inner class, so each instance is tied to an outer FavoritesDataServerModel and
     * cannot be created without one. Its Price is a String, while the outer Price is a Double.
     */
    public class PreviousOrderItemOptionVms{
        private Integer MenuItemOptionId;
        private Boolean IsMasterOptionSetItem;
        private String Name;
        private String Price;

        public Integer getMenuItemOptionId() {
            return MenuItemOptionId;
        }

        public void setMenuItemOptionId(Integer menuItemOptionId) {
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

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }
    }
    /**
     * Copies only MenuItemId, into the section item id. Name, price, availability and options are
     * not carried over to the Favorites record.
     */
    public Favorites toLocalModel(){
        Favorites result = new Favorites();

        result.setSectionItemId(MenuItemId);
        return result;
    }
}
