/*
 * Holds a user account's details as plain fields with getters and setters, plus a nested group of
 * share-message texts. Numbers and flags use the wrapper types Integer and Boolean, so an unset
 * value stays null and any caller that unboxes an is or get result must handle null.
 * getWhiteLabelUserId derives a prefixed id from UserId, and the alcohol age-confirmation data has
 * only a getter and may be null.
 */
package ie.welvitec.welvitec_android.model.net;

import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.BuildConfig;

public class AccountDetailServerModel {

    private String EmailAddress;

    /**
     * Read through getUserId by getWhiteLabelUserId to build the prefixed id.
     */
    private Integer UserId;
    private String PhoneNumber;

    private String CustomerName;
    /**
     * Percentage as a whole number; null when not set, so unboxing it to int throws
     * NullPointerException.
     */
    private Integer DefaultTipPercentage;

    /**
     * These four flags are returned as Boolean by their is getters, so a null flag throws when
     * used directly in an if condition.
     */
    private Boolean SmsPromotionsEnabled;
    private Boolean PushNotificationsPromotionsEnabled;
    private Boolean DisplayTipOption;
    private Boolean DisplayFreeCokeMenuItem;

    /**
     * Has a getter but no setter here; callers must check the getter's result for null before
     * reading from it.
     */
    @Nullable
    private RequireAgeConfirmationForAlcoholOrdersDataServerModel RequireAgeConfirmationForAlcoholOrdersData;

    private ShareMessagesServerModel ShareMessages;

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public Integer getUserId() {
        return UserId;
    }

    /**
     * Prefixes the id with the white-label id and a dash, "2014-": user id 42 gives "2014-42".
     * A null id is concatenated as "null", giving "2014-null".
     */
    public String getWhiteLabelUserId() {
        String APP_USER_PREFIX = BuildConfig.WHITE_LABEL_ID + "-";
        return APP_USER_PREFIX + getUserId();
    }

    public void setUserId(Integer userId) {
        UserId = userId;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public Boolean isPushNotificationsPromotionsEnabled() {
        return PushNotificationsPromotionsEnabled;
    }

    public void setPushNotificationsPromotionsEnabled(Boolean promotionsEnabled) {
        PushNotificationsPromotionsEnabled = promotionsEnabled;
    }

    public Boolean isSmsPromotionsEnabled() {
        return SmsPromotionsEnabled;
    }

    public void setSmsPromotionsEnabled(Boolean smsPromotionsEnabled) {
        SmsPromotionsEnabled = smsPromotionsEnabled;
    }

    public Boolean isDisplayTipOption() {
        return DisplayTipOption;
    }

    public void setDisplayTipOption(Boolean displayTipOption) {
        DisplayTipOption = displayTipOption;
    }

    public Boolean isDisplayFreeCokeMenuItem() {
        return DisplayFreeCokeMenuItem;
    }

    public void setDisplayFreeCokeMenuItem(Boolean displayFreeCokeMenuItem) {
        DisplayFreeCokeMenuItem = displayFreeCokeMenuItem;
    }

    public Integer getDefaultTipPercentage() {
        return DefaultTipPercentage;
    }

    public void setDefaultTipPercentage(Integer defaultTipPercentage) {
        DefaultTipPercentage = defaultTipPercentage;
    }

    public ShareMessagesServerModel getShareMessages() {
        return ShareMessages;
    }

    public void setShareMessages(ShareMessagesServerModel shareMessages) {
        ShareMessages = shareMessages;
    }

    @Nullable
    public RequireAgeConfirmationForAlcoholOrdersDataServerModel getRequireAgeConfirmationForAlcoholOrdersData() {
        return RequireAgeConfirmationForAlcoholOrdersData;
    }

    /**
     * One message text per sharing channel, with a separate subject line used for email.
     */
    public static class ShareMessagesServerModel {
        private String EmailMessage;
        private String EmailSubject;
        private String GenericMessage;
        private String FacebookMessage;
        private String TwitterMessage;
        private String SmsMessage;
        private String WhatsappMessage;
    }
}
