/*
 * Plain holder with no database code of its own: three nullable fields, each read and written only
 * through its getter and setter, plus constructors for an empty, key-only or fully filled
 * instance.
 */
package ie.welvitec.welvitec_android.dao.model;

/**
 * Plain entity for one server URL. flagCurrnetUrl marks the URL in use.
 */
public class AdminUrl {

    private Long id;
    private String urlName;
    private Boolean flagCurrnetUrl;

    public AdminUrl() {
    }

    /**
     * Sets only the key, leaving urlName and flagCurrnetUrl null.
     */
    public AdminUrl(Long id) {
        this.id = id;
    }

    public AdminUrl(Long id, String urlName, Boolean flagCurrnetUrl) {
        this.id = id;
        this.urlName = urlName;
        this.flagCurrnetUrl = flagCurrnetUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrlName() {
        return urlName;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public Boolean getFlagCurrnetUrl() {
        return flagCurrnetUrl;
    }

    public void setFlagCurrnetUrl(Boolean flagCurrnetUrl) {
        this.flagCurrnetUrl = flagCurrnetUrl;
    }

}
