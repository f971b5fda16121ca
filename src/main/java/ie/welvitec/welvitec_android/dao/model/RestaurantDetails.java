/*
 * Holds the detail record for one restaurant as nullable boxed fields, with its own id plus the
 * same virtual and physical restaurant id pair that Restaurant carries. Two fields hold JSON text
 * that Gson decodes again on every call: preorderTimes into a list of TimeForReorder and
 * pickupLocationType into an int array. Parse failures are caught, giving null for the list and an
 * empty or partly filled array for the codes. getMinTimeForUpdate folds the two countdown fields
 * into one number of seconds or -1, and getRestaurantType applies the same zero-physical-id rule
 * as Restaurant. The static from method makes a field-by-field copy.
 */
package ie.welvitec.welvitec_android.dao.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ie.welvitec.welvitec_android.model.net.restaurant.TimeForReorder;

import java.util.List;


public class RestaurantDetails {

    private Long id;
    private Long virtualRestaurantId;
    private Long physicalRestaurantId;
    private Integer deliveryType;
    private String name;
    /**
     * Money and tax amounts are plain Double values stored as given; this class does no rounding
     * or arithmetic with them.
     */
    private Double minOrder;
    private String phoneNumber;
    private String displayPhoneNumber;
    private Boolean open;
    /**
     * Hour and minute are stored separately with no range check; nothing in this class combines
     * them.
     */
    private Integer openTimeHour;
    private Integer openTimeMinute;
    private String openTimeMessage;
    private Boolean acceptCardOrders;
    private Boolean acceptCashOrders;
    private String menuMessage;
    private String pppImageUrl;
    private String chefNote;
    private Double deliveryFee;
    private String physicalAddress;
    private Double percentVat;
    private Double fixedVat;
    /**
     * Both countdowns are read only by getMinTimeForUpdate, which gives a real value only when
     * exactly one of them is non-null.
     */
    private Long secondsUntilRestaurantOpens;
    private Long secondsUntilRestaurantCloses;
    /**
     * Raw JSON text for a list of TimeForReorder. It is parsed on every call to
     * getTimesForPreorderIfConsist and never cached, so a setter call changes the next result.
     */
    private String preorderTimes;
    private Boolean preorderTimesRequireExplicitSelect;
    /**
     * Raw JSON text for a list of integers; getPickupLocationTypeCodes turns it into an int array.
     */
    private String pickupLocationType;
    private Boolean allowPreOrdersAndTableService;

    /**
     * Every field starts null; from fills them in afterwards.
     */
    public RestaurantDetails() {}


    /**
     * Sets only id. getRestaurantType unboxes physicalRestaurantId, so it throws
     * NullPointerException until that id is set.
     */
    public RestaurantDetails(Long id) {
        this.id = id;
    }


