/*
 * Holds app-wide session state and server-driven configuration in one lazily created instance, and
 * persists most of it to a private SharedPreferences file. Call init before any method that uses
 * mContext. It stores the context and runs restore, which reads login data, lifecycle flags and
 * the basket time. When the last save recorded a config, restore also rebuilds an
 * AppConfigServerModel and derives the contact form and the allowed map bounds from it. save
 * writes the same preference keys back, marks the first start as over and refreshes the map
 * bounds. Feature checks, map boundary tests, category-dependent text and the Intercom user update
 * all read the stored server config or account details.
 */
package ie.welvitec.welvitec_android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.joshdholtz.sentry.Sentry;

import ie.welvitec.welvitec_android.BuildConfig;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.model.net.AccountDetailServerModel;
import ie.welvitec.welvitec_android.model.net.AppConfigServerModel;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.util.AlarmClearBasket;

import io.intercom.android.sdk.Intercom;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.http.annotation.GuardedBy;

public class Settings {
    /**
     * Single shared instance, created on the first getInstance call and returned unchanged
     * afterwards.
     */
    private static Settings INSTANCE;

    public static final String ARG_ISO_CURRENCY_CODE_KEY = "arg.iso.currency.code";

    protected Context mContext;

    /**
     * Default allowed map area, from a southwest corner at (49, -14) to a northeast corner at (60,
     * 4). It applies until a config replaces mapBounds, and restore also uses its corners as
     * fallbacks for missing boundary values.
     */
    private final LatLngBounds IRELAND = new LatLngBounds(new LatLng(49, -14), new LatLng(60, 4));
    /**
     * Area tested by isWithinAppBoundary; replaced by updateAllowedMapTerritoryBounds whenever a
     * config is restored or saved.
     */
    private LatLngBounds mapBounds = IRELAND;

    public static final String IRELAND_NUMBER_START_FORMAT = "08";
    public static final String INTERNATIONAL_NUMBER_START_FORMAT = "+353";

    public static final int DEFAULT_ZOOM_MAP = 14;
    public static final int USER_ZOOM_MAP = 18;
    public static final float PART_OF_SCREEN_FOR_SIZE_ANIMATION_LOGO = 0.5f;
    public static final int STEP_COUNT_LOAD_RESTAURANT = 100;
    public static final String NUMBER_FORMAT = "#00";
    /**
     * Hours added to the last basket change to schedule the clearing alarm. Example: a change at t
     * milliseconds schedules the alarm at t + 43,200,000.
     */
    public static final long MAX_HOURS_DIFFERENCE_FOR_CLEARING_BASKET = 12;

    public static final String INTERCOM_WELVITEC_ID = "welvitecUserId";
    public static final String INTERCOM_NAME = "name";
    public static final String INTERCOM_WLID = "whiteLabelId";
    public static final String INTERCOM_EMAIL = "email";
    public static final String INTERCOM_PHONE = "phone";

    /**
     * Restored as an empty string when no cookie was saved.
     */
    private String mCookie;

    private long mTimeLogin;

    /**
     * Application server push token
     */
    private String mLoginToken;

    /**
     * Read from the system ANDROID_ID on every restore and never written to the preference file.
     */
    private String mDeviceId;

    private DeliveryAddressServerModel mCurrentAddress;
    private AccountDetailServerModel mUserAccountDetail;
    /**
     * The accessor methods read and write this under restaurantsWasLoadedLock, while restore and
     * save touch it directly.
     */
    @GuardedBy("restaurantsWasLoadedLock")
    private boolean mRestaurantsWasLoaded;
    /**
     * Persisted under the MAIN_ACTIVITY_STOPPED key; restore treats a missing value as true, as it
     * does for the paused flag.
     */
    private boolean mMainActivityDestroyed;
    private boolean mMainActivityPaused;
    /**
     * True only until a save has been written, because save always stores false for it.
     */
    private boolean applicationFirstStart;

    private LatLng mLastLocation;
    /**
     * Time of the last basket change in milliseconds, as setLastTimeChangingBasket adds a
     * millisecond offset to it; 0 means no change is recorded.
     */
    private long mLastTimeChangingBasket;

    private String mGCMId;

    /**
     * Application version during {@link #mGCMId} registered
     */
    private int mAppVersion;

    /**
     * Kept in memory only; starts at DEFAULT_ZOOM_MAP and is not written by save.
     */
    private float mCurrentZoomMap = DEFAULT_ZOOM_MAP;

