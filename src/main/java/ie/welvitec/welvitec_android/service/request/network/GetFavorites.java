/*
 * Downloads the user's favorites and, when the server sends any, replaces the whole local
 * favorites table with them, returning the converted local models. The fetch runs first, then
 * saveFavorites converts and stores them, using the database service obtained when the request is
 * built.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.dao.model.Favorites;
import ie.welvitec.welvitec_android.model.net.FavoritesDataServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.FavoritesDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;

import java.util.ArrayList;
import java.util.List;

public class GetFavorites extends BaseRequest<List<Favorites>, RestaurantRestService> {
    private FavoritesDBService mFavoritesDBService = DaoServiceFactory.getInstance().getService(FavoritesDBService.class);

    public GetFavorites() {
        super((Class<List<Favorites>>) (Class<?>) ResponseServerModel.class, RestaurantRestService.class);
    }

    @Override
    public List<Favorites> loadDataFromNetwork() throws Exception {
        ResponseServerModel<List<FavoritesDataServerModel>> response = getService().getFavorites();
        return saveFavorites(response.getData());
    }

    private List<Favorites> saveFavorites(List<FavoritesDataServerModel> list) {
        List<Favorites> favorites = new ArrayList<>();
        // A null or empty server list keeps the stored favorites and returns an empty list. A
        // failed or cancelled fetch never gets here, so it keeps them too.
        if (list != null && list.size() > 0) {
            // Every stored row is deleted before the new ones are saved, so afterwards the table
            // holds exactly the server's list, with no stale or duplicate favorites.
            mFavoritesDBService.deleteAll();
            for (FavoritesDataServerModel serverModel : list) {
                favorites.add(serverModel.toLocalModel());
            }
            // The converted list is both stored here and returned to the caller.
            mFavoritesDBService.saveAll(favorites);
        }
        return favorites;
    }
}
