/*
 * Singleton that fans analytics events out to Google Analytics, Facebook app events and Intercom.
 * initGoogleAnalytics rebuilds the GA trackers from a token list, and every GA method sends to
 * each tracker in that list, so nothing reaches GA before it runs. Facebook logging happens only
 * after initFacebookAnalytics sets the init flag, and the Facebook logger is created lazily on
 * first use. Intercom failures are logged rather than thrown. Basket and purchase helpers build
 * parameter maps or ecommerce hits and route them through these channels.
 */
package ie.welvitec.welvitec_android.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import ie.welvitec.welvitec_android.WelvitecApplication;

import io.intercom.android.sdk.Intercom;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

@Keep
public class WelvitecEventTracker{
    /**
     * Multiplier for turning a currency amount into whole cents. For example, 12.34 becomes 1234.
     */
    public static final int CONVERT_DOUBLE_TO_INT_CENTS = 100;
    /**
     * Set only after initFacebookAnalytics completes with an app id. Every Facebook logging method
     * checks it and does nothing while it is false.
     */
    boolean mIsFbInit = false;

    /**
     * Holds one tracker per GA token, and the list is replaced as a whole by initGoogleAnalytics.
     */
    private ArrayList<Tracker> trackers = new ArrayList<>();

    private static WelvitecEventTracker instance;
    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static WelvitecEventTracker getInstance(){
        if(instance == null){
            instance = new WelvitecEventTracker();
        }
        return instance;
    }

    /**
     * Clears the old trackers first, so a second call with new tokens replaces them rather than
     * adding to them. An empty token list leaves GA logging with no targets. Advertising-id
     * collection is turned on for every tracker.
     */
    public synchronized void initGoogleAnalytics(Context context, ArrayList<String> gaTokens){
        trackers.clear();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        for(String token: gaTokens) {
            Tracker mTracker = analytics.newTracker(token);
            mTracker.enableAdvertisingIdCollection(true);
            trackers.add(mTracker);
        }
    }

    /**
     * Created on the first Facebook log call from the application context, then reused by every
     * later call.
     */
    private AppEventsLogger logger;

    public void initFacebookAnalytics(Application application, Context context, String appId) {
        // A null or empty app id leaves Facebook uninitialised, so all Facebook logging stays off.
        if (appId == null || appId.isEmpty()){
            return;
        }

        // The id is set before sdkInitialize, and activateApp runs after it. mIsFbInit becomes
        // true only once all three calls have returned.
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(application);
        mIsFbInit = true;
    }

    /**
     * GA sends to however many trackers exist, Facebook is skipped while uninitialised, and
     * Intercom catches its own failures.
     */
    public void logEvent(String eventName) {
        logGoogleAnalyticsEvent(eventName);
        logFBEvent(eventName);
        logIntercomEvent(eventName);
    }

    /**
     * The raw Map is handed to helpers typed Map<String, String>. A non-string key or value makes
     * the GA helper throw ClassCastException, while the Facebook helper swallows it.
     */
    public void logEvent(String eventName, final Map parameters) {
        logGoogleAnalyticsEvent(eventName, parameters);
        logFBEvent(eventName, parameters);
        logIntercomEvent(eventName, parameters);
    }

    /**
     * Every parameter is copied into the Bundle as a string. Any exception, including one from a
     * null map, is swallowed so it never reaches the caller.
     */
    private void logFBEvent(String eventName, final Map<String, String> parameters) {
        Log.i("Log Event Facebook", eventName);
        if (mIsFbInit) {
            try {
                Bundle bundle = new Bundle();
                for (String key : parameters.keySet()) {
                    bundle.putString(key, parameters.get(key));
                    Log.i("Log Event Facebook", ">" + key + " : " + parameters.get(key));

                }
                if (logger == null) {
                    logger = AppEventsLogger.newLogger(WelvitecApplication.getContext());
                }
                logger.logEvent(eventName, bundle);
            } catch (Exception e) {
                //FB Problem
            }
        }
    }

