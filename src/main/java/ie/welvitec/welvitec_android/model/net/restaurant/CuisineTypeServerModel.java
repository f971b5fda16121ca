package ie.welvitec.welvitec_android.model.net.restaurant;

import ie.welvitec.welvitec_android.dao.model.CuisineType;

/**
 * A cuisine type as the server sends it: {"CuisineTypeId": .., "Name": ..}. The id also picks the
 * cuisine icon.
 */
public class CuisineTypeServerModel {

    private Long CuisineTypeId;
    private String Name;

    public CuisineType toLocalModel() {
        return new CuisineType(CuisineTypeId, Name);
    }
}
