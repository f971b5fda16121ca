/*
 * Holds one delivery restaurant's detail values as boxed fields with plain getters and setters,
 * and turns them into a RestaurantDetails through toLocalModel. Each getter returns its field
 * unchanged, so a value that was never set stays null and is handed on as null. toLocalModel
 * copies the fields one by one and fixes the physical restaurant id at 0. It also flattens the
 * pre-order options: the time list becomes a JSON string through listToStringJson, and the
 * explicit-select flag is read out separately. The setters can run in any order before the
 * conversion, because the conversion only reads the current field values.
 */
package ie.welvitec.welvitec_android.model.net.restaurant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;

import java.util.List;

public class DeliveryRestaurantDetails {
	/**
	 * Field names keep their capitalised form; under Gson's default naming a field's name is also
	 * its JSON key, so renaming a field changes which key fills it.
	 */
	private String RestaurantName;
	private Double MinimumOrder;
	private Double DeliveryFee;
	private String PhoneNumber;
	private String DisplayPhoneNumber;
	private Boolean IsOpen;
	private Integer OpenTimeHour;
	private Integer OpenTimeMinute;
	private String OpenTimeMessage;
	private Boolean AcceptCardOrders;
	private Boolean AcceptCashOrders;
	private String MenuMessage;
	private String AppImageUrl;
	private String ChefNote;
	private Integer DeliveryType;
	/**
	 * May be null, and every read in toLocalModel and listToStringJson checks for that first. The
	 * field has the same name as its type: in expressions the simple name refers to this field,
	 * while in type positions, such as the getter's return type, it refers to the class.
	 */
	@Nullable private PreOrderOptions PreOrderOptions;
	private Long VirtualRestaurantId;
	private Long SecondsUntilRestaurantOpens;
	private Long SecondsUntilRestaurantCloses;
	/**
	 * In toLocalModel this percentage and the fixed fee below go to setPercentVat and setFixedVat
	 * respectively, so the model holds them under those shorter names.
	 */
	private Double PercentFeeCardOrdersChargedToCustomerIncludingVat;
	private Double FixedFeeCardOrdersChargedToCustomerIncludingVat;

	@Nullable
	public PreOrderOptions getPreOrderOptions() {
		return PreOrderOptions;
	}

    public void setPreOrderOptions(@Nullable PreOrderOptions preOrderOptions) {
        this.PreOrderOptions = preOrderOptions;
    }


    public Long getSecondsUntilRestaurantOpens() {

		return SecondsUntilRestaurantOpens;
	}

	public void setSecondsUntilRestaurantOpens(Long secondsUntilRestaurantOpens) {
		SecondsUntilRestaurantOpens = secondsUntilRestaurantOpens;
	}

	public Long getSecondsUntilRestaurantCloses() {
		return SecondsUntilRestaurantCloses;
	}

	public void setSecondsUntilRestaurantCloses(Long secondsUntilRestaurantCloses) {
		SecondsUntilRestaurantCloses = secondsUntilRestaurantCloses;
	}

	public Double getPercentFeeCardOrdersChargedToCustomerIncludingVat() {
		return PercentFeeCardOrdersChargedToCustomerIncludingVat;
	}

	public void setPercentFeeCardOrdersChargedToCustomerIncludingVat(Double percentFeeCardOrdersChargedToCustomerIncludingVat) {
		PercentFeeCardOrdersChargedToCustomerIncludingVat = percentFeeCardOrdersChargedToCustomerIncludingVat;
	}

	public Double getFixedFeeCardOrdersChargedToCustomerIncludingVat() {
		return FixedFeeCardOrdersChargedToCustomerIncludingVat;
	}

	public void setFixedFeeCardOrdersChargedToCustomerIncludingVat(Double fixedFeeCardOrdersChargedToCustomerIncludingVat) {
		FixedFeeCardOrdersChargedToCustomerIncludingVat = fixedFeeCardOrdersChargedToCustomerIncludingVat;
	}


    public Long getVirtualRestaurantId() {
		return VirtualRestaurantId;
	}

	public void setVirtualRestaurantId(Long virtualRestaurantId) {
		VirtualRestaurantId = virtualRestaurantId;
	}

	public Integer getDeliveryType() {
		return DeliveryType;
	}

	public void setDeliveryType(Integer deliveryType) {
		DeliveryType = deliveryType;
	}

	public String getRestaurantName() {
		return RestaurantName;
	}

	public void setRestaurantName(String restaurantName) {
		RestaurantName = restaurantName;
	}

	public Double getMinimumOrder() {
		return MinimumOrder;
	}

	public void setMinimumOrder(Double minimumOrder) {
		MinimumOrder = minimumOrder;
	}

	public Double getDeliveryFee() {
		return DeliveryFee;
	}

