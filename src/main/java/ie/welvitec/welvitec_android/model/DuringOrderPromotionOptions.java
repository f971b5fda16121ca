/*
 * Plain holder of four nullable Integer promotion settings, with a getter and a setter for each.
 */
package ie.welvitec.welvitec_android.model;

public class DuringOrderPromotionOptions {

    /**
     * The fields are package-private, so code in this package can also read and write them without
     * the accessors; because they are boxed, any field that is never set stays null.
     */
    Integer DuringOrderPromotionType;
    Integer MinSmsShareCount;
    Integer FreeCokeCount;
    Integer PromotionPeriodSeconds;

    public Integer getDuringOrderPromotionType() {
        return DuringOrderPromotionType;
    }

    public void setDuringOrderPromotionType(Integer duringOrderPromotionType) {
        DuringOrderPromotionType = duringOrderPromotionType;
    }

    public Integer getMinSmsShareCount() {
        return MinSmsShareCount;
    }

    public void setMinSmsShareCount(Integer minSmsShareCount) {
        MinSmsShareCount = minSmsShareCount;
    }

    public Integer getFreeCokeCount() {
        return FreeCokeCount;
    }

    public void setFreeCokeCount(Integer freeCokeCount) {
        FreeCokeCount = freeCokeCount;
    }

    public Integer getPromotionPeriodSeconds() {
        return PromotionPeriodSeconds;
    }

    public void setPromotionPeriodSeconds(Integer promotionPeriodSeconds) {
        PromotionPeriodSeconds = promotionPeriodSeconds;
    }
}
