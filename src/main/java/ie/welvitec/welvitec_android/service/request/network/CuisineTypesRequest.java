/*
 * Downloads the cuisine types from the restaurant REST service and replaces the local copy with
 * them, returning the ids of the stored rows rather than the server models. loadDataFromNetwork
 * unwraps the response data and hands it to saveCuisines. saveCuisines clears the table, converts
 * each server model with toLocalModel, saves them all, then collects the ids.
 */
package ie.welvitec.welvitec_android.service.request.network;

import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.CuisineTypeServerModel;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.CuisineTypeDBService;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;

import java.util.ArrayList;
import java.util.List;

public class CuisineTypesRequest extends BaseRequest<List<Long>, RestaurantRestService> {

    protected CuisineTypeDBService mCuisineTypeDBService;

    public CuisineTypesRequest() {
        super((Class<List<Long>>) (Class<?>) ResponseServerModel.class, RestaurantRestService.class);
        mCuisineTypeDBService = DaoServiceFactory.getInstance().getService(CuisineTypeDBService.class);
    }

    @Override
    public List<Long> loadDataFromNetwork() throws Exception {
        ResponseServerModel<List<CuisineTypeServerModel>> response = getService().getCuisineTypes();

        return saveCuisines(response.getData());
    }

    protected List<Long> saveCuisines(List<CuisineTypeServerModel> cuisines) {

        // Old rows are removed before any new ones are saved, so an empty download leaves the
        // table empty and returns an empty list.
        mCuisineTypeDBService.deleteAll();

        List<CuisineType> localCuisines = new ArrayList<>(cuisines.size());
        for (CuisineTypeServerModel cuisine : cuisines) {
            localCuisines.add(cuisine.toLocalModel());
        }
        mCuisineTypeDBService.saveAll(localCuisines);

        List<Long> idDbCuisines = new ArrayList<>(localCuisines.size());
        // Ids are read only after saveAll, so they reflect whatever that call set on the local
        // models.
        for (CuisineType cuisineType : localCuisines) {
            idDbCuisines.add(cuisineType.getId());
        }

        return idDbCuisines;
    }
}