    private void logFBEvent(String eventName) {
        if (mIsFbInit) {
            try {
                Log.i("Log Event Facebook", eventName);
                if (logger == null) {
                    logger = AppEventsLogger.newLogger(WelvitecApplication.getContext());
                }
                logger.logEvent(eventName);
            } catch (Exception e) {
                //FB Problem
            }
        }
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 9.99 becomes a long decimal slightly
     * off 9.99. An unknown currency code makes Currency.getInstance throw, and that exception is
     * swallowed.
     */
    public void logFBPurchaseEvent(double totalPrice, String currencyCode) {
        if (mIsFbInit) {
            try {
                if (logger == null) {
                    logger = AppEventsLogger.newLogger(WelvitecApplication.getContext());
                }
                BigDecimal price = new BigDecimal(totalPrice);
                Currency currency = Currency.getInstance(currencyCode);

                logger.logPurchase(price, currency);
                Log.i("TAG", "FB: total price: " + totalPrice);
                Log.i("TAG", "FB: currency: " + currency.getCurrencyCode());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends the event under the fixed "ui-action" category with an empty label. With no trackers
     * it only writes the log line.
     */
    public void logGoogleAnalyticsEvent(String eventName) {
        Log.i("Log Event Google", eventName);
        for(Tracker tracker: trackers) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("ui-action")
                    .setAction(eventName)
                    .setLabel("")
                    .build());
        }
    }

    /**
     * Five reserved keys steer the hit instead of becoming custom fields. category_key,
     * action_key, label_key and value_key fill the event's standard fields, and screen_key
     * triggers a screen view. Every other key is passed through setAll.
     */
    public void logGoogleAnalyticsEvent(String eventName, Map<String, String> parameters) {
        Log.i("Log Event Google", eventName);
        Map<String, String> selectedParams = new HashMap<String, String>();
        for (String key : parameters.keySet()) {
            Log.i("Log Event Google", ">" + key + " : " + parameters.get(key));
            switch (key){
                case "category_key":
                case "action_key":
                case "label_key":
                case "value_key":
                case "screen_key": // ignore these
                    break;
                default:
                    selectedParams.put(key, parameters.get(key));
                    break;

            }
        }

        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        if(parameters.containsKey("category_key"))
            event.setCategory(parameters.get("category_key"));
        if(parameters.containsKey("action_key"))
            event.setAction(parameters.get("action_key"));
        if(parameters.containsKey("label_key"))
            event.setLabel(parameters.get("label_key"));
        // A value that is not a whole number, such as "12.5", is dropped, and the event is sent
        // without a value.
        try {
            if (parameters.containsKey("value_key"))
                event.setValue(Long.valueOf(parameters.get("value_key")));
        }catch (NumberFormatException e){
            // ignore
        }
        event.setAll(selectedParams);
        // The map is built once, and the same hit goes to every tracker.
        Map<String, String> eventMap = event.build();

        for(Tracker tracker: trackers) {
            // send a screen view first when a screen name is given
            if (parameters.containsKey("screen_key")) {
                String screenName = parameters.get("screen_key");
                // setScreenName stays set on the tracker, so later hits from it carry this screen
                // name as well.
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            tracker.send(eventMap);
        }

    }

    public void registerGoogleConversionsReferrer(Context context, Intent intent){
        // Passes the intent's data URI to AdWords conversion tracking. An intent without data
        // passes null.
        AdWordsConversionReporter.registerReferrer(context,intent.getData());
    }

    /**
     * Section and item names are concatenated with "", so a null becomes the string "null". The
     * restaurant id and item type are stored as given.
     */
    public void logEventAddedToBasket(String currentRestaurantId, String typeOfProduct, String sectionName, String itemName) {
        HashMap<String, String> sentInfo = new HashMap<>();
        sentInfo.put("virtualRestaurantId", currentRestaurantId);
        sentInfo.put("itemType", typeOfProduct);
        sentInfo.put("MenuSectionName", "" + sectionName);
        sentInfo.put("MenuItemName", "" + itemName);

        WelvitecEventTracker.getInstance().logEvent("ItemAddedToBasket", sentInfo);
    }

    public void logEventRemoveFromBasket(String currentRestaurantId) {
        HashMap<String, String> sentInfo = new HashMap<>();
        sentInfo.put("virtualRestaurantId", currentRestaurantId);

        WelvitecEventTracker.getInstance().logEvent("ItemRemovedFromBasket", sentInfo);
    }

    /**
     * Sends a GA ecommerce transaction hit to every tracker, with tax fixed at 0 and affiliation
     * "order".
     */
    public void logGoogleAnalyticsPurchaseEvent(String transactionID, double totalPrice, double deliveryFee, String currencyCode) {
        Log.i("TAG", "currency code == "+currencyCode);
        for(Tracker tracker: trackers) {
            tracker.send(new HitBuilders.TransactionBuilder()
                            .setTransactionId(transactionID)
                            .setAffiliation("order")
                            .setRevenue(totalPrice)
                            .setTax(0)
                            .setShipping(deliveryFee)
                            .setCurrencyCode(currencyCode)
                            .build()
            );
        }
    }

    /**
     * Records one line of a transaction, always with quantity 1 and category "welvitec", so
     * totalAmount is that line's price.
     */
    public void logGoogleAnalyticPurchaseAdditionalEvent(String transactionID, String menuItemName,
                                                         String menuItemSku, double totalAmount, String currencyCode) {
        for(Tracker tracker: trackers) {
            tracker.send(new HitBuilders.ItemBuilder()
                            .setTransactionId(transactionID)
                            .setName(menuItemName)
                            .setSku(menuItemSku)
                            .setCategory("welvitec")
                            .setPrice(totalAmount)
                            .setQuantity(1)
                            .setCurrencyCode(currencyCode)
                            .build()
            );
        }
    }

    /**
     * Sends a refund product action to GA, then the Facebook "Action Refund" event (only if
     * Facebook is initialised), then the Intercom "CANCELORDER" event.
     */
    public void logPurchaseCancelled(String transactionID) {
        ProductAction productAction = new ProductAction(ProductAction.ACTION_REFUND);
        productAction.setTransactionId(transactionID);

        for(Tracker tracker: trackers) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setProductAction(productAction)
                    .setCategory("Ecommerce")
                    .build());
        }

        logFBEvent("Action Refund");
        logIntercomEvent("CANCELORDER");
    }

    /**
     * Any Intercom failure is logged under an empty tag and not rethrown.
     */
    private void logIntercomEvent(String event){
        try {
            Intercom.client().logEvent(event);
        }catch (Exception e){
            Log.e("", "error logging intercom event", e);
        }
    }

    private void logIntercomEvent(String event, final Map metaData){
        try {
            Intercom.client().logEvent(event, metaData);
        }catch (Exception e){
            Log.e("", "error logging intercom event", e);
        }
    }

    /**
     * Unlike the single-argument overload, this one sends a transaction hit with the given amounts
     * and no refund action, and nothing goes to Facebook or Intercom.
     */
    public void logPurchaseCancelled(String orderId, double totalAmount, double fee, String isoCurrencyCode) {
        for(Tracker t: trackers) {
            t.send(new HitBuilders.TransactionBuilder()
                    .setTransactionId(orderId)
                    .setAffiliation("order")
                    .setRevenue(totalAmount)
                    .setTax(0)
                    .setShipping(fee)
                    .setCurrencyCode(isoCurrencyCode)
                    .build()
            );
        }
    }
}
