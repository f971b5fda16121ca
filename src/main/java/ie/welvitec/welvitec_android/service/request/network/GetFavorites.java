package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.dao.model.Favorites;
import ie.welvitec.welvitec_android.model.net.FavoritesDataServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.FavoritesDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the locally stored favorites with the server's list and returns them converted to local
 * models.
 */
public class GetFavorites extends BaseRequest<List<Favorites>, RestaurantRestService> {
    private FavoritesDBService mFavoritesDBService = DaoServiceFactory.getInstance().getService(FavoritesDBService.class);

    public GetFavorites() {
        super((Class<List<Favorites>>) (Class<?>) ResponseServerModel.class, RestaurantRestService.class);
        // The table is cleared when the request is built, not when the response arrives. A failed
        // or empty fetch therefore leaves no favorites stored.
        mFavoritesDBService.deleteAll();
    }

    @Override
    public List<Favorites> loadDataFromNetwork() throws Exception {
        ResponseServerModel<List<FavoritesDataServerModel>> response = getService().getFavorites();
        return saveFavorites(response.getData());
    }

    private List<Favorites> saveFavorites(List<FavoritesDataServerModel> list) {
        List<Favorites> favorites = new ArrayList<>();
        // A null or empty server list saves nothing and returns an empty list.
        if (list != null && list.size() > 0) {
            for (FavoritesDataServerModel serverModel : list) {
                favorites.add(serverModel.toLocalModel());
            }
            mFavoritesDBService.saveAll(favorites);
        }
        return favorites;
    }
}
