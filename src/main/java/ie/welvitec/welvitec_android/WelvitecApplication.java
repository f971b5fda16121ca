/*
 * Application subclass that, on process start, prepares the local database, adds a default server
 * address when none is stored, initialises orders, settings, image loading, fonts and crash
 * reporting, and registers for push messages. Static fields hold the application and a foreground
 * watcher so other code can reach them without a Context. Push tokens arrive through a listener
 * that stores them in Settings and, when a session cookie exists, sends them to the server through
 * the shared SpiceManager. Incoming push messages become either a system notification or an
 * EventBus event, depending on whether the main activity is destroyed, paused or active. A
 * NewBaseUrlEvent re-runs the push setup.
 */
package ie.welvitec.welvitec_android;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.joshdholtz.sentry.Sentry;
import com.joxad.easygcm.EasyGcm;
import com.joxad.easygcm.error.PlayServiceNotAvailableException;
import com.joxad.easygcm.listener.IPushListener;
import com.joxad.easygcm.listener.ITokenListener;
import com.joxad.easygcm.model.Push;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.dao.model.AdminUrl;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.GCMMessageEvent;
import ie.welvitec.welvitec_android.event.NewBaseUrlEvent;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.AccountDetailServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.AdminUrlDBService;
import ie.welvitec.welvitec_android.service.order.OrderManager;
import ie.welvitec.welvitec_android.service.refcounter.ForegroundWatcher;
import ie.welvitec.welvitec_android.service.refcounter.ILifecycleWatcher;
import ie.welvitec.welvitec_android.service.request.network.UpdateGcmToken;
import ie.welvitec.welvitec_android.service.rest.WelvitecRetrofitSpiceService;
import ie.welvitec.welvitec_android.util.AsyncImageLoader;
import ie.welvitec.welvitec_android.util.BaseRequestListener;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * This class is a custom application class for this project.
 */
