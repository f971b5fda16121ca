/*
 * Gson model for phone number settings, mapping the Prefix and AutocompletePhoneNumberLength JSON
 * keys onto its fields.
 */
package ie.welvitec.welvitec_android.model;

import com.google.gson.annotations.SerializedName;

public class ConfigPhoneNumberModel {

    @SerializedName("Prefix")
    private String mPrefix;

    /**
     * Boxed, so it stays null when the key is absent.
     */
    @SerializedName("AutocompletePhoneNumberLength")
    private Integer mLength;

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        this.mPrefix = prefix;
    }

    public Integer getLength() {
        return mLength;
    }

    public void setLength(Integer length) {
        this.mLength = length;
    }

}
