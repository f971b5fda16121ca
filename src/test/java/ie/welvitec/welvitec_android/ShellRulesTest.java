/*
 * Robolectric tests that run the app's start-up and shell jobs through an AppLauncher kept in the
 * field app, and check what each path leaves behind: started activities, stored config,
 * notifications, alarms and event-bus posts. Each test builds a fresh launcher and tearDown
 * finishes it. Tests that need delayed work to run move the main looper's clock with clock()
 * instead of sleeping. Android services are read through Robolectric shadows, and the
 * AppLauncher.DeviceService shadow is installed for every test by @Config.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;
import ie.welvitec.welvitec_android.event.RequestUnauthorizeErrorEvent;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.service.refcounter.AlarmStaleTooLong;
import ie.welvitec.welvitec_android.util.AlarmClearBasket;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.GlobalLoginUtil;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import stubserver.StubServer;

/** The rules and error paths the start and the shell jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppLauncher.DeviceService.class)
public class ShellRulesTest {

    private AppLauncher app;

    /**
     * The null check covers a test that fails before it assigns app, so tearDown does not throw on
     * top of the real failure.
     */
    @After
    public void tearDown() throws Exception {
        if (app != null) {
            app.finish();
        }
    }

    /**
     * idleFor moves Robolectric's main-looper clock forward by ms and runs every task that comes
     * due in that span, so SystemClock.uptimeMillis advances with it; a 5 s retry needs
     * clock(5000) or more to fire.
     */
    private static void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void offlineSplashShowsNoConnectionAndStays() throws Exception {
        app = new AppLauncher();
        app.grantLocation(AppLauncher.LAT, AppLauncher.LNG);
        ConnectivityManager cm = (ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device reads as offline to anything that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        splashStartedOn(app);

        TextView text = (TextView) app.splash.get().findViewById(R.id.noConnection);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(app.app.getString(R.string.internet_No_Connection), text.getText().toString());
        // Thirty seconds of looper time give any delayed retry or redirect the chance to run; the
        // two checks below show that none of them did.
        clock(30_000);
        assertNull("no config asked for", Settings.getInstance().getAppConfigServerModel());
        // getNextStartedActivity takes the intent off the shadow's queue, so null here means
        // Splash started nothing at all.
        assertNull("still on the splash", shadowOf(app.app).getNextStartedActivity());
    }

    private static void splashStartedOn(AppLauncher l) throws Exception {
        // The server URL is set before the splash starts, so the splash's first request goes to
        // this launcher's own stub server.
        l.useServerUrl(l.server.url());
        l.bindServices();
        l.startSplash();
        l.idle();
    }

    /** While the server gives no config, Splash shows the config error and asks again every 5 s. */
    @Test
    public void configErrorIsShownAndAskedAgainUntilTheServerAnswers() throws Exception {
        app = new AppLauncher();
        // Port 0 lets the stub server pick a free port; stopping it at once leaves a URL where
        // nothing listens, so the first config requests fail until a server is started on the same
        // port again.
        StubServer later = StubServer.start(0);
        int port = later.port();
        later.stop();
        app.grantLocation(AppLauncher.LAT, AppLauncher.LNG);
        app.useServerUrl("http://127.0.0.1:" + port + "/");
        app.bindServices();
        app.startSplash();
        TextView text = (TextView) app.splash.get().findViewById(R.id.noConnection);
        app.waitUntil("config error shown", () -> text.getVisibility() == View.VISIBLE
                && app.app.getString(R.string.config_Error).equals(text.getText().toString()));

        // Reusing the saved port makes the same URL answer from now on, without restarting Splash.
        later = StubServer.start(port);
        try {
            app.waitUntil("MainActivity started", () -> {
                // Each poll moves the clock 1 s so the 5 s retry comes due;
                // peekNextStartedActivity leaves the intent queued, so a later poll still sees it.
                clock(1000);
                Intent next = shadowOf(app.app).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
            });
        } finally {
            later.stop();
        }
    }

    @Test
    public void withoutFixTheDefaultLocationIsUsedAfter20s() throws Exception {
        app = new AppLauncher();
        // The permission is granted and both providers are enabled, but no location is ever set,
        // so no fix arrives and only the timeout can move Splash on.
        shadowOf(app.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        splashStartedOn(app);

        app.waitUntil("config stored", () -> Settings.getInstance().getAppConfigServerModel() != null);
        // The 20 s wait is measured from the moment the config is stored, using the same looper
        // clock that clock() advances.
        long configAt = SystemClock.uptimeMillis();
        // A one-element array lets the lambda write the start time, which a plain local could not
        // take.
        long[] startedAt = new long[1];
        app.waitUntil("MainActivity started", () -> {
            clock(500);
            Intent next = shadowOf(app.app).peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                startedAt[0] = SystemClock.uptimeMillis();
                return true;
            }
            return false;
        });
        // For example, a config stored at uptime 1 000 must not lead to MainActivity before uptime
        // 21 000; the 500 ms polling step can only make the measured gap longer, never shorter.
        assertTrue("waited 20 s for a fix", startedAt[0] - configAt >= 20_000);
        app.awaitMainActivity();
    }

    @Test
    public void loginIsBorrowedOnlyFromSiblingsSignedWithTheSameKey() throws Exception {
        app = new AppLauncher();
        // The app and the sibling share one signature; the newer package has another one and a
        // later login time (2000 against 1000), so an answer of sib=1 shows that the key match is
        // applied before the newest login is picked.
        Signature ours = new Signature("0102");
        install(app.app.getPackageName(), ours);
        install("ie.welvitec.sibling", ours);
        install("ie.welvitec.newer", new Signature("0304"));
        prefs("ie.welvitec.sibling", "sib=1", 1000);
        prefs("ie.welvitec.newer", "other=2", 2000);

        assertEquals("sib=1", GlobalLoginUtil.getGlobalCookies(app.app));
    }

    private void install(String name, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        // Each package's data directory sits beside the app's own and is named after the package.
        info.applicationInfo.dataDir = new java.io.File(app.app.getDataDir().getParentFile(), name).getPath();
        info.signatures = new Signature[] {signature};
        shadowOf(app.app.getPackageManager()).installPackage(info);
    }

    private void prefs(String pkg, String cookie, long time) throws Exception {
        // The cookie and timelogin go into the file named pkg plus PREF_NAME in that package's
        // context; commit writes them before the assertion reads them.
        Context other = app.app.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
        other.getSharedPreferences(pkg + Settings.Param.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString("cookie", cookie).putLong("timelogin", time).commit();
    }

    /** 401 and 403 end the session for the whole app; other failures stay with the screen. */
    @Test
    public void onlyRefusedRequestsPostTheUnauthorizedEvent() throws Exception {
        app = new AppLauncher();
        Counter counter = new Counter();
        EventBus.getDefault().register(counter);
        Listener listener = new Listener();
        assertFalse(listener.go(httpError(401)));
        assertFalse(listener.go(httpError(403)));
        assertTrue(listener.go(httpError(500)));
        assertTrue(listener.go(new NetworkException("offline", RetrofitError.networkError("http://127.0.0.1/",
                new java.io.IOException("offline")))));
        listener.onRequestFailure(httpError(401));
        // Three events: two from go with 401 and 403, and one from onRequestFailure with 401; so
        // 500 and the network failure post none.
        assertEquals(3, counter.events);
    }

    /**
     * EventBus.register finds the public onEvent method by its name and parameter type, so this
     * class and that method have to stay public.
     */
    public static class Counter {
        int events;

        public void onEvent(RequestUnauthorizeErrorEvent event) {
            events++;
        }
    }

    /**
     * Gives the test a direct call into checkFailAndContinue, to read what it returns without
     * running a request.
     */
    static class Listener extends BaseRequestListener<Object> {
        boolean go(SpiceException e) {
            return checkFailAndContinue(e);
        }
    }

    private static SpiceException httpError(int status) {
        // An empty reason, no headers and no body; only the status matters, and it reaches the
        // listener wrapped in a NetworkException, as a failed request would deliver it.
        Response response = new Response("http://127.0.0.1/x", status, "", Collections.<Header>emptyList(), null);
        return new NetworkException("failed", RetrofitError.httpError("http://127.0.0.1/x", response, null, null));
    }

    /** With no MainActivity, a push becomes a notification that starts the app; an empty one is dropped. */
    @Test
    public void pushWithoutMainActivityNotifiesAndOpensSplash() throws Exception {
        app = new AppLauncher();
        app.bindServices();
        app.idle();
        NotificationManager nm = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty message posts nothing, so the count stays 0.
        app.push("");
        assertEquals(0, shadowOf(nm).size());

        app.push("Order ready");
        // The shadow looks the push up under notification id 0 with no tag.
        Notification note = shadowOf(nm).getNotification(0);
        assertEquals("Order ready", shadowOf(note).getContentTitle().toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent, that is, what a tap on the
        // notification would start.
        Intent tap = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    /** A link that arrives while MainActivity is gone starts the app from Splash (the link is not kept). */
    @Test
    public void appLinkWithoutMainActivityStartsSplash() throws Exception {
        app = new AppLauncher();
        app.bindServices();
        // setup runs the resolver through create, start and resume with a VIEW intent carrying the
        // link; no MainActivity was ever started.
        Robolectric.buildActivity(ActivityUrlResolver.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("pizzawala://login"))).setup();
        Intent next = shadowOf(app.app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("linkWelvitec"));
    }

    /** The stale alarm runs 12 h after the app comes to the foreground and is cancelled in the background. */
    @Test
    public void staleAlarmFollowsTheForeground() throws Exception {
        app = new AppLauncher();
        AlarmManager am = (AlarmManager) app.app.getSystemService(Context.ALARM_SERVICE);
        // 12 * 3600_000 is 43 200 000 ms; the alarm is checked on the elapsed-realtime clock, not
        // the wall clock.
        WelvitecApplication.getRefCounter().goingForeground();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmStaleTooLong.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The clock does not move between scheduling and this check, so the trigger time must
        // match exactly.
        assertEquals(SystemClock.elapsedRealtime() + 12 * 3600_000L, alarm.triggerAtTime);
        WelvitecApplication.getRefCounter().goingBackground();
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }

    /** The basket alarm is set 12 h after each change; an emptied basket (time 0) sets none. */
    @Test
    public void basketAlarmOnlyForAChangedBasket() throws Exception {
        app = new AppLauncher();
        AlarmManager am = (AlarmManager) app.app.getSystemService(Context.ALARM_SERVICE);
        // A basket time of 0 stands for an emptied basket and must schedule nothing.
        Settings.getInstance().setLastTimeChangingBasket(0);
        assertNull(shadowOf(am).getNextScheduledAlarm());
        Settings.getInstance().setLastTimeChangingBasket(1_000_000L);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmClearBasket.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // 1 000 000 + 43 200 000 = 44 200 000: the trigger is counted from the given change time,
        // not from the current clock.
        assertEquals(1_000_000L + 12 * 3600_000L, alarm.triggerAtTime);
    }
}
