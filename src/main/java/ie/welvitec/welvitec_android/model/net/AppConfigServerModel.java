/*
 * Holds the app's configuration: feature flags, share texts, contact and analytics values, map
 * bounds, menu items and a delivery zone. Most values pass through plain getters and setters. The
 * token lists are stored as ArrayLists but handed out as fresh HashSet copies, so duplicates
 * collapse and changes to a returned set never reach the stored list. The delivery zone is kept as
 * a WKT string. The first time isOutsideDeliveryZone needs it, the string is parsed into LatLng
 * points and the result is cached in DeliveryZonePoints. If the WKT is malformed, the error is
 * reported to Sentry and logged, and every point then counts as inside the zone.
 */
package ie.welvitec.welvitec_android.model.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.joshdholtz.sentry.Sentry;

import ie.welvitec.welvitec_android.model.ConfigPhoneNumberModel;
import ie.welvitec.welvitec_android.util.PolygonWktUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppConfigServerModel {
    private Boolean DisplayCuisineTypeListAndRestaurantSearchBar;
    private Boolean DisplayUserRestaurantRatings;
    private Boolean DisplayDeliveryRestaurantListScreen;
    private Boolean DisplayPickupRestaurantListScreen;
    private Boolean DeliveryEnabled;
    private Boolean PickupEnabled;
    /**
     * May be null, unlike what callers might expect from the other flags' use, so unboxing the
     * getter's result straight into a boolean throws NullPointerException when the value is
     * absent.
     */
    @Nullable
    private Boolean DineInEnabled;
    private String AppStoreUrl;
    private Boolean DisplayFreeCokeSideMenuItem;
    private Boolean DisplayBumpSideMenuItem;
    private String ContactPhoneNumber;
    private Integer ContactFormType;
    private String ShareMessageGenericMessage;
    private String ShareMessageTwitterMessage;
    private String ShareMessageFacebookMessage;
    private String ShareMessageWhatsAppMessage;
    private String ShareMessageSmsMessage;
    private String ShareMessageEmailSubject;
    private String ShareMessageEmailMessage;
    private String MixpanelToken;
    private String IntercomToken;
    private String IntercomAppId;
    /**
     * Cache derived from DeliveryZoneWkt, filled only by getDeliveryZonePoints. It stays null
     * until a parse succeeds, so after a failed parse each later call parses again.
     */
    @Nullable
    private List<LatLng> DeliveryZonePoints;

    /**
     * Source of the delivery zone. When null, isOutsideDeliveryZone returns false for every point.
     */
    @Nullable
    private String DeliveryZoneWkt;
    /**
     * Stored as a list but exposed mainly as a set. It may be null until a setter or
     * getGoogleAnalyticsTokensList fills it.
     */
    private ArrayList<String> GoogleAnalyticsTokens;
    private ArrayList<String> FacebookTokens;
    /**
     * Defaults to the immutable empty set, so getFeatures returns non-null until setFeatures(null)
     * is called, and adding to the default set throws UnsupportedOperationException.
     */
    private Set<String> Features = Collections.emptySet();
    @Nullable
    private List<HamburgerMenuItem> HamburgerMenuItems;
    //if this field is null, please hide zip code from delivery screen
    @Nullable
    private String PostCodeInputLabel;
    /**
     * Has only a getter in this class, so it can only be filled by code that writes the field
     * directly.
     */
    @Nullable
    private EnterPhoneNumberScreenTermsMessage EnterPhoneNumberScreenTermsMessage;

    public ConfigPhoneNumberModel getPhoneNumberConfig() {
        return PhoneNumberConfig;
    }

    public void setPhoneNumberConfig(ConfigPhoneNumberModel phoneNumberConfig) {
        PhoneNumberConfig = phoneNumberConfig;
    }

    private ConfigPhoneNumberModel PhoneNumberConfig;

    /**
     * The four bounds are boxed Floats, so each getter returns null when the value was never set.
     */
    private Float MapBoundryMinLatitude;
    private Float MapBoundryMaxLatitude;
    private Float MapBoundryMinLongitude;
    private Float MapBoundryMaxLongitude;

    public String getShareMessageEmailSubject() {
        return ShareMessageEmailSubject;
    }

    public void setShareMessageEmailSubject(String shareMessageEmailSubject) {
        ShareMessageEmailSubject = shareMessageEmailSubject;
    }

    public Boolean getDisplayPickupRestaurantListScreen() {
        return DisplayPickupRestaurantListScreen;
    }

    public void setDisplayPickupRestaurantListScreen(Boolean displayPickupRestaurantListScreen) {
        DisplayPickupRestaurantListScreen = displayPickupRestaurantListScreen;
    }

    public String getShareMessageEmailMessage() {
        return ShareMessageEmailMessage;
    }

    public void setShareMessageEmailMessage(String shareMessageEmailMessage) {
        ShareMessageEmailMessage = shareMessageEmailMessage;
    }

    public String getShareMessageSmsMessage() {
        return ShareMessageSmsMessage;
    }

    public void setShareMessageSmsMessage(String shareMessageSmsMessage) {
        ShareMessageSmsMessage = shareMessageSmsMessage;
    }

    public String getShareMessageWhatsAppMessage() {
        return ShareMessageWhatsAppMessage;
    }

    public void setShareMessageWhatsAppMessage(String shareMessageWhatsAppMessage) {
        ShareMessageWhatsAppMessage = shareMessageWhatsAppMessage;
    }

    public String getShareMessageFacebookMessage() {
        return ShareMessageFacebookMessage;
    }

    public void setShareMessageFacebookMessage(String shareMessageFacebookMessage) {
        ShareMessageFacebookMessage = shareMessageFacebookMessage;
    }

    public Set<String> getFeatures() {
        return Features;
    }

    /**
     * Unlike the other setters, this returns this so calls can be chained. It keeps the caller's
     * set itself rather than a copy, so later changes to that set show through getFeatures.
     */
    public AppConfigServerModel setFeatures(Set<String> newFeatures) {
        Features = newFeatures;
        return this;
    }

    public String getShareMessageTwitterMessage() {
        return ShareMessageTwitterMessage;
    }

    public void setShareMessageTwitterMessage(String shareMessageTwitterMessage) {
        ShareMessageTwitterMessage = shareMessageTwitterMessage;
    }

    public String getShareMessageGenericMessage() {
        return ShareMessageGenericMessage;
    }

    public void setShareMessageGenericMessage(String shareMessageGenericMessage) {
        ShareMessageGenericMessage = shareMessageGenericMessage;
    }

    public Boolean getDisplayDeliveryRestaurantListScreen() {
        return DisplayDeliveryRestaurantListScreen;
    }

    public void setDisplayDeliveryRestaurantListScreen(Boolean displayDeliveryRestaurantListScreen) {
        DisplayDeliveryRestaurantListScreen = displayDeliveryRestaurantListScreen;
    }

    public Integer getContactFormType() {
        return ContactFormType;
    }

    public void setContactFormType(Integer contactFormType) {
        ContactFormType = contactFormType;
    }

    public String getContactPhoneNumber() {
        return ContactPhoneNumber;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        ContactPhoneNumber = contactPhoneNumber;
    }

    public Boolean getDisplayBumpSideMenuItem() {
        return DisplayBumpSideMenuItem;
    }

    public void setDisplayBumpSideMenuItem(Boolean displayBumpSideMenuItem) {
        DisplayBumpSideMenuItem = displayBumpSideMenuItem;
    }

    public Boolean getDisplayFreeCokeSideMenuItem() {
        return DisplayFreeCokeSideMenuItem;
    }

    public void setDisplayFreeCokeSideMenuItem(Boolean displayFreeCokeSideMenuItem) {
        DisplayFreeCokeSideMenuItem = displayFreeCokeSideMenuItem;
    }

    public String getAppStoreUrl() {
        return AppStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        AppStoreUrl = appStoreUrl;
    }

    public Boolean getDeliveryEnabled() {
        return DeliveryEnabled;
    }

    public void setDeliveryEnabled(Boolean deliveryEnabled) {
        DeliveryEnabled = deliveryEnabled;
    }

    public Boolean getPickupEnabled() {
        return PickupEnabled;
    }

    public void setPickupEnabled(Boolean pickupEnabled) {
        PickupEnabled = pickupEnabled;
    }

    @Nullable
    public Boolean getDineInEnabled() {
        return DineInEnabled;
    }

    public void setDineInEnabled(@Nullable Boolean dineInEnabled) {
        DineInEnabled = dineInEnabled;
    }

    public Boolean getDisplayCuisineTypeListAndRestaurantSearchBar() {
        return DisplayCuisineTypeListAndRestaurantSearchBar;
    }

    public void setDisplayCuisineTypeListAndRestaurantSearchBar(Boolean displayCuisineTypeListAndRestaurantSearchBar) {
        DisplayCuisineTypeListAndRestaurantSearchBar = displayCuisineTypeListAndRestaurantSearchBar;
    }

    public Boolean getDisplayUserRestaurantRatings() {
        return DisplayUserRestaurantRatings;
    }

    public void setDisplayUserRestaurantRatings(Boolean displayUserRestaurantRatings) {
        DisplayUserRestaurantRatings = displayUserRestaurantRatings;
    }

    public String getMixpanelToken() {
        return MixpanelToken;
    }

    public void setMixpanelToken(String mixpanelToken) {
        MixpanelToken = mixpanelToken;
    }

    public String getIntercomToken() {
        return IntercomToken;
    }

    public void setIntercomToken(String intercomToken) {
        IntercomToken = intercomToken;
    }

    public String getIntercomAppId() {
        return IntercomAppId;
    }

    public void setIntercomAppId(String intercomAppId) {
        IntercomAppId = intercomAppId;
    }

    /**
     * Builds a new HashSet on every call. A null list gives an empty set, duplicate tokens
     * collapse to one, and the list order is lost.
     */
    public Set<String> getGoogleAnalyticsTokens() {
        Set<String> set = new HashSet<>();
        if (GoogleAnalyticsTokens != null) {
            set.addAll(GoogleAnalyticsTokens);
        }

        return set;
    }

    /**
     * Always replaces the list with a new ArrayList, so a null argument leaves an empty list
     * rather than null.
     */
    public void setGoogleAnalyticsTokens(Set<String> googleAnalyticsTokens) {
        GoogleAnalyticsTokens = new ArrayList<>();
        if (googleAnalyticsTokens != null) {
            GoogleAnalyticsTokens.addAll(googleAnalyticsTokens);
        }
    }

    /**
     * Creates the list on first use so the result is never null. It returns the live stored list,
     * so, unlike getGoogleAnalyticsTokens, adding to it changes this configuration.
     */
    public ArrayList<String> getGoogleAnalyticsTokensList() {
        if (GoogleAnalyticsTokens == null) {
            GoogleAnalyticsTokens = new ArrayList<>();
        }
        return GoogleAnalyticsTokens;
    }

    /**
     * Same copying rules as getGoogleAnalyticsTokens: a fresh set on every call, empty when the
     * list is null.
     */
    public Set<String> getFacebookTokens() {
        Set<String> set = new HashSet<>();
        if (FacebookTokens != null) {
            set.addAll(FacebookTokens);
        }
        return set;
    }

    public void setFacebookTokens(Set<String> facebookAppId) {
        FacebookTokens = new ArrayList<>();
        if (facebookAppId != null) {
            FacebookTokens.addAll(facebookAppId);
        }
    }

    /**
     * Returns the token at index 0, or an empty string when the list is null or empty. After
     * setFacebookTokens, the list order comes from the set's iteration order, so with a HashSet
     * the first token is not predictable.
     */
    public String getFacebookFirstToken(){
        return FacebookTokens != null && FacebookTokens.size()>0 ? FacebookTokens.get(0): "";
    }

    public Float getMapBoundryMaxLongitude() {
        return MapBoundryMaxLongitude;
    }

    public void setMapBoundryMaxLongitude(Float maxLongitude) {
        MapBoundryMaxLongitude = maxLongitude;
    }

    public Float getMapBoundryMinLongitude() {
        return MapBoundryMinLongitude;
    }

    public void setMapBoundryMinLongitude(Float minLongitude) {
        MapBoundryMinLongitude = minLongitude;
    }

    public Float getMapBoundryMaxLatitude() {
        return MapBoundryMaxLatitude;
    }

    public void setMapBoundryMaxLatitude(Float maxLatitude) {
        MapBoundryMaxLatitude = maxLatitude;
    }

    public Float getMapBoundryMinLatitude() {
        return MapBoundryMinLatitude;
    }

    public void setMapBoundryMinLatitude(Float minLatitude) {
        MapBoundryMinLatitude = minLatitude;
    }

    @Nullable
    public String getPostCodeInputLabel() {
        return PostCodeInputLabel;
    }

    /**
     * True only for a non-null, non-empty label. For example, null gives false, "" gives false and
     * "Zip" gives true.
     */
    public boolean shouldShowZipCodeFieldOnDeliveryScreen() {
        return !TextUtils.isEmpty(PostCodeInputLabel);
    }

    @Nullable
    public EnterPhoneNumberScreenTermsMessage getEnterPhoneNumberScreenTermsMessage() {
        return EnterPhoneNumberScreenTermsMessage;
    }



    @Nullable
    public List<HamburgerMenuItem> getHamburgerMenuItems() {
        return HamburgerMenuItems;
    }

    @Nullable
    public String getDeliveryZoneWkt() {
        return DeliveryZoneWkt;
    }

    /**
     * Parses lazily and caches the result, so later calls reuse the points without parsing again.
     */
    @Nullable
    private List<LatLng> getDeliveryZonePoints() {
        // Parses only when a WKT string exists and nothing is cached yet. A cached list is
        // returned as-is even if DeliveryZoneWkt has been changed since.
        if (DeliveryZoneWkt != null && DeliveryZonePoints == null) {
            try {
                DeliveryZonePoints = PolygonWktUtils.parseDeliveryZoneWKT(DeliveryZoneWkt);
            } catch (IllegalArgumentException exception) {
                Sentry.captureException(exception, "faulty DeliveryZoneWkt");
                Log.e("", "faulty DeliveryZoneWkt", exception);
                return null;
            }
        }
        return DeliveryZonePoints;
    }

    /**
     * Returns true only when a zone string exists, parses successfully, and does not contain the
     * point. When there is no zone, or the zone cannot be parsed, it returns false, which treats
     * the point as deliverable.
     */
    public boolean isOutsideDeliveryZone(@NonNull LatLng point) {
        if (DeliveryZoneWkt != null) {
            List<LatLng> deliveryZonePoints = getDeliveryZonePoints();
            if(deliveryZonePoints == null){
                return false;
            }
            // With geodesic set to false, PolyUtil treats the polygon edges as rhumb lines rather
            // than great-circle arcs.
            boolean isInside = PolyUtil.containsLocation(point, deliveryZonePoints, false);
            return !isInside;
        }
        return false;
    }

    /**
     * Public mutable field that starts at 1 and has no accessors.
     */
    public int Category = 1;
}
