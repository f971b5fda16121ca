/*
 * Wraps a previous order received from the server and answers whether it can be placed again and
 * whether it may appear in the recent orders list. The item list is captured once in the
 * constructor and every check reads it. getFixedPreviousOrder writes a filtered list back into the
 * wrapped model and returns that same model, while the wrapper keeps reading the unfiltered list.
 */
package ie.welvitec.welvitec_android.misc;

import android.support.annotation.NonNull;

import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderItemDm;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.SectionItemDBService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.annotation.NotThreadSafe;

/**
 * No locking is done, and getFixedPreviousOrder changes the wrapped model in place.
 */
@NotThreadSafe
public final class PreviousOrderItemsWrapper {

    @NonNull
    private final List<PreviousOrderItemDm> orderItems;

    @NonNull
    private final PreviousOrderDmServerModel previousOrder;

    public PreviousOrderItemsWrapper(@NonNull PreviousOrderDmServerModel item) {
        previousOrder = item;
        List<PreviousOrderItemDm> prevItems = item.getPreviousOrderItemVms();
        // A missing list becomes an empty one, so an order without items counts as reorderable.
        if (prevItems == null) {
            prevItems = Collections.emptyList();
        }
        this.orderItems = prevItems;
    }

    public boolean canReOrder() {
        SectionItemDBService mSectionItemDBService = DaoServiceFactory.getInstance().getService(SectionItemDBService.class);
        boolean rez = true;
        // An empty list leaves rez true; the loop stops at the first item that is not found in the
        // local menu.
        for (PreviousOrderItemDm i : orderItems) {
            Long menu_item_id = i.getMenuItemId();
            // Items without a menu item id and non-product entries are not checked against the
            // local menu.
            if (menu_item_id == null) {
                continue;
            }
            if (PreviousOrderItemDm.NOT_A_PRODUCT_MENU_ITEM_ID.equals(menu_item_id)) {
                continue;
            }
            SectionItem sectionItems = mSectionItemDBService.readById(menu_item_id);
            if (sectionItems == null) {
                rez = false;
                break;
            }
        }
        return rez;

    }

    /**
     * A null hidden flag counts as hidden; only an explicit false lets the order show.
     */
    public boolean canShowInRecentOrders() {
        return previousOrder.getIsHiddenFromRecentOrdersList() != null &&
             ! previousOrder.getIsHiddenFromRecentOrdersList();
    }

    public PreviousOrderDmServerModel getFixedPreviousOrder() {
        List<PreviousOrderItemDm> its = removeVouchers(orderItems);
        previousOrder.setPreviousOrderItemVms(its);
        return previousOrder;
    }

    /**
     * Returns a new list keeping each item, in order, unless its menu item id equals
     * NOT_A_PRODUCT_MENU_ITEM_ID.
     */
    private List<PreviousOrderItemDm> removeVouchers(@NonNull List<PreviousOrderItemDm> items) {
        List<PreviousOrderItemDm> rez = new ArrayList<>();
        for (PreviousOrderItemDm i : items) {
            Long menu_id = i.getMenuItemId();
            if (!PreviousOrderItemDm.NOT_A_PRODUCT_MENU_ITEM_ID.equals(menu_id)) {
                rez.add(i);
            }
        }
        return rez;
    }
}