    /**
     * Restaurant last selected by user.
     */
    @Nullable
    private Long lastSelectedRestaurantVirtualId;

    /**
     * Held in memory only and not persisted; starts at 0.
     */
    private long mTimeForUpdateDetails = 0;

    /**
     * Null until it is set or restored. getChefNoteHint, convertString and
     * updateAllowedMapTerritoryBounds read it without a null check, so they need a config to be
     * present.
     */
    private AppConfigServerModel mAppConfigServerModel;


    /* Contact form for user */
    public enum ContactForm {
        NONE,
        EMAL,
        INTERCOM,
        WEBVIEW
    }
    /**
     * Set on every restore: from the saved contact form type when a config exists, otherwise NONE.
     */
    private ContactForm mContactForm;

    /**
     * Lock to synchronize access on {@link #mRestaurantsWasLoaded} flag
     */
    public final static Object restaurantsWasLoadedLock = new Object();

    /**
     * Features we can turn on/off depending on server configuration.
     * {@link #toString()} value must be same as server side value.
     */
    public enum Feature {
        /**
         * Matched against the server's feature list by the string "kiosk", not by the constant
         * name.
         */
        KIOSK("kiosk");

        private final String serverName;

        Feature(String serverName) {
            this.serverName = serverName;
        }

        @Override
        public String toString() {
            return serverName;
        }
    }

