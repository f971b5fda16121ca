/*
 * Loads the section items of one menu that the user has marked as favorite, as a RoboSpice request
 * run off the calling thread. The constructor takes both database services from the shared
 * factory. loadDataFromNetwork then reads every stored favorite, gathers their section item ids
 * and hands them, with the menu id, to the menu section service.
 */
package ie.welvitec.welvitec_android.service.request.local;

import com.octo.android.robospice.request.SpiceRequest;

import ie.welvitec.welvitec_android.dao.model.Favorites;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.FavoritesDBService;
import ie.welvitec.welvitec_android.service.db.greendao.MenuSectionDBService;

import java.util.ArrayList;
import java.util.List;

public class GetFavoriteByMenu extends SpiceRequest<List<SectionItem>> {

    protected MenuSectionDBService mMenuSectionDBService;
    protected FavoritesDBService mFavoritesDBService;

    Long mIdMenu;

    public GetFavoriteByMenu(Long menuId) {
        super((Class<List<SectionItem>>) (Class<?>) List.class);

        mIdMenu = menuId;
        mMenuSectionDBService = DaoServiceFactory.getInstance().getService(MenuSectionDBService.class);
        mFavoritesDBService = DaoServiceFactory.getInstance().getService(FavoritesDBService.class);
    }

    @Override
    public List<SectionItem> loadDataFromNetwork() throws Exception {

        // All favorites are read, not only this menu's; the restriction to the menu happens inside
        // readItemsByItemsId.
        List<Favorites> mFavoritesList = mFavoritesDBService.readAll();
        List<Long> idItems = new ArrayList<Long>();
        for(Favorites favorite : mFavoritesList){
            idItems.add(favorite.getSectionItemId());
        }

        return mMenuSectionDBService.readItemsByItemsId(mIdMenu,idItems);
    }
}