	public void setDeliveryFee(Double deliveryFee) {
		DeliveryFee = deliveryFee;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getDisplayPhoneNumber() {
		return DisplayPhoneNumber;
	}

	public void setDisplayPhoneNumber(String displayPhoneNumber) {
		DisplayPhoneNumber = displayPhoneNumber;
	}

	public Boolean getIsOpen() {
		return IsOpen;
	}

	public void setIsOpen(Boolean isOpen) {
		IsOpen = isOpen;
	}

	public Integer getOpenTimeHour() {
		return OpenTimeHour;
	}

	public void setOpenTimeHour(Integer openTimeHour) {
		OpenTimeHour = openTimeHour;
	}

	public Integer getOpenTimeMinute() {
		return OpenTimeMinute;
	}

	public void setOpenTimeMinute(Integer openTimeMinute) {
		OpenTimeMinute = openTimeMinute;
	}

	public String getOpenTimeMessage() {
		return OpenTimeMessage;
	}

	public void setOpenTimeMessage(String openTimeMessage) {
		OpenTimeMessage = openTimeMessage;
	}

	public Boolean getAcceptCardOrders() {
		return AcceptCardOrders;
	}

	public void setAcceptCardOrders(Boolean acceptCardOrders) {
		AcceptCardOrders = acceptCardOrders;
	}

	public Boolean getAcceptCashOrders() {
		return AcceptCashOrders;
	}

	public void setAcceptCashOrders(Boolean acceptCashOrders) {
		AcceptCashOrders = acceptCashOrders;
	}

	public String getMenuMessage() {
		return MenuMessage;
	}

	public void setMenuMessage(String menuMessage) {
		MenuMessage = menuMessage;
	}

	public String getAppImageUrl() {
		return AppImageUrl;
	}

	public void setAppImageUrl(String appImageUrl) {
		AppImageUrl = appImageUrl;
	}

	public String getChefNote() {
		return ChefNote;
	}

	public void setChefNote(String chefNote) {
		ChefNote = chefNote;
	}

    /**
     * Serialises the pre-order time list to a JSON array string with Gson. Returns null when the
     * options are null, the list is null or the list is empty, so the model never receives "[]"
     * from here. With two times, the result is one string holding a two-element array.
     */
    private String listToStringJson(){
	    String re = null;
	    // The && checks run left to right and stop at the first false one, so getPreOrderTimes is
	    // only called on non-null options and isEmpty only on a non-null list.
	    if ((getPreOrderOptions() != null) && (getPreOrderOptions().getPreOrderTimes() != null) &&
                !getPreOrderOptions().getPreOrderTimes().isEmpty()) {
            List<TimeForReorder> lists = getPreOrderOptions().getPreOrderTimes();
            Gson gson = new Gson();
            re = gson.toJson(lists);

        }
        return re;
    }

    /**
     * Builds a new RestaurantDetails from the current fields without changing this object, so
     * repeated calls give independent models. Boxed values are passed as they are, so a null field
     * becomes null in the model.
     */
    @NonNull
	public RestaurantDetails toLocalModel() {
		RestaurantDetails model = new RestaurantDetails();
		model.setMinOrder(getMinimumOrder());
		model.setName(getRestaurantName());
		model.setOpenTimeHour(getOpenTimeHour());
		model.setOpen(getIsOpen());
		model.setAcceptCardOrders(getAcceptCardOrders());
		model.setAcceptCashOrders(getAcceptCashOrders());
		model.setChefNote(getChefNote());
		model.setDeliveryType(getDeliveryType());
		model.setDisplayPhoneNumber(getDisplayPhoneNumber());
		model.setMenuMessage(getMenuMessage());
		model.setOpenTimeMessage(getOpenTimeMessage());
		model.setOpenTimeMinute(getOpenTimeMinute());
		model.setPhoneNumber(getPhoneNumber());
		// Always 0 for delivery restaurants; PickupRestaurantDetails passes its own physical id in
		// this slot instead.
		model.setPhysicalRestaurantId(0L);
		// The app image URL goes into the setter named setPppImageUrl.
		model.setPppImageUrl(getAppImageUrl());
		model.setVirtualRestaurantId(getVirtualRestaurantId());
		model.setDeliveryFee(getDeliveryFee());
		model.setPercentVat(getPercentFeeCardOrdersChargedToCustomerIncludingVat());
		model.setFixedVat(getFixedFeeCardOrdersChargedToCustomerIncludingVat());
		model.setSecondsUntilRestaurantCloses(getSecondsUntilRestaurantCloses());
		model.setSecondsUntilRestaurantOpens(getSecondsUntilRestaurantOpens());
        // Pre-order times are stored as a single JSON string, or as null when there are none.
        model.setPreorderTimes(listToStringJson());
        // Null when either the options or their flag is missing; otherwise the flag is copied
        // unchanged.
        model.setPreorderTimesRequireExplicitSelect(((getPreOrderOptions() != null) && (getPreOrderOptions().getRequireExplicitSelect() != null)) ? getPreOrderOptions().getRequireExplicitSelect() : null);

		return model;
	}
}
