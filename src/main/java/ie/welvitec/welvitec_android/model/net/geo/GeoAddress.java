/*
 * Deserialized geocoding address made of a list of typed components plus a formatted address line.
 * The house, street, city and country getters each call getComponentByType with one component type
 * and return that component's long name.
 */
package ie.welvitec.welvitec_android.model.net.geo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GeoAddress {
    /**
     * Starts as an empty list, so when no components are supplied the lookups find nothing and
     * return null instead of failing.
     */
    @SerializedName("address_components")
    private List<GeoAddressComponent> addressComponents = new ArrayList<>();

    @SerializedName("formatted_address")
    private String formattedAddress;

    public List<GeoAddressComponent> getAddressComponents() {
        return addressComponents;
    }

    public void setAddressComponents(List<GeoAddressComponent> addressComponents) {
        this.addressComponents = addressComponents;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    /**
     * Scans components in list order and returns the long name of the first one whose containsType
     * accepts the type, so any later match is ignored; returns null when none match.
     */
    protected String getComponentByType(GeoAddressComponent.GeoAddressComponentType type) {

        for (GeoAddressComponent component : addressComponents) {
            if (component.containsType(type))
                return component.getLongName();
        }

        return null;
    }

    public String getHouse() {
        return getComponentByType(GeoAddressComponent.GeoAddressComponentType.STREET_NUMBER);
    }

    public String getStreet() {
        return getComponentByType(GeoAddressComponent.GeoAddressComponentType.ROUTE);
    }

    public String getCity() {
        return getComponentByType(GeoAddressComponent.GeoAddressComponentType.LOCALITY);
    }

    public String getCountry() {
        return getComponentByType(GeoAddressComponent.GeoAddressComponentType.COUNTRY);
    }
}
