/*
 * Holds one pickup restaurant's detail values and converts them into the same RestaurantDetails
 * type the delivery class produces. The conversion also carries the physical restaurant id and
 * address, the pickup location types and the pre-order/table-service flag. toLocalModel copies
 * each field, sets the open-time message to an empty string and never sets a delivery fee. Two
 * helpers use Gson to turn lists into JSON strings: preOrderTimesToStringJson for the pre-order
 * times, and pickupLocationTypesToStringJson for the location types, which first drops null
 * entries. Both helpers return null, not an empty array, when their list is null or empty.
 */
package ie.welvitec.welvitec_android.model.net.restaurant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;

import java.util.ArrayList;
import java.util.List;

public class PickupRestaurantDetails {
	/**
	 * Field names stay capitalised, because under Gson's default naming each field name is also
	 * its JSON key.
	 */
	private String RestaurantName;
	private Double MinimumOrder;

	private Integer DeliveryType;
	private String PhoneNumber;
	private String DisplayPhoneNumber;
	private Boolean IsOpen;
	private Integer OpenTimeHour;
	private Integer OpenTimeMinute;
	private Boolean AcceptCardOrders;
	private Boolean AcceptCashOrders;
	private String MenuMessage;
	private String AppImageUrl;
	private String ChefNote;
	private Long VirtualRestaurantId;
	/**
	 * Unlike the delivery class, which passes 0, this id is carried into the model as it is.
	 */
	private Long PhysicalRestaurantId;
	private String PhysicalRestaurantAddress;
	private Long SecondsUntilRestaurantOpens;
	private Long SecondsUntilRestaurantCloses;
	private Double PercentFeeCardOrdersChargedToCustomerIncludingVat;
	private Double FixedFeeCardOrdersChargedToCustomerIncludingVat;
	/**
	 * May be null, and toLocalModel checks for that before each read. The field shares its type's
	 * name, so in expressions the name refers to the field.
	 */
	@Nullable private PreOrderOptions PreOrderOptions;
	/**
	 * May be null and may contain null elements; only the non-null elements reach the JSON string.
	 */
	@Nullable private List<Integer> PickupLocationTypes;
	/**
	 * Passed to the model unchanged, including when it is null.
	 */
	@Nullable private Boolean AllowPreOrdersAndTableService;

    public void setPreOrderOptions(@Nullable PreOrderOptions preOrderOptions) {
        PreOrderOptions = preOrderOptions;
    }

    @Nullable
	public Boolean getAllowPreOrdersAndTableService() {
		return AllowPreOrdersAndTableService;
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

	public Long getPhysicalRestaurantId() {
		return PhysicalRestaurantId;
	}

	public void setPhysicalRestaurantId(Long physicalRestaurantId) {
		PhysicalRestaurantId = physicalRestaurantId;
	}

	public String getPhysicalRestaurantAddress() {
		return PhysicalRestaurantAddress;
	}

	public void setPhysicalRestaurantAddress(String physicalRestaurantAddress) {
		PhysicalRestaurantAddress = physicalRestaurantAddress;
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

	@Nullable
	public PreOrderOptions getPreOrderOptions() {
        return PreOrderOptions;
    }

	@Nullable
	public List<Integer> getPickupLocationTypes() {
		return PickupLocationTypes;
	}

    /**
     * Serialises the pre-order times to a JSON array string with Gson, or returns null when the
     * options are null, the list is null or the list is empty. The short-circuit && means each
     * call is made only on a non-null receiver.
     */
    @Nullable
    private String preOrderTimesToStringJson(){
        String re = null;
        if ((getPreOrderOptions() != null) && (getPreOrderOptions().getPreOrderTimes() != null) &&
                !getPreOrderOptions().getPreOrderTimes().isEmpty()) {
            List<TimeForReorder> lists = getPreOrderOptions().getPreOrderTimes();
            Gson gson = new Gson();
            re = gson.toJson(lists);

        }
        return re;
    }

	/**
	 * Returns null when the list is null or empty. Otherwise it returns a JSON array of the
	 * non-null values, in their original order. For example, [2, null, 5] becomes "[2,5]". A list
	 * that holds only nulls still gives "[]", because the emptiness check runs before the nulls
	 * are removed.
	 */
	@Nullable
	private String pickupLocationTypesToStringJson(){
		String re = null;
		if ((getPickupLocationTypes() != null) && !getPickupLocationTypes().isEmpty()) {
			List<Integer> lists = getPickupLocationTypes();
			// The copy is sized to the input, so adding to it never needs to grow it, and the
			// caller's list is left unchanged.
			ArrayList<Integer> lists_copy_wo_nulls = new ArrayList<>(lists.size());
			for (Integer i : lists)
				if ( i != null )
					lists_copy_wo_nulls.add(i);
			// Releases the spare capacity left by skipped nulls; this does not change the JSON
			// output.
			lists_copy_wo_nulls.trimToSize();
			Gson gson = new Gson();
			re = gson.toJson(lists_copy_wo_nulls);

		}
		return re;
	}
	/**
	 * Builds a new RestaurantDetails from the current fields without changing this object. Null
	 * fields are passed on as null, except the open-time message, which is set to an empty string.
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
		// Always an empty string here, because this class has no open-time message field to copy.
		model.setOpenTimeMessage("");
		model.setOpenTimeMinute(getOpenTimeMinute());
		model.setPhoneNumber(getPhoneNumber());
		model.setPhysicalRestaurantId(getPhysicalRestaurantId());
		model.setPppImageUrl(getAppImageUrl());
		model.setVirtualRestaurantId(getVirtualRestaurantId());
		// Only the pickup conversion fills the physical address; the delivery conversion leaves it
		// unset.
		model.setPhysicalAddress(getPhysicalRestaurantAddress());
		model.setPercentVat(getPercentFeeCardOrdersChargedToCustomerIncludingVat());
		model.setFixedVat(getFixedFeeCardOrdersChargedToCustomerIncludingVat());
		model.setSecondsUntilRestaurantCloses(getSecondsUntilRestaurantCloses());
		model.setSecondsUntilRestaurantOpens(getSecondsUntilRestaurantOpens());
        model.setPreorderTimes(preOrderTimesToStringJson());
		// Holds the location types as a JSON string of non-null values, or null when the list is
		// null or empty.
		model.setPickupLocationType(pickupLocationTypesToStringJson());
		// Null when either the options or their flag is missing; otherwise the flag is copied
		// unchanged.
		model.setPreorderTimesRequireExplicitSelect(((getPreOrderOptions() != null) && (getPreOrderOptions().getRequireExplicitSelect() != null)) ? getPreOrderOptions().getRequireExplicitSelect() : null);
		model.setAllowPreOrdersAndTableService(getAllowPreOrdersAndTableService());
		return model;
	}
}