    private Settings() {
        super();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, made while holding
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static Settings getInstance() {
        if (INSTANCE == null) {
            synchronized (Settings.class) {
                if (INSTANCE == null)
                    INSTANCE = new Settings();
            }
        }
        return INSTANCE;
    }

    /**
     * Returns false while no config is loaded. Otherwise it checks whether the feature's server
     * string is in the config's feature set; for example, KIOSK is enabled only if that set
     * contains "kiosk".
     */
    public static boolean IsEnabled(Feature feature) {
        Settings settings = getInstance();
        return settings.mAppConfigServerModel != null
                && settings.mAppConfigServerModel.getFeatures().contains(feature.toString());
    }

    /**
     * Static shortcut that tests the point against the shared instance's current mapBounds.
     */
    public static boolean IsWithinAppBoundary(LatLng p) {
        return getInstance().isWithinAppBoundary(p);
    }

    /**
     * The context must be set before restore runs, because restore opens preferences and reads
     * ANDROID_ID through it.
     */
    public void init(Context context) {
        mContext = context;
        restore();
    }

    /**
     * Picks the hint by using the config Category as an index into the basket_footer_titles array.
     * For example, Category 5 with a three-entry array throws an exception, which is reported to
     * Sentry, and titles[0] is returned instead. Negative values take the same path, since array
     * index errors are a subtype of IndexOutOfBoundsException.
     */
    public String getChefNoteHint() {
        String[] titles = mContext.getResources().
                getStringArray(R.array.basket_footer_titles);
        String s;
        try {
            s = titles[mAppConfigServerModel.Category];
        } catch (IndexOutOfBoundsException e) {
            Sentry.captureException(e, "Unexpected category value: " + mAppConfigServerModel.Category + ". Using default value.");
            s = titles[0];
        }

        return s;
    }

    public long getTimeForUpdateDetails() {
        return mTimeForUpdateDetails;
    }

    public void setTimeForUpdateDetails(long mTimeForUpdateDetails) {
        this.mTimeForUpdateDetails = mTimeForUpdateDetails;
    }

    /**
     * Restore settings
     */
    public void restore() {
        // File name is the package name plus Param.PREF_NAME. save builds the same name, so the
        // two must stay identical or saved values will not be found.
        SharedPreferences pref = mContext.getSharedPreferences(
                mContext.getApplicationContext().getPackageName()
                        + Param.PREF_NAME,
                Context.MODE_PRIVATE);

        mGCMId = pref.getString(Param.GCM_ID, null);
        // -1 marks "no version saved yet", separate from any real version number. The login time
        // and basket time default to 0.
        mAppVersion = pref.getInt(Param.APP_VERSION, -1);
        mCookie = pref.getString(Param.LOGIN_COOKIE, "");
        mTimeLogin = pref.getLong(Param.TIME_LOGIN, 0);
        mLoginToken = pref.getString(Param.LOGIN_TOKEN, "");
        // Taken from the system each time rather than from preferences.
        mDeviceId = android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        mRestaurantsWasLoaded = pref.getBoolean(Param.LOADED_FIRST_RESTAURANTS, false);
        // A fresh install sees both activity flags as true and the first-start flag as true.
        mMainActivityDestroyed = pref.getBoolean(Param.MAIN_ACTIVITY_STOPPED, true);
        mMainActivityPaused = pref.getBoolean(Param.MAIN_ACTIVITY_PAUSED, true);
        applicationFirstStart = pref.getBoolean(Param.APPLICATION_FIRST_START, true);
        mLastTimeChangingBasket = pref.getLong(Param.TIME_CHANGIG_BASKET, 0);

        // The config is rebuilt only when the last save stored CONFIG_EXIST as true. Each getter
        // then falls back to its default for any key that was never written.
        if (pref.getBoolean(Param.CONFIG_EXIST, false)) {
            mAppConfigServerModel = new AppConfigServerModel();

            mAppConfigServerModel.setShareMessageEmailSubject(pref.getString(Param.CONFIG_ShareMessageEmailSubject, null));
            mAppConfigServerModel.setShareMessageEmailMessage(pref.getString(Param.CONFIG_ShareMessageEmailMessage, null));
            mAppConfigServerModel.setShareMessageSmsMessage(pref.getString(Param.CONFIG_ShareMessageSmsMessage, null));
            mAppConfigServerModel.setShareMessageWhatsAppMessage(pref.getString(Param.CONFIG_ShareMessageWhatsAppMessage, null));
            mAppConfigServerModel.setShareMessageFacebookMessage(pref.getString(Param.CONFIG_ShareMessageFacebookMessage, null));
            mAppConfigServerModel.setShareMessageTwitterMessage(pref.getString(Param.CONFIG_ShareMessageTwitterMessage, null));
            mAppConfigServerModel.setShareMessageGenericMessage(pref.getString(Param.CONFIG_ShareMessageGenericMessage, null));

            mAppConfigServerModel.setDisplayDeliveryRestaurantListScreen(pref.getBoolean(Param.CONFIG_DisplayDeliveryRestaurantListScreen, true));
            mAppConfigServerModel.setDisplayPickupRestaurantListScreen(pref.getBoolean(Param.CONFIG_DisplayPickupRestaurantListScreen, true));

            mAppConfigServerModel.setContactFormType(pref.getInt(Param.CONFIG_ContactFormType, 0));
            mAppConfigServerModel.setContactPhoneNumber(pref.getString(Param.CONFIG_ContactPhoneNumber, null));

            mAppConfigServerModel.setDisplayBumpSideMenuItem(pref.getBoolean(Param.CONFIG_DisplayBumpSideMenuItem, false));
            mAppConfigServerModel.setDisplayFreeCokeSideMenuItem(pref.getBoolean(Param.CONFIG_DisplayFreeCokeSideMenuItem, false));

            mAppConfigServerModel.setAppStoreUrl(pref.getString(Param.CONFIG_AppStoreUrl, null));

            mAppConfigServerModel.setDeliveryEnabled(pref.getBoolean(Param.CONFIG_DeliveryEnabled, true));
            mAppConfigServerModel.setPickupEnabled(pref.getBoolean(Param.CONFIG_PickupEnabled, true));

            mAppConfigServerModel.setDisplayCuisineTypeListAndRestaurantSearchBar(pref.getBoolean(Param.CONFIG_DisplayCuisineTypeListAndRestaurantSearchBar, false));
            mAppConfigServerModel.setDisplayUserRestaurantRatings(pref.getBoolean(Param.CONFIG_DisplayUserRestaurantRatings, true));

            mAppConfigServerModel.setMixpanelToken(pref.getString(Param.CONFIG_MixpanelToken, null));
            mAppConfigServerModel.setIntercomToken(pref.getString(Param.CONFIG_IntercomToken, null));
            mAppConfigServerModel.setIntercomAppId(pref.getString(Param.CONFIG_IntercomAppId, null));

            // Features default to an empty set so IsEnabled can call contains on it. The analytics
            // and Facebook token sets can come back null.
            mAppConfigServerModel.setFeatures(pref.getStringSet(Param.CONFIG_Features, Collections.emptySet()));
            mAppConfigServerModel.setGoogleAnalyticsTokens(pref.getStringSet(Param.CONFIG_GoogleAnalyticsTokens, null));
            mAppConfigServerModel.setFacebookTokens(pref.getStringSet(Param.CONFIG_FacebookTokens, null));

            // Missing boundary values fall back to the corners of the current mapBounds, which is
            // IRELAND on the first restore. The values are narrowed to float to match how save
            // stores them.
            mAppConfigServerModel.setMapBoundryMaxLongitude(pref.getFloat(Param.CONFIG_MapBoundryMaxLongitude, (float) mapBounds.northeast.longitude));
            mAppConfigServerModel.setMapBoundryMinLongitude(pref.getFloat(Param.CONFIG_MapBoundryMinLongitude, (float) mapBounds.southwest.longitude));
            mAppConfigServerModel.setMapBoundryMaxLatitude(pref.getFloat(Param.CONFIG_MapBoundryMaxLatitude, (float) mapBounds.northeast.latitude));
            mAppConfigServerModel.setMapBoundryMinLatitude(pref.getFloat(Param.CONFIG_MapBoundryMinLatitude, (float) mapBounds.southwest.latitude));

            // A phone number config is always attached here, even if none was saved; in that case
            // the prefix is null and the length is 0.
            ConfigPhoneNumberModel phoneNumberModel = new ConfigPhoneNumberModel();
            phoneNumberModel.setPrefix(pref.getString(Param.CONFIG_NumberPrefix, null));
            phoneNumberModel.setLength(pref.getInt(Param.CONFIG_NumberLength, 0));
            mAppConfigServerModel.setPhoneNumberConfig(phoneNumberModel);

            // The contact form and map bounds depend on the config just rebuilt, so they are
            // derived only after all of its fields are set.
            setContactFormById(mAppConfigServerModel.getContactFormType());

            updateAllowedMapTerritoryBounds();
        } else {
            // Without a saved config, the contact form is always NONE.
            setContactFormById(0); // Default value - NONE
        }
    }

    public long getLastTimeChangingBasket () {
        return mLastTimeChangingBasket;
    }

    /**
     * Stores the time and, unless it is 0, schedules the basket-clearing alarm 12 hours later.
     * Passing 0 records "no change" and schedules nothing.
     */
    public void setLastTimeChangingBasket (long lastTimeChangingBasket) {
        mLastTimeChangingBasket = lastTimeChangingBasket;
        if (lastTimeChangingBasket != 0)
            AlarmClearBasket.startAlarm(mContext,
                    lastTimeChangingBasket + TimeUnit.HOURS.toMillis(MAX_HOURS_DIFFERENCE_FOR_CLEARING_BASKET));
    }

    public String getmLoginToken() {
        return mLoginToken;
    }

    public void setmLoginToken(String loginToken) {
        this.mLoginToken = loginToken;
    }

    public float getmCurrentZoomMap() {
        return mCurrentZoomMap;
    }

    public void setCurrentZoomMap(float currentZoomMap) {
        this.mCurrentZoomMap = currentZoomMap;
    }

    /**
     * Save settings to settings file
     */
    public void save() {
        // Writes to the same file restore reads from, using every key that restore reads except
        // the device id.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                mContext.getApplicationContext().getPackageName()
                        + Param.PREF_NAME,
                Context.MODE_PRIVATE).edit();

        editor.putString(Param.GCM_ID, mGCMId);
        editor.putInt(Param.APP_VERSION, mAppVersion);
        editor.putString(Param.LOGIN_COOKIE, mCookie);
        editor.putLong(Param.TIME_LOGIN, mTimeLogin);
        editor.putString(Param.LOGIN_TOKEN, mLoginToken);
        editor.putBoolean(Param.LOADED_FIRST_RESTAURANTS, mRestaurantsWasLoaded);
        editor.putBoolean(Param.MAIN_ACTIVITY_STOPPED, mMainActivityDestroyed);
        editor.putBoolean(Param.MAIN_ACTIVITY_PAUSED, mMainActivityPaused);
        // Always written as false, so every restore after the first save reports that this is not
        // the first start.
        editor.putBoolean(Param.APPLICATION_FIRST_START, false);
        editor.putLong(Param.TIME_CHANGIG_BASKET, mLastTimeChangingBasket);
        // restore uses this flag to decide whether to rebuild the config at all. A null config
        // saves false and skips every config key below.
        editor.putBoolean(Param.CONFIG_EXIST, (mAppConfigServerModel != null));

        if (mAppConfigServerModel != null) {
            editor.putString(Param.CONFIG_ShareMessageEmailSubject, mAppConfigServerModel.getShareMessageEmailSubject());
            editor.putString(Param.CONFIG_ShareMessageEmailMessage, mAppConfigServerModel.getShareMessageEmailMessage());
            editor.putString(Param.CONFIG_ShareMessageSmsMessage, mAppConfigServerModel.getShareMessageSmsMessage());
            editor.putString(Param.CONFIG_ShareMessageWhatsAppMessage, mAppConfigServerModel.getShareMessageWhatsAppMessage());
            editor.putString(Param.CONFIG_ShareMessageFacebookMessage, mAppConfigServerModel.getShareMessageFacebookMessage());
            editor.putString(Param.CONFIG_ShareMessageTwitterMessage, mAppConfigServerModel.getShareMessageTwitterMessage());
            editor.putString(Param.CONFIG_ShareMessageGenericMessage, mAppConfigServerModel.getShareMessageGenericMessage());

            editor.putBoolean(Param.CONFIG_DisplayDeliveryRestaurantListScreen, mAppConfigServerModel.getDisplayDeliveryRestaurantListScreen());
            editor.putBoolean(Param.CONFIG_DisplayPickupRestaurantListScreen, mAppConfigServerModel.getDisplayPickupRestaurantListScreen());

            editor.putInt(Param.CONFIG_ContactFormType, mAppConfigServerModel.getContactFormType());
            editor.putString(Param.CONFIG_ContactPhoneNumber, mAppConfigServerModel.getContactPhoneNumber());

            editor.putBoolean(Param.CONFIG_DisplayBumpSideMenuItem, mAppConfigServerModel.getDisplayBumpSideMenuItem());
            editor.putBoolean(Param.CONFIG_DisplayFreeCokeSideMenuItem, mAppConfigServerModel.getDisplayFreeCokeSideMenuItem());

            editor.putString(Param.CONFIG_AppStoreUrl, mAppConfigServerModel.getAppStoreUrl());

            editor.putBoolean(Param.CONFIG_DeliveryEnabled, mAppConfigServerModel.getDeliveryEnabled());
            editor.putBoolean(Param.CONFIG_PickupEnabled, mAppConfigServerModel.getPickupEnabled());

            editor.putBoolean(Param.CONFIG_DisplayCuisineTypeListAndRestaurantSearchBar, mAppConfigServerModel.getDisplayCuisineTypeListAndRestaurantSearchBar());
            editor.putBoolean(Param.CONFIG_DisplayUserRestaurantRatings, mAppConfigServerModel.getDisplayUserRestaurantRatings());

            editor.putString(Param.CONFIG_MixpanelToken, mAppConfigServerModel.getMixpanelToken());
            editor.putString(Param.CONFIG_IntercomToken, mAppConfigServerModel.getIntercomToken());
            editor.putString(Param.CONFIG_IntercomAppId, mAppConfigServerModel.getIntercomAppId());

            editor.putStringSet(Param.CONFIG_Features, mAppConfigServerModel.getFeatures());
            editor.putStringSet(Param.CONFIG_GoogleAnalyticsTokens, mAppConfigServerModel.getGoogleAnalyticsTokens());
            editor.putStringSet(Param.CONFIG_FacebookTokens, mAppConfigServerModel.getFacebookTokens());

            editor.putFloat(Param.CONFIG_MapBoundryMaxLatitude, mAppConfigServerModel.getMapBoundryMaxLatitude());
            editor.putFloat(Param.CONFIG_MapBoundryMinLatitude, mAppConfigServerModel.getMapBoundryMinLatitude());
            editor.putFloat(Param.CONFIG_MapBoundryMaxLongitude, mAppConfigServerModel.getMapBoundryMaxLongitude());
            editor.putFloat(Param.CONFIG_MapBoundryMinLongitude, mAppConfigServerModel.getMapBoundryMinLongitude());

            // The phone keys are written only when a phone config is present. Otherwise the editor
            // leaves earlier values for those keys as they were.
            if (mAppConfigServerModel.getPhoneNumberConfig() != null) {
                editor.putString(Param.CONFIG_NumberPrefix, mAppConfigServerModel.getPhoneNumberConfig().getPrefix());
                editor.putInt(Param.CONFIG_NumberLength, mAppConfigServerModel.getPhoneNumberConfig().getLength());
            }

            // Recomputes the in-memory bounds from the config being saved, so isWithinAppBoundary
            // matches the stored values without waiting for a restore.
            updateAllowedMapTerritoryBounds();
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Builds the southwest corner from the minimum latitude and longitude and the northeast corner
     * from the maximums. It needs a non-null config.
     */
    private void updateAllowedMapTerritoryBounds() {
        mapBounds = new LatLngBounds(
                new LatLng(mAppConfigServerModel.getMapBoundryMinLatitude(),
                        mAppConfigServerModel.getMapBoundryMinLongitude()),
                new LatLng(mAppConfigServerModel.getMapBoundryMaxLatitude(),
                        mAppConfigServerModel.getMapBoundryMaxLongitude()));
    }

    public LatLng getLastLocation() {
        return mLastLocation;
    }

    public void setLastLocation(LatLng lastLocation) {
        this.mLastLocation = lastLocation;
    }

    public boolean isApplicationFirstStart() {
        return applicationFirstStart;
    }

    public boolean isMainActivityDestroyed() {
        return mMainActivityDestroyed;
    }

    public void setMainActivityDestroyed(boolean mainActivityDestroyed) {
        this.mMainActivityDestroyed = mainActivityDestroyed;
    }

    public boolean isMainActivityPaused() {
        return mMainActivityPaused;
    }

    public void setMainActivityPaused(boolean mainActivityPaused) {
        this.mMainActivityPaused = mainActivityPaused;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getGCMId() {
        return mGCMId;
    }

    public void setGCMId(String gCMId) {
        this.mGCMId = gCMId;
    }

    public int getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(int appVersion) {
        this.mAppVersion = appVersion;
    }

    public String getCookie() {
        return mCookie;
    }

    public void setCookie(String cookie) {
        this.mCookie = cookie;
    }

    public long getmTimeLogin() {
        return mTimeLogin;
    }

    public void setmTimeLogin(long timeLogin) {
        this.mTimeLogin = timeLogin;
    }

    public AccountDetailServerModel getUserAccountDetail() {
        return mUserAccountDetail;
    }

    public void setUserAccountDetail(AccountDetailServerModel mUserAccountDetail) {
        this.mUserAccountDetail = mUserAccountDetail;
    }
    
    public AppConfigServerModel getAppConfigServerModel() {
        return mAppConfigServerModel;
    }

    /**
     * Replacing the config does not update the contact form or the map bounds here. save refreshes
     * the bounds, and the contact form is only derived during restore.
     */
    public void setAppConfigServerModel(AppConfigServerModel appConfigServerModel) {
        this.mAppConfigServerModel = appConfigServerModel;
    }

    public ContactForm getContactForm() {
        return mContactForm;
    }

    public void setContactForm(ContactForm contactForm) {
        this.mContactForm = contactForm;
    }

    /**
     * Maps 0 to NONE, 1 to EMAL, 2 to INTERCOM and 3 to WEBVIEW. A null value or any other number,
     * for example 7, gives NONE.
     */
    public void setContactFormById(Integer contactForm) {
        if (contactForm == null)
            this.mContactForm = ContactForm.NONE;
        else
            switch (contactForm) {
                case 0:
                    mContactForm = ContactForm.NONE;
                    break;
                case 1:
                    mContactForm = ContactForm.EMAL;
                    break;
                case 2:
                    mContactForm = ContactForm.INTERCOM;
                    break;
                case 3:
                    mContactForm = ContactForm.WEBVIEW;
                    break;
                default:
                    mContactForm = ContactForm.NONE;
            }
    }

    @Nullable
    public DeliveryAddressServerModel getCurrentAddress() {
        return mCurrentAddress;
    }

    public void setCurrentAddress(@Nullable DeliveryAddressServerModel currentAddress) {
        this.mCurrentAddress = currentAddress;
    }

    public boolean isRestaurantsWasLoaded() {
        // Taking the shared lock ensures a read sees the latest value written by another thread
        // through these accessors.
        synchronized (restaurantsWasLoadedLock) {
            return mRestaurantsWasLoaded;
        }
    }

    public void setRestaurantsWasLoaded(boolean restaurantsWasLoaded) {
        synchronized (restaurantsWasLoadedLock) {
            this.mRestaurantsWasLoaded = restaurantsWasLoaded;
        }
    }

    /**
     * Set a value to {@link #mRestaurantsWasLoaded} specifying any code to be run
     * before the modification of the variable and any code to be run right after the modification.
     * <p>Both Runnables are executed while holding the {@link #restaurantsWasLoadedLock} lock
     * to ensure no other threads can modify or read the current/expected variable value while
     * the Runnables are running.
     *
     * @param restaurantsWasLoaded  the new value for {@link #mRestaurantsWasLoaded}
     * @param runBefore             will be executed before the modification of the variable value,
     *                              or null if nothing to be executed
     * @param runAfter              will be executed after the modification of the variable value,
     *                              or null if nothing to be executed
     */
    public void setRestaurantsWasLoaded(boolean restaurantsWasLoaded,
                                        @Nullable Runnable runBefore, @Nullable Runnable runAfter) {
        // Both runnables run while holding the lock. A runnable that waits on another thread which
        // itself needs this lock would stall both threads.
        synchronized (restaurantsWasLoadedLock) {
            if (runBefore != null) {
                runBefore.run();
            }

            mRestaurantsWasLoaded = restaurantsWasLoaded;

            if (runAfter != null) {
                runAfter.run();
            }
        }
    }

    /**
     * Uses IRELAND until a config has been restored or saved, and the config's boundary
     * afterwards.
     */
    public boolean isWithinAppBoundary(LatLng p) {
        return mapBounds.contains(p);
    }

    /***
     * Set all Intercom parameters on server
     */

    public void updateIntercomParamsOnServer() {
        // Asks for all five recognised parameters.
        String[] params = new String[]{Settings.INTERCOM_PHONE, Settings.INTERCOM_EMAIL, Settings.INTERCOM_NAME, Settings.INTERCOM_WELVITEC_ID, Settings.INTERCOM_WLID};
        updateIntercomParamsOnServer(params);
    }

    /***
     * Set selected Intercom parameters on server
     */

    public void updateIntercomParamsOnServer(String[] paramKeys) {
        // Fills the map only for recognised keys; any other key is skipped without notice. The
        // phone, email, name and user id keys read getUserAccountDetail, so account details must
        // be set before they are requested. The white-label key reads only BuildConfig.
        HashMap<String, String> map = new HashMap<String, String>();

        for (int i = 0; i < paramKeys.length; i++) {
            switch (paramKeys[i]) {
                case Settings.INTERCOM_EMAIL:
                    map.put(INTERCOM_EMAIL, getUserAccountDetail().getEmailAddress());
                    Log.i("TAG", "INTERCOM_EMAIL added");
                    break;
                case Settings.INTERCOM_PHONE:
                    map.put(INTERCOM_PHONE, getUserAccountDetail().getPhoneNumber());
                    Log.i("TAG", "INTERCOM_PHONE added");
                    break;
                case Settings.INTERCOM_NAME:
                    map.put(Settings.INTERCOM_NAME, getUserAccountDetail().getCustomerName());
                    Log.i("TAG", "INTERCOM_NAME added");
                    break;
                case Settings.INTERCOM_WELVITEC_ID:
                    map.put(Settings.INTERCOM_WELVITEC_ID, String.valueOf(getUserAccountDetail().getUserId()));
                    Log.i("TAG", "INTERCOM_WELVITEC_ID added");
                    break;
                case Settings.INTERCOM_WLID:
                    map.put(Settings.INTERCOM_WLID, String.valueOf(BuildConfig.WHITE_LABEL_ID));
                    Log.i("TAG", "INTERCOM_WLID added");
                    break;
            }
        }

        // The map is sent even when it is empty, for example when none of the keys matched.
        Intercom.client().updateUser(map);
        Log.i("TAG", "INTERCOM params updated");
    }

    @Nullable
    public Long getLastSelectedRestaurantVirtualId() {
        return lastSelectedRestaurantVirtualId;
    }

    public void setLastSelectedRestaurantVirtualId(@Nullable Long virtualId) {
        this.lastSelectedRestaurantVirtualId = virtualId;
    }

    /**
     * Rewrites "restaurant" and "Restaurant" to the cafe form when Category is 1, or to the store
     * form when Category is 2. Category 0 or any other value returns the input unchanged. For
     * example, Category 2 turns "Restaurant list" into "Store list". Other spellings such as
     * "RESTAURANT" are not replaced.
     */
    public String convertString(String st) {
        String result = st;
        if(mAppConfigServerModel.Category == 0) {
            result = st;
        }
        else if(mAppConfigServerModel.Category == 1) {
            result = st.replace("restaurant", "cafe").replace("Restaurant", "Cafe");
        }
        else if(mAppConfigServerModel.Category == 2) {
            result = st.replace("restaurant", "store").replace("Restaurant", "Store");
        }
        return result;
    }

    /**
     * Contains parameter keys for settings
     */
    public static class Param {
        /**
         * Fully qualified class name plus "_preference"; restore and save prefix it with the
         * package name.
         */
        public static final String PREF_NAME = Settings.class.getName()
                + "_preference";

        /**
         * These strings are the stored key names. Changing one leaves values saved under the old
         * key unread, and the next restore falls back to its default.
         */
        public static final String GCM_ID = "gcmId";
        public static final String APPLICATION_FIRST_START = "applicationFirstStart";
        public static final String APP_VERSION = "appVersion";
        public static final String LOGIN_COOKIE = "cookie";
        public static final String TIME_LOGIN = "timelogin";
        public static final String LOGIN_TOKEN = "apnToken";
        public static final String LOADED_FIRST_RESTAURANTS = "firstResstaurantsLoaded";
        public static final String MAIN_ACTIVITY_STOPPED = "mainActivityStopped";
        public static final String MAIN_ACTIVITY_PAUSED = "mainActivityPaused";
        public static final String TIME_CHANGIG_BASKET = "timeChangindBasket";

        /**
         * Written by save and read by restore only when CONFIG_EXIST is true; each key pairs one
         * config field with its stored value.
         */
        public static final String CONFIG_EXIST = "config_exist";
        public static final String CONFIG_ShareMessageEmailSubject = "config_sharemessageemailsubject";
        public static final String CONFIG_ShareMessageEmailMessage = "config_ShareMessageEmailMessage";
        public static final String CONFIG_ShareMessageSmsMessage = "config_ShareMessageSmsMessage";
        public static final String CONFIG_ShareMessageWhatsAppMessage = "config_ShareMessageWhatsAppMessage";
        public static final String CONFIG_ShareMessageFacebookMessage = "config_ShareMessageFacebookMessage";
        public static final String CONFIG_ShareMessageTwitterMessage = "config_ShareMessageTwitterMessage";
        public static final String CONFIG_ShareMessageGenericMessage = "config_ShareMessageGenericMessage";

        public static final String CONFIG_DisplayDeliveryRestaurantListScreen = "config_DisplayDeliveryRestaurantListScreen";
        public static final String CONFIG_DisplayPickupRestaurantListScreen = "config_DisplayPickupRestaurantListScreen";

        public static final String CONFIG_ContactFormType = "config_ContactFormType";
        public static final String CONFIG_ContactPhoneNumber = "config_ContactPhoneNumber";

        public static final String CONFIG_DisplayBumpSideMenuItem = "config_DisplayBumpSideMenuItem";
        public static final String CONFIG_DisplayFreeCokeSideMenuItem = "config_DisplayFreeCokeSideMenuItem";

        public static final String CONFIG_AppStoreUrl = "config_AppStoreUrl";

        public static final String CONFIG_DeliveryEnabled = "config_DeliveryEnabled";
        public static final String CONFIG_PickupEnabled = "config_PickupEnabled";

        public static final String CONFIG_DisplayCuisineTypeListAndRestaurantSearchBar = "config_DisplayCuisineTypeListAndRestaurantSearchBar";
        public static final String CONFIG_DisplayUserRestaurantRatings = "config_DisplayUserRestaurantRatings";

        public static final String CONFIG_MixpanelToken = "config_MixpanelToken";
        public static final String CONFIG_IntercomToken = "config_IntercomToken";
        public static final String CONFIG_IntercomAppId = "config_IntercomAppId";

        public static final String CONFIG_Features = "config_Features";
        public static final String CONFIG_GoogleAnalyticsTokens = "config_GoogleAnalyticsTokens";
        public static final String CONFIG_FacebookTokens = "config_FacebookTokens";

        /**
         * Stored as floats, then widened back to double coordinates when
         * updateAllowedMapTerritoryBounds builds the bounds.
         */
        public static final String CONFIG_MapBoundryMaxLatitude = "config_MapBoundryMaxLatitude";
        public static final String CONFIG_MapBoundryMinLatitude = "config_MapBoundryMinLatitude";
        public static final String CONFIG_MapBoundryMaxLongitude = "config_MapBoundryMaxLongitude";
        public static final String CONFIG_MapBoundryMinLongitude = "config_MapBoundryMinLongitude";

        /**
         * Read back into a ConfigPhoneNumberModel on restore, with null and 0 as the defaults for
         * a missing prefix and length.
         */
        public static final String CONFIG_NumberPrefix = "config_NumberPrefix";
        public static final String CONFIG_NumberLength = "config_NumberLength";
    }
}
