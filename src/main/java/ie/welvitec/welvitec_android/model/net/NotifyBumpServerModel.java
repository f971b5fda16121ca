/*
 * Holds the result of a bump notification: a numeric result code, its string form, and a count of
 * successful bumps. All three are boxed, so a value that was never set reads as null.
 */
package ie.welvitec.welvitec_android.model.net;

public class NotifyBumpServerModel {

    private Integer BumpResultEnum;
    private String BumpResultEnumString;
    private Integer SuccessfulBumpCount;

    public Integer getBumpResultEnum() {
        return BumpResultEnum;
    }

    public void setBumpResultEnum(Integer bumpResultEnum) {
        BumpResultEnum = bumpResultEnum;
    }

    public String getBumpResultEnumString() {
        return BumpResultEnumString;
    }

    public void setBumpResultEnumString(String bumpResultEnumString) {
        BumpResultEnumString = bumpResultEnumString;
    }

    public Integer getSuccessfulBumpCount() {
        return SuccessfulBumpCount;
    }

    public void setSuccessfulBumpCount(Integer successfulBumpCount) {
        SuccessfulBumpCount = successfulBumpCount;
    }
}
