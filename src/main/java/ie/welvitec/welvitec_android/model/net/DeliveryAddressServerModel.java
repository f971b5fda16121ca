/*
 * Holds one delivery address: coordinates, a location id, text parts, a post code, instructions
 * and flags, mostly through plain accessors. Two helpers turn the coordinates into an Android
 * Location or a LatLng, and isNotEmptyAddress decides whether the address has enough data to use.
 */
package ie.welvitec.welvitec_android.model.net;

import android.location.Location;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public class DeliveryAddressServerModel {

    private CoordinatesServerModel Coordinates;
    /**
     * Null and 0 are both treated as "no location" by isNotEmptyAddress.
     */
    @Nullable
    private Integer DeliveryLocationId;
    private String AddressString;
    private String Building;
    private String Street;
    private String Town;
    private String DeliveryInstructions;
    private Boolean AutoSelectThisLocation;
    private Boolean IsDisplayed;
    private Boolean IsCustomAddress;
    private Integer wlid;
    @Nullable
    private String PostCode;

    /**
     * Kept as a raw string. This class neither parses nor checks it.
     */
    private String FullAddressJson;

    public void setCoordinates(CoordinatesServerModel coordinates) {
        Coordinates = coordinates;
    }

    public void setDeliveryLocationId(@Nullable Integer deliveryLocationId) {
        DeliveryLocationId = deliveryLocationId;
    }

    public void setAddressString(String addressString) {
        AddressString = addressString;
    }

    public void setBuilding(String building) {
        Building = building;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public void setTown(String town) {
        Town = town;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        DeliveryInstructions = deliveryInstructions;
    }

    public void setAutoSelectThisLocation(Boolean autoSelectThisLocation) {
        AutoSelectThisLocation = autoSelectThisLocation;
    }

    public void setIsDisplayed(Boolean isDisplayed) {
        IsDisplayed = isDisplayed;
    }

    public Boolean getIsCustomAddress() {
        return IsCustomAddress;
    }

    public void setIsCustomAddress(Boolean isCustomAddress) {
        IsCustomAddress = isCustomAddress;
    }

    public CoordinatesServerModel getCoordinates() {
        return Coordinates;
    }

    @Nullable
    public Integer getDeliveryLocationId() {
        return DeliveryLocationId;
    }

    public String getAddressString() {
        return AddressString;
    }

    public String getBuilding() {
        return Building;
    }

    public String getStreet() {
        return Street;
    }

    public String getTown() {
        return Town;
    }

    public String getDeliveryInstructions() {
        return DeliveryInstructions;
    }

    public Boolean getAutoSelectThisLocation() {
        return AutoSelectThisLocation;
    }

    public Boolean getIsDisplayed() {
        return IsDisplayed;
    }

    public String getFullAddressJson() {
        return FullAddressJson;
    }

    public void setFullAddressJson(String fullAddressJson) {
        FullAddressJson = fullAddressJson;
    }

    public Integer getWlid() {
        return wlid;
    }

    public void setWlid(Integer wlid) {
        this.wlid = wlid;
    }

    @Nullable
    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(@Nullable String postCode) {
        PostCode = postCode;
    }

    /**
     * Builds a Location with an empty provider name. If Coordinates is null, this throws
     * NullPointerException.
     */
    public Location getLocation() {
        final Location location = new Location("");
        location.setLongitude(getCoordinates().getLongitude());
        location.setLatitude(getCoordinates().getLatitude());
        return location;
    }

    /**
     * LatLng takes latitude first, the reverse of the order the setters are called in getLocation.
     * It throws NullPointerException when Coordinates is null.
     */
    public LatLng getLatLng() {
        return new LatLng(getCoordinates().getLatitude(), getCoordinates().getLongitude());
    }

    /**
     * Needs at least one non-null, non-empty value among Building, Street and Town, and also a
     * location id that is neither null nor 0. For example, Street "A" with id 0 gives false, while
     * Building "", Street null, Town "B" with id 5 gives true.
     */
    public boolean isNotEmptyAddress(){
        return ((getBuilding() != null && !getBuilding().isEmpty())
                || (getStreet() != null && !getStreet().isEmpty())
                || (getTown() != null && !getTown().isEmpty()))
                && (getDeliveryLocationId() != null && getDeliveryLocationId() != 0);
    }
}