    /**
     * Assigns all 27 fields in declaration order. Many neighbouring parameters share a type, so a
     * swapped pair of Boolean, Long or String arguments compiles without error.
     */
    public RestaurantDetails(Long id, Long virtualRestaurantId, Long physicalRestaurantId, Integer deliveryType, String name, Double minOrder, String phoneNumber, String displayPhoneNumber, Boolean open, Integer openTimeHour, Integer openTimeMinute, String openTimeMessage, Boolean acceptCardOrders, Boolean acceptCashOrders, String menuMessage, String pppImageUrl, String chefNote, Double deliveryFee, String physicalAddress, Double percentVat, Double fixedVat, Long secondsUntilRestaurantOpens, Long secondsUntilRestaurantCloses, String preorderTimes, Boolean preorderTimesRequireExplicitSelect, String pickupLocationType, Boolean allowPreOrdersAndTableService ) {
        this.id = id;
        this.virtualRestaurantId = virtualRestaurantId;
        this.physicalRestaurantId = physicalRestaurantId;
        this.deliveryType = deliveryType;
        this.name = name;
        this.minOrder = minOrder;
        this.phoneNumber = phoneNumber;
        this.displayPhoneNumber = displayPhoneNumber;
        this.open = open;
        this.openTimeHour = openTimeHour;
        this.openTimeMinute = openTimeMinute;
        this.openTimeMessage = openTimeMessage;
        this.acceptCardOrders = acceptCardOrders;
        this.acceptCashOrders = acceptCashOrders;
        this.menuMessage = menuMessage;
        this.pppImageUrl = pppImageUrl;
        this.chefNote = chefNote;
        this.deliveryFee = deliveryFee;
        this.physicalAddress = physicalAddress;
        this.percentVat = percentVat;
        this.fixedVat = fixedVat;
        this.secondsUntilRestaurantOpens = secondsUntilRestaurantOpens;
        this.secondsUntilRestaurantCloses = secondsUntilRestaurantCloses;
        this.preorderTimes = preorderTimes;
        this.preorderTimesRequireExplicitSelect = preorderTimesRequireExplicitSelect;
        this.pickupLocationType = pickupLocationType;
        this.allowPreOrdersAndTableService = allowPreOrdersAndTableService;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getVirtualRestaurantId() {
        return virtualRestaurantId;
    }

    public void setVirtualRestaurantId(Long virtualRestaurantId) {
        this.virtualRestaurantId = virtualRestaurantId;
    }

    public Long getPhysicalRestaurantId() {
        return physicalRestaurantId;
    }

    public void setPhysicalRestaurantId(Long physicalRestaurantId) {
        this.physicalRestaurantId = physicalRestaurantId;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getMinOrder() {
        return minOrder;
    }

    public void setMinOrder(Double minOrder) {
        this.minOrder = minOrder;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDisplayPhoneNumber() {
        return displayPhoneNumber;
    }

    public void setDisplayPhoneNumber(String displayPhoneNumber) {
        this.displayPhoneNumber = displayPhoneNumber;
    }

    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public Integer getOpenTimeHour() {
        return openTimeHour;
    }

    public void setOpenTimeHour(Integer openTimeHour) {
        this.openTimeHour = openTimeHour;
    }

    public Integer getOpenTimeMinute() {
        return openTimeMinute;
    }

    public void setOpenTimeMinute(Integer openTimeMinute) {
        this.openTimeMinute = openTimeMinute;
    }

    public String getOpenTimeMessage() {
        return openTimeMessage;
    }

    public void setOpenTimeMessage(String openTimeMessage) {
        this.openTimeMessage = openTimeMessage;
    }

    public Boolean getAcceptCardOrders() {
        return acceptCardOrders;
    }

    public void setAcceptCardOrders(Boolean acceptCardOrders) {
        this.acceptCardOrders = acceptCardOrders;
    }

    public Boolean getAcceptCashOrders() {
        return acceptCashOrders;
    }

    public void setAcceptCashOrders(Boolean acceptCashOrders) {
        this.acceptCashOrders = acceptCashOrders;
    }

    public String getMenuMessage() {
        return menuMessage;
    }

    public void setMenuMessage(String menuMessage) {
        this.menuMessage = menuMessage;
    }

    public String getPppImageUrl() {
        return pppImageUrl;
    }

    public void setPppImageUrl(String pppImageUrl) {
        this.pppImageUrl = pppImageUrl;
    }

    public String getChefNote() {
        return chefNote;
    }

    public void setChefNote(String chefNote) {
        this.chefNote = chefNote;
    }

    public Double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(Double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getPhysicalAddress() {
        return physicalAddress;
    }

    public void setPhysicalAddress(String physicalAddress) {
        this.physicalAddress = physicalAddress;
    }

    public Double getPercentVat() {
        return percentVat;
    }

    public void setPercentVat(Double percentVat) {
        this.percentVat = percentVat;
    }

    public Double getFixedVat() {
        return fixedVat;
    }

    public void setFixedVat(Double fixedVat) {
        this.fixedVat = fixedVat;
    }

    public Long getSecondsUntilRestaurantOpens() {
        return secondsUntilRestaurantOpens;
    }

    public void setSecondsUntilRestaurantOpens(Long secondsUntilRestaurantOpens) {
        this.secondsUntilRestaurantOpens = secondsUntilRestaurantOpens;
    }

    public Long getSecondsUntilRestaurantCloses() {
        return secondsUntilRestaurantCloses;
    }

    public void setSecondsUntilRestaurantCloses(Long secondsUntilRestaurantCloses) {
        this.secondsUntilRestaurantCloses = secondsUntilRestaurantCloses;
    }

    public String getPreorderTimes() {
        return preorderTimes;
    }

    public void setPreorderTimes(String preorderTimes) {
        this.preorderTimes = preorderTimes;
    }

    public Boolean getPreorderTimesRequireExplicitSelect() {
        return preorderTimesRequireExplicitSelect;
    }

    public void setPreorderTimesRequireExplicitSelect(Boolean preorderTimesRequireExplicitSelect) {
        this.preorderTimesRequireExplicitSelect = preorderTimesRequireExplicitSelect;
    }

    public String getPickupLocationType() {
        return pickupLocationType;
    }

    public void setPickupLocationType(String pickupLocationType) {
        this.pickupLocationType = pickupLocationType;
    }

    public Boolean getAllowPreOrdersAndTableService() {
        return allowPreOrdersAndTableService;
    }

    public void setAllowPreOrdersAndTableService(Boolean allowPreOrdersAndTableService) {
        this.allowPreOrdersAndTableService = allowPreOrdersAndTableService;
    }


    /**
     * Creates and returns a new {@link RestaurantDetails} holding a copy of the given details'
     * column values, or null when the given details are null.
     */
    @Nullable
    public static RestaurantDetails from(@Nullable final RestaurantDetails ro) {
        if (ro == null) return null;

        // The copied references point to values that cannot change, so a later setter call on
        // either object leaves the other unchanged. The JSON strings are shared text, and each
        // object parses them again on its own calls.
        RestaurantDetails rn = new RestaurantDetails();
        rn.id = ro.id;
        rn.virtualRestaurantId = ro.virtualRestaurantId;
        rn.physicalRestaurantId = ro.physicalRestaurantId;
        rn.deliveryType = ro.deliveryType;
        rn.name = ro.name;
        rn.minOrder = ro.minOrder;
        rn.phoneNumber = ro.phoneNumber;
        rn.displayPhoneNumber = ro.displayPhoneNumber;
        rn.open = ro.open;
        rn.openTimeHour = ro.openTimeHour;
        rn.openTimeMinute = ro.openTimeMinute;
        rn.openTimeMessage = ro.openTimeMessage;
        rn.acceptCardOrders = ro.acceptCardOrders;
        rn.acceptCashOrders = ro.acceptCashOrders;
        rn.menuMessage = ro.menuMessage;
        rn.pppImageUrl = ro.pppImageUrl;
        rn.chefNote = ro.chefNote;
        rn.deliveryFee = ro.deliveryFee;
        rn.physicalAddress = ro.physicalAddress;
        rn.percentVat = ro.percentVat;
        rn.fixedVat = ro.fixedVat;
        rn.secondsUntilRestaurantOpens = ro.secondsUntilRestaurantOpens;
        rn.secondsUntilRestaurantCloses = ro.secondsUntilRestaurantCloses;
        rn.preorderTimes = ro.preorderTimes;
        rn.preorderTimesRequireExplicitSelect = ro.preorderTimesRequireExplicitSelect;
        rn.pickupLocationType = ro.pickupLocationType;
        rn.allowPreOrdersAndTableService = ro.allowPreOrdersAndTableService;

        return rn;
    }

    /**
     * Same rule as Restaurant.getRestaurantType: physicalRestaurantId 0 gives VIRTUAL, any other
     * value gives PHYSICAL, and null throws NullPointerException while unboxing.
     */
    public Restaurant.RestaurantType getRestaurantType() {
        return (physicalRestaurantId == 0) ? Restaurant.RestaurantType.VIRTUAL : Restaurant.RestaurantType.PHYSICAL;
    }


    /**
     * Returns -1 when both countdowns are null or both are set; otherwise it returns the one that
     * is set, unboxed to long. Examples: opens 3600 with closes null gives 3600, closes 900 with
     * opens null gives 900, and opens 3600 with closes 900 gives -1 rather than the smaller of the
     * two.
     */
    public long getMinTimeForUpdate() {
        long minTimeForUpdate;

        if (getSecondsUntilRestaurantCloses() == null
                && getSecondsUntilRestaurantOpens() == null) {
            // The same -1 comes back from the both-set branch, so a caller cannot tell "no
            // countdown" from "both countdowns" by the result alone.
            minTimeForUpdate = -1;
        }else if (getSecondsUntilRestaurantCloses() == null) {
            minTimeForUpdate = getSecondsUntilRestaurantOpens();
        }else if (getSecondsUntilRestaurantOpens() == null) {
            minTimeForUpdate = getSecondsUntilRestaurantCloses();
        }else return -1;

        // The both-set case returns early from the final else, so only the first three branches
        // reach this line.
        return minTimeForUpdate;
    }

    public List<TimeForReorder> getTimesForPreorderIfConsist() {
        List<TimeForReorder> ret = null;
        try {
            // A new Gson is built on each call. The anonymous TypeToken subclass keeps the generic
            // element type, which a plain List.class would lose, so each element is built as a
            // TimeForReorder.
            Gson gson = new Gson();
            // String.valueOf turns a null field into the text "null", which Gson reads as a JSON
            // null and maps to a null list, so a missing value also ends with null. The text "[]"
            // gives an empty list, not null.
            List<TimeForReorder> list = gson.fromJson(String.valueOf(getPreorderTimes()), new TypeToken<List<TimeForReorder>>() {
            }.getType());

            ret =  list;
        } catch (Exception e) {
            // unparsable preorder times yield null
        }

        return ret;
    }

    @NonNull
    public int[] getPickupLocationTypeCodes() {
        // The empty starting array lets the method return a non-null result whatever fails below.
        int[] ret = {};
        try {
            Gson gson = new Gson();
            // A null field becomes the text "null", and Gson returns a null list for it. size()
            // below then throws NullPointerException into the catch, and the result is the empty
            // array.
            List<Integer> pickupLocationTypes = gson.fromJson(String.valueOf(getPickupLocationType()), new TypeToken<List<Integer>>() {}.getType());

            int size = pickupLocationTypes.size();
            // ret is replaced before the copy loop, so a failure inside the loop returns this new
            // array. Example: the text [4,null,7] allocates three slots and stores 4; unboxing the
            // null then throws, and the caller gets {4, 0, 0}.
            ret = new int[size];
            for (int i = 0; i < size; i++) {
                ret[i] = pickupLocationTypes.get(i);
            }

        } catch (Exception e) {
            // unparsable pickup location types yield the last assigned array
        }

        // Never null: the result is either the initial empty array or the array sized from the
        // parsed list.
        return ret;
    }
}