public class WelvitecApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate and returned by getContext, so it is null until onCreate has run.
     */
    private static Context mContext;

    private static Application mApplication;

    /**
     * Created in onCreate from the application context and handed out by getRefCounter; null
     * before onCreate.
     */
    private static ILifecycleWatcher refCounter;

    /**
     * One manager shared by every token upload; the token listener starts it on demand and asks it
     * to stop once each request finishes.
     */
    public SpiceManager mSpiceManager = new SpiceManager(WelvitecRetrofitSpiceService.class);

    private static final String TAG = WelvitecApplication.class.getSimpleName();

    /**
     * Picks the tap target from the main activity state: if it still exists but is paused, the
     * intent brings it back on top with the title as the pushMessage extra; otherwise, whether it
     * is destroyed or running, the tap opens SplashActivity.
     */
    public static void showNotification(Context context, String title, String text) {
        Intent resultIntent;
        if (!Settings.getInstance().isMainActivityDestroyed() && Settings.getInstance().isMainActivityPaused()) {
            resultIntent = new Intent(context, MainActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resultIntent.putExtra("pushMessage", title);
        } else {
            resultIntent = new Intent(context, SplashActivity.class);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer
        // notification replaces the extras of an earlier one.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_history)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setContentText(text);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed id 0, each new message replaces the previous notification instead of
        // adding another.
        mNotificationManager.notify(0, mBuilder.build());
    }

    public static Context getContext() {
        return mContext;
    }

    public static Application getApplication() {
        return mApplication;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("APPLICATION_CREATED", "onCreate");
        // The static references are assigned before the setup calls below, so getContext and
        // getApplication already return this instance while those run.
        WelvitecApplication.mContext = this;
        WelvitecApplication.mApplication = this;

        // The DAO factory has to be initialised before checkBaseUrl, which reads the admin URL
        // table through it.
        DaoServiceFactory.getInstance().init(this);
        checkBaseUrl();

        OrderManager.getInstance().init(getApplicationContext());

        refCounter = new ForegroundWatcher(getApplicationContext());

        // The Sentry capture listener installed here reads Settings only when an event is
        // captured, not at this point.
        InitCrashReporting();


        Settings.getInstance().init(this);

        AsyncImageLoader.getInstance().init(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat_Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );


        // The token listener set up here writes into Settings, which has been initialised above.
        initGCM();

        // Registration lets onEventMainThread receive NewBaseUrlEvent posts.
        EventBus.getDefault().register(this);
    }

    public static ILifecycleWatcher getRefCounter() {
        return refCounter;
    }

    /**
     * Seeds the admin URL table only when readAll returns null or an empty list, so a URL stored
     * on an earlier run is kept.
     */
    private void checkBaseUrl() {
        AdminUrlDBService mAdminUrlDBService = DaoServiceFactory.getInstance().getService(AdminUrlDBService.class);
        List<AdminUrl> adminUrls = mAdminUrlDBService.readAll();
        if (adminUrls == null || adminUrls.size() == 0) {
            addBaseUrlToDB();
        }
    }

    /**
     * Stores the build's SERVER_URL as a single row flagged as the current URL.
     */
    private void addBaseUrlToDB() {
        AdminUrlDBService mAdminUrlDBService = DaoServiceFactory.getInstance().getService(AdminUrlDBService.class);
        AdminUrl baseUrl = new AdminUrl();
        baseUrl.setFlagCurrnetUrl(true);
        baseUrl.setUrlName(BuildConfig.SERVER_URL);
        mAdminUrlDBService.save(baseUrl);
    }

    private static class MyDebugTree extends Timber.DebugTree {
        @Override
        protected String createStackElementTag(StackTraceElement element) {
            return "MYNSA:" + super.createStackElementTag(element) + ":" + element.getLineNumber();
        }
    }


    /**
     * Puts the given token on the system clipboard as plain text labelled "Copied".
     */
    private void copyTokenForTest(String newToken) {
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied", newToken);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Reads Settings.Secure.ANDROID_ID, which is sent with the push token in UpdateGcmToken.
     */
    protected String getAndroidId() {
        return android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Runs from onCreate and again on each NewBaseUrlEvent; each run builds EasyGcm anew and
     * replaces both listeners. Build errors are caught so the app keeps working: missing Play
     * services is only logged, any other error goes to Sentry, and the listeners are set either
     * way.
     */
    public void initGCM() {

        try {
            new EasyGcm.Builder().context(this)
                    .senderId(getString(R.string.app_senderid))
                    .enableLog(true)
                    .build();
        }  catch (PlayServiceNotAvailableException e) {
            // Play services unavailable - still works, just without real-time messages
            Log.i(TAG, "Google play services are not available", e);
        }
        catch (Exception e) {
            // Unexpected other error. This should still allow the app to function, just without real-time messages, we need to know about this
            Sentry.captureException(e, "Unexpected error initialising GCM");
        }

        EasyGcm.setTokenListener(new ITokenListener() {
            @Override
            public void onReceived(String newToken) {
                Log.d("GCM_TOKEN", newToken);
                Settings settings = Settings.getInstance();
                settings.setGCMId(newToken);
                // The token is always stored locally but sent to the server only when a session
                // cookie exists; with no cookie only the local copy is kept.
                if(!StringUtils.isEmpty(settings.getCookie())) {
                    // Start is called only when the manager is not already running, since the same
                    // manager serves every later token.
                    if (!mSpiceManager.isStarted()) {
                        mSpiceManager.start(getApplicationContext());
                    }
                    mSpiceManager.execute(new UpdateGcmToken(newToken, getAndroidId()),
                            new BaseRequestListener<ResponseServerModel<Void>>() {
                                @Override
                                public void onRequestFailure(SpiceException spiceException) {
                                    // shouldStop is called on failure as well as on success, so
                                    // the manager is released after each request either way.
                                    mSpiceManager.shouldStop();
                                }

                                @Override
                                public void onRequestSuccess(ResponseServerModel<Void> result) {
                                    mSpiceManager.shouldStop();
                                }
                            });
                }
            }
        });

        EasyGcm.setPushListener(new IPushListener() {
            @Override
            public void onReceive(Push push) {
                // Pushes whose data bundle has no "message" string, or an empty one, are dropped.
                String message = push.getData().getString("message");
                if (message == null || message.isEmpty())
                    return;

                // The paused flag is read only when the activity is not destroyed; a destroyed or
                // paused activity leads to a system notification with the message as title and
                // empty text, and only an active main activity receives a GCMMessageEvent instead.
                boolean mainActivityDestroyed = Settings.getInstance().isMainActivityDestroyed();
                boolean mainActivityPaused = false;
                if(!mainActivityDestroyed) {
                    mainActivityPaused = Settings.getInstance().isMainActivityPaused();
                }

                if(mainActivityDestroyed) {
                    showNotification(getApplicationContext(), message, "");
                } else if (mainActivityPaused) {
                    showNotification(getApplicationContext(), message, "");
                }
                else {
                    GCMMessageEvent gcmMessage = new GCMMessageEvent(message);
                    EventBus.getDefault().post(gcmMessage);
                }
            }
        });
    }

    /**
     * EventBus delivers this on the main thread; re-running initGCM rebuilds EasyGcm and both
     * listeners after the base URL changes.
     */
    @EventBusReceiver
    public void onEventMainThread(NewBaseUrlEvent newBaseUrlEvent) {
        initGCM();
    }

    /**
     * Opens MainActivity with the message as the pushMessage extra; FLAG_ACTIVITY_NEW_TASK is
     * required because the start comes from the application context rather than from an activity.
     */
    private void sendMessageToMainActivity(String message) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pushMessage", message);
        startActivity(intent);
    }

    /**
     * Sentry is set up first so that a failure in the Crashlytics setup below can still be
     * reported to it.
     */
    private void InitCrashReporting() {
        Sentry.init(getApplicationContext(), BuildConfig.SENTRY_DSN);
        Sentry.setCaptureListener(new Sentry.SentryEventCaptureListener() {
            // Builds the user map anew at each capture; an exception is logged and the partly
            // filled map is still returned, and "id" is added only when the user id is non-null.
            private Map<String, String> userDetails() {
                Map<String, String> user = new HashMap<String, String>();
                try {
                    Settings settings = Settings.getInstance();
                    user.put("device_id", Settings.getInstance().getDeviceId());
                    AccountDetailServerModel userDetail = settings.getUserAccountDetail();
                    if (userDetail != null) {
                        user.put("username", userDetail.getCustomerName());
                        user.put("email", userDetail.getEmailAddress());
                        user.put("phone_number", userDetail.getPhoneNumber());
                        if (userDetail.getUserId() != null) {
                            user.put("id", userDetail.getUserId().toString());
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error loading user information", e);
                }

                return user;
            }

            @Override
            public Sentry.SentryEventBuilder beforeCapture(Sentry.SentryEventBuilder builder) {
                // Each captured event carries the user details above, the build's git hash as
                // release, the server URL as server name and the white-label id as an extra.
                return builder
                        .setUser(userDetails())
                        .setRelease(BuildConfig.GIT_SHA1) // Git hash identifies the build
                        .setServerName(BuildConfig.SERVER_URL)
                        .addExtra("White Label ID", Integer.toString(BuildConfig.WHITE_LABEL_ID))
                        ;

            }
        });

        // Initialise crashlytics
        try {
            // Crashlytics errors are caught and sent to Sentry so a reporting failure does not
            // stop onCreate.
            Fabric.with(this, new Crashlytics());

            // Add custom keys for debugging
            Crashlytics.setInt("White Label ID", BuildConfig.WHITE_LABEL_ID);
            Crashlytics.setString("Server URL", BuildConfig.SERVER_URL);
        }
        catch (Exception e) {
            // Don't rethrow the exception. If crash reporting fails for some reason, we should log an error to sentry and move on
            Sentry.captureException(e, "Error initialising Crashlytics");
        }
    }


}
