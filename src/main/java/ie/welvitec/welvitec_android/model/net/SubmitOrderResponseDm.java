/*
 * Plain data holder for the reply to submitting an order, with a paired getter and setter for each
 * value: order id, delivery estimate, flags for showing rating and tip controls, cancellation
 * period, restaurant name and address, pickup code, delivery type, promotion options and a
 * placed-order message. The getters return the stored values unchanged and add no defaults.
 */
package ie.welvitec.welvitec_android.model.net;

import ie.welvitec.welvitec_android.model.DuringOrderPromotionOptions;

public class SubmitOrderResponseDm{

  /**
   * Fields are package-private and carry no name annotations, so under Gson's default naming each
   * JSON key must match the field name exactly, capital letters included. Every field is a wrapper
   * or object type and stays null when its key is missing, so callers that unbox a value must
   * check for null first.
   */
  Integer OrderId;
  Integer DeliveryTimeEstimateMinutes;
  Boolean DisplayRateAppControl;
  Boolean DisplayTipControl;
  Integer CancelOrderPeriodSeconds;
  String RestaurantName;
  String PickupCode;
  /**
   * Kept as a raw integer code; nothing in this class maps it to named values.
   */
  Integer DeliveryType;
  String RestaurantAddress;
  DuringOrderPromotionOptions DuringOrderPromotionOptions;
  String OrderPlacedMessage;

  public Integer getOrderId() {
    return OrderId;
  }

  public void setOrderId(Integer orderId) {
    OrderId = orderId;
  }

  public Integer getDeliveryTimeEstimateMinutes() {
    return DeliveryTimeEstimateMinutes;
  }

  public void setDeliveryTimeEstimateMinutes(Integer deliveryTimeEstimateMinutes) {
    DeliveryTimeEstimateMinutes = deliveryTimeEstimateMinutes;
  }

  public Boolean getDisplayTipControl() {
    return DisplayTipControl;
  }

  public void setDisplayTipControl(Boolean displayTipControl) {
    DisplayTipControl = displayTipControl;
  }

  public Boolean getDisplayRateAppControl() {
    return DisplayRateAppControl;
  }

  public void setDisplayRateAppControl(Boolean displayRateAppControl) {
    DisplayRateAppControl = displayRateAppControl;
  }

  public Integer getCancelOrderPeriodSeconds() {
    return CancelOrderPeriodSeconds;
  }

  public void setCancelOrderPeriodSeconds(Integer cancelOrderPeriodSeconds) {
    CancelOrderPeriodSeconds = cancelOrderPeriodSeconds;
  }

  public String getRestaurantName() {
    return RestaurantName;
  }

  public void setRestaurantName(String restaurantName) {
    RestaurantName = restaurantName;
  }

  public Integer getDeliveryType() {
    return DeliveryType;
  }

  public void setDeliveryType(Integer deliveryType) {
    DeliveryType = deliveryType;
  }

  /**
   * The fully qualified name is the same imported type as the field, which shares its simple name.
   */
  public ie.welvitec.welvitec_android.model.DuringOrderPromotionOptions getDuringOrderPromotionOptions() {
    return DuringOrderPromotionOptions;
  }

  public void setDuringOrderPromotionOptions(ie.welvitec.welvitec_android.model.DuringOrderPromotionOptions duringOrderPromotionOptions) {
    DuringOrderPromotionOptions = duringOrderPromotionOptions;
  }

  public String getOrderPlacedMessage() {
    return OrderPlacedMessage;
  }

  public void setOrderPlacedMessage(String orderPlacedMessage) {
    OrderPlacedMessage = orderPlacedMessage;
  }

  public String getPickupCode() {
    return PickupCode;
  }

  public void setPickupCode(String pickupCode) {
    PickupCode = pickupCode;
  }

  public String getRestaurantAddress() {
    return RestaurantAddress;
  }

  public void setRestaurantAddress(String restaurantAddress) {
    RestaurantAddress = restaurantAddress;
  }

}
