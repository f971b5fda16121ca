/*
 * Downloads a restaurant's menu, stores it locally when the stored copy is missing or has another
 * version, and then drops basket items that no longer exist locally if the basket belongs to that
 * restaurant. The menu is saved first so that the basket check reads the new section items.
 * compareTo lets a priority queue run newer menu requests ahead of older ones.
 */
package ie.welvitec.welvitec_android.service.request.network;

import com.octo.android.robospice.request.SpiceRequest;

import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.menu.MenuServerModel;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.MenuDBService;
import ie.welvitec.welvitec_android.service.db.greendao.SectionItemDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;
import ie.welvitec.welvitec_android.util.MenuHelper;

import java.util.ArrayList;
import java.util.List;

public class GetMenuRequest extends BaseRequest<MenuServerModel, RestaurantRestService> {
    protected MenuDBService mMenuDBService = DaoServiceFactory.getInstance().getService(MenuDBService.class);
    protected long mVirtualRestaurantId;
    /**
     * Creation time in milliseconds, used only to order menu requests in compareTo.
     */
    protected long mCreationTime;
    protected long mMenuVersionNumber;

    public GetMenuRequest(long menuVersionNumber, long virtualRestaurantId, long creationTime) {
        super(MenuServerModel.class, RestaurantRestService.class);
        mMenuVersionNumber = menuVersionNumber;
        mVirtualRestaurantId = virtualRestaurantId;
        mCreationTime = creationTime;
    }

    public GetMenuRequest(GetMenuRequest request) {
        // The copy keeps the original creation time, so it keeps the same place in the ordering.
        this(request.mMenuVersionNumber, request.mVirtualRestaurantId, request.mCreationTime);
    }

    public GetMenuRequest(long menuVersionNumber, long virtualRestaurantId) {
        this(menuVersionNumber, virtualRestaurantId, System.currentTimeMillis());
    }

    @Override
    public MenuServerModel loadDataFromNetwork() throws Exception {
        ResponseServerModel<MenuServerModel> response = getService().getMenu(mVirtualRestaurantId, mMenuVersionNumber);
        saveMenu(response.getData());

        Restaurant restaurant = Basket.getInstance().getRestaurant();
        long menuRestId = response.getData().getVirtualRestaurantId();

        // Basket cleanup runs only when the basket's restaurant has the same virtual id as the
        // menu the server returned.
        if (restaurant != null && restaurant.getVirtualRestaurantId() == menuRestId) {
            checkOldItemsInBasket();
        }
        return response.getData();
    }

    protected synchronized void saveMenu(MenuServerModel menu) throws Exception {
        Menu oldMenu = mMenuDBService.readWithRelationsByRestaurantId(mVirtualRestaurantId);
        // Writes only on a version change: with version 5 stored and 5 requested nothing happens;
        // with 6 requested the old menu is deleted and the new one saved. The synchronized lock is
        // held on this request object only.
        if (oldMenu == null || oldMenu.getMenuVersionNumber() != mMenuVersionNumber) {
            if (oldMenu != null) {
                mMenuDBService.delete(oldMenu);
            }
            MenuHelper.saveServerMenu(menu);
        }
    }

    private void checkOldItemsInBasket() {
        if (Basket.getInstance().getProducts() != null) {
            SectionItemDBService mSectionItemDBService = DaoServiceFactory.getInstance().getService(SectionItemDBService.class);
            List<Basket.SelectedSectionItem> selectedSectionItems = new ArrayList<>();
            // Walks a copy, so removeProduct calls cannot disturb the list being iterated.
            selectedSectionItems.addAll(Basket.getInstance().getProducts());
            for (Basket.SelectedSectionItem basketItem : selectedSectionItems) {
                SectionItem sectionItem = mSectionItemDBService.readById(basketItem.getSectionItem().getId());
                // A basket item whose section item id is no longer in the database is removed from
                // the basket.
                if (sectionItem == null) {
                    Basket.getInstance().removeProduct(basketItem);
                }
            }
        }
    }

    public long getVirtualRestaurantId() {
        return mVirtualRestaurantId;
    }

    public long getCreationTime() {
        return mCreationTime;
    }

    public long getMenuVersionNumber() {
        return mMenuVersionNumber;
    }

    /**
     * 1 - lower priority (took at the end of the list)
     * -1 - high priority (took at the top of the list)
     */
    @Override
    public int compareTo(SpiceRequest<MenuServerModel> another) {
        // Exact class match, so subclasses of this request fall back to the base ordering. For two
        // menu requests created at 2000 and 1000 ms, the newer one gets -(2000 - 1000) = -1000 and
        // sorts first.
        if (another.getClass() != GetMenuRequest.class) {
            return super.compareTo(another);
        } else {
            // menu requests also compares by time, ordering by DESC
            return -(int) (mCreationTime - ((GetMenuRequest) another).mCreationTime);
        }
    }
}
