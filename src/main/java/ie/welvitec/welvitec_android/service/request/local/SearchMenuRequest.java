/*
 * Looks up, in the local database, the menu of one restaurant that matches a search query, as a
 * RoboSpice request. The menu service is taken from the shared factory at construction.
 * loadDataFromNetwork passes the restaurant id and the query to searchBySectionNameAndRestaurantId
 * and returns its result unchanged, including null.
 */
package ie.welvitec.welvitec_android.service.request.local;

import com.octo.android.robospice.request.SpiceRequest;

import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.MenuDBService;

public class SearchMenuRequest extends SpiceRequest<Menu> {

    private String mQuery;
    private long mIdRestarant;

    protected MenuDBService mMenuDBService;

    public SearchMenuRequest(String query, long virtualRestaurantId) {
        super(Menu.class);
        this.mQuery = query;
        this.mIdRestarant = virtualRestaurantId;

        mMenuDBService = DaoServiceFactory.getInstance().getService(MenuDBService.class);
    }

    @Override
    public Menu loadDataFromNetwork() throws Exception {
        Menu menu = mMenuDBService.searchBySectionNameAndRestaurantId(mIdRestarant, mQuery);

        return menu;
    }
}
