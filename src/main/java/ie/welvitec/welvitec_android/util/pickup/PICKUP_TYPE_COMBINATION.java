/*
 * Maps an unordered set of pickup type codes to one of four named combinations. Each constant
 * keeps its codes sorted, and fromValue sorts a copy of its input the same way, so the match
 * ignores order. A set that matches nothing is reported to Sentry and falls back to TAKE_OUT_ONLY.
 */
package ie.welvitec.welvitec_android.util.pickup;

import android.support.annotation.NonNull;

import com.joshdholtz.sentry.Sentry;

import java.util.Arrays;

public enum PICKUP_TYPE_COMBINATION {
    TAKE_OUT_ONLY(new int[]{PICKUP_TYPE.TAKE_OUT.code()}),
    TABLE_SERVICE_ONLY(new int[]{PICKUP_TYPE.TABLE_SERVICE.code()}),
    DINE_IN_AND_TAKE_OUT(new int[]{PICKUP_TYPE.TAKE_OUT.code(), PICKUP_TYPE.DINE_IN.code()}),
    TABLE_SERVICE_AND_TAKE_OUT(new int[]{PICKUP_TYPE.TAKE_OUT.code(), PICKUP_TYPE.TABLE_SERVICE.code()});

    /**
     * if not found or error .
     */
    private static final PICKUP_TYPE_COMBINATION DEFAULT_IF_NOT_FOUND = PICKUP_TYPE_COMBINATION.TAKE_OUT_ONLY;

    /**
     * actual combination of codes
     */
    private final int[] codes_combination;
    /**
     * The codes are stored sorted so that fromValue can compare them with Arrays.equals whatever
     * order they arrive in.
     */
    private PICKUP_TYPE_COMBINATION(int[] codes) {
        this.codes_combination = new int[codes.length];
        System.arraycopy(codes, 0, this.codes_combination, 0, codes.length);
        Arrays.sort(this.codes_combination);
    }


    /**
     * get enum value of pickup type combination by array of codes.
     * @param codes codes
     * @return Pickup enum
     */
    @NonNull
    public static PICKUP_TYPE_COMBINATION fromValue(@NonNull int[] codes) {
        // The caller's array is copied, not sorted in place, so it stays as passed and the report
        // below shows the original order. For example, TABLE_SERVICE then TAKE_OUT sorts to the
        // same array as TABLE_SERVICE_AND_TAKE_OUT.
        int[] sorted_codes = new int[codes.length];
        System.arraycopy(codes, 0, sorted_codes, 0, codes.length);
        Arrays.sort(sorted_codes);

        for (PICKUP_TYPE_COMBINATION combination : values()) {
            if (Arrays.equals(sorted_codes, combination.codes_combination)) return combination;
        }

        // An empty array, duplicated codes or any unlisted set ends here.
        Sentry.captureMessage(String.format("invalid PickupLocationTypes combination: %s", Arrays.toString(codes)));
        return DEFAULT_IF_NOT_FOUND;
    }


    /**
     * @return array of codes.
     */
    @NonNull
    public int[] codes() {
        // Each call returns a fresh copy, so callers cannot reorder or change the stored codes.
        int[] ret = new int[this.codes_combination.length];
        System.arraycopy(this.codes_combination, 0, ret, 0, this.codes_combination.length);
        return ret;
    }
}
