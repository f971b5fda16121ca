/*
 * Holds one default tip percentage as a boxed Integer with no range check, so null or values above
 * 100 pass through unchanged.
 */
package ie.welvitec.welvitec_android.model.request;

public class RequestPutDefaultTipPercentageServerModel {

    private Integer defaultTipPercentage;

    public Integer getDefaultTipPercentage() {
        return defaultTipPercentage;
    }

    public void setDefaultTipPercentage(Integer defaultTipPercentage) {
        this.defaultTipPercentage = defaultTipPercentage;
    }

}
