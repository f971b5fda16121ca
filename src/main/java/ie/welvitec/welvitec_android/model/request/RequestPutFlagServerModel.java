/*
 * Holds a single boxed Enabled flag, which stays null until the setter is called.
 */
package ie.welvitec.welvitec_android.model.request;

public class RequestPutFlagServerModel {

    private Boolean Enabled;

    public Boolean getEnabled() {
        return Enabled;
    }

    public void setEnabled(Boolean enabled) {
        Enabled = enabled;
    }

}
