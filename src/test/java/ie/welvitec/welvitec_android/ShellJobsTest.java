/*
 * Drives the app's shell from a cold start against a local stub server: drawer navigation,
 * switching servers from the admin screen, push messages, app links, an expired session, basket
 * and stale-app alarms, and first start. Each test makes an AppLauncher, may first change the
 * server's stored data by reflection or log in over HTTP, then calls start(), which runs the
 * launch steps in order and ends on the map. clock() and fromDrawer() move the UI by idling the
 * main looper in 50 ms steps while drawing frames. The shared app field is set by each test and
 * finished in tearDown.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.fragment.AdminFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.TypeContactFragment;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.fragment.web.FAQFragment;
import ie.welvitec.welvitec_android.fragment.web.TermsFragment;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.service.refcounter.AlarmStaleTooLong;
import ie.welvitec.welvitec_android.util.AlarmClearBasket;
import stubserver.StubServer;

/** The shell's jobs, each from the app's start (the start itself is AppStart.startsOnTheMap). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppLauncher.DeviceService.class)
public class ShellJobsTest {

    /**
     * Demo account number used by login() and serverAccountField(); the latter finds the server
     * account by comparing its phone field to this value.
     */
    private static final String PHONE = "+353871234567";

    private AppLauncher app;

    @After
    public void tearDown() throws Exception {
        // A test that fails before assigning app leaves it null, so there is nothing to finish.
        if (app != null) {
            app.finish();
        }
    }

    /** AppLauncher.launch() in steps, so the test can prepare the server first. */
    private static void start(AppLauncher l) throws Exception {
        // The server URL is set before services are bound and the splash starts, so the app's
        // requests reach this test's stub server.
        l.useServerUrl(l.server.url());
        l.grantLocation(AppLauncher.LAT, AppLauncher.LNG);
        l.bindServices();
        // An empty cookie means nobody is logged in, so no token upload is waited for.
        if (!Settings.getInstance().getCookie().isEmpty()) {
            // logged in: the push token goes to the server once GCM registration is done (here
            // before Splash's requests, which share the RoboSpice service)
            l.waitUntil("token on the server", () -> Settings.getInstance().getGCMId() != null
                    && Settings.getInstance().getGCMId().equals(serverAccountField(l.server, "apnToken")));
        }
        l.startSplash();
        l.awaitMainActivity();
        l.awaitScreen(MapFragment.class);
    }

    /** Lets time pass, drawing frames as a device does (the drawer slides in while it draws). */
    private void clock(long ms) {
        View decor = app.activity().getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, which the decor view has before
        // its first layout; 1 is the floor.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888));
        // Runs in whole 50 ms steps, rounding up: clock(120) runs three steps (t = 0, 50, 100), so
        // 150 ms pass.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    /** Taps the toolbar's menu icon, then the row, until the row's screen shows (taps within 1 s are ignored). */
    private <T extends Fragment> T fromDrawer(int row, Class<T> cls) {
        // waitUntil polls this lambda; each poll that does not find the target screen taps again,
        // with 500 ms for the drawer to open and 1000 ms so the next tap falls outside the 1 s
        // guard.
        app.waitUntil(cls.getSimpleName() + " from the drawer", () -> {
            if (!cls.isInstance(app.screen())) {
                Toolbar toolbar = (Toolbar) app.activity().findViewById(R.id.toolbar);
                toolbar.getMenu().performIdentifierAction(R.id.actionMenu, 0);
                clock(500);
                app.activity().findViewById(row).performClick();
                clock(1000);
            }
            // Also requires a view, so callers can use getView() on the result.
            return cls.isInstance(app.screen()) && app.screen().getView() != null;
        });
        return cls.cast(app.screen());
    }

    private void back() {
        // Captures the current screen so the wait ends only once a different, visible fragment has
        // replaced it.
        Fragment from = app.screen();
        app.activity().onBackPressed();
        app.waitUntil("back from " + from, () -> app.screen() != from && app.screen().isVisible());
    }

    @Test
    public void drawerOpensItsScreensAndTheConfiguredLink() throws Exception {
        app = new AppLauncher();
        // Changed before start() so the config the app fetches at launch carries one custom drawer
        // item of type 1 with a URL.
        JsonObject config = (JsonObject) field(field(app.server, "store"), "config");
        config.add("HamburgerMenuItems", new JsonParser().parse("[{\"Name\":\"Allergens\",\"Icon\":\"\\uf05a\","
                + "\"Font\":0,\"Url\":\"https://www.example.com/allergens\",\"HamburgerMenuItemType\":1}]"));
        start(app);

        Toolbar toolbar = (Toolbar) app.activity().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.actionMenu, 0);
        // Gives the drawer's slide-in animation time to finish before checking that it is open.
        clock(1000);
        assertTrue(app.activity().isDrawerOpen());
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.customMenuItem).getVisibility());
        assertEquals("Allergens", ((TextView) app.activity().findViewById(R.id.customItemTitle)).getText().toString());
        app.activity().findViewById(R.id.customMenuItem).performClick();
        // The custom row leaves the app: it starts an ACTION_VIEW intent for its URL rather than
        // opening a screen.
        Intent link = shadowOf(app.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/allergens", link.getDataString());

        // Each open-then-back pair must land on the map again, which the final assertion checks.
        fromDrawer(R.id.menuProfile, UserPhoneNumberFragment.class);
        back();
        fromDrawer(R.id.menuFAQ, FAQFragment.class);
        back();
        fromDrawer(R.id.menuTerms, TermsFragment.class);
        back();
        fromDrawer(R.id.menuContactUs, TypeContactFragment.class);
        back();
        assertTrue(app.screen() instanceof MapFragment);
    }

    @Test
    public void adminScreenSwitchesTheServer() throws Exception {
        app = new AppLauncher();
        start(app);
        // Port 0 lets the system pick a free port; the finally block stops this server however the
        // test ends.
        StubServer second = StubServer.start(0);
        try {
            Toolbar toolbar = (Toolbar) app.activity().findViewById(R.id.toolbar);
            toolbar.performLongClick();
            AdminFragment admin = app.awaitScreen(AdminFragment.class);
            admin.getView().findViewById(R.id.ll_add_link).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.getInputEditText().setText(second.url());
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            app.idle();

            RecyclerView urls = (RecyclerView) admin.getView().findViewById(R.id.rv_admin_url);
            // Without measure and layout the RecyclerView creates no child rows and
            // getChildCount() is 0.
            urls.measure(0, 0);
            urls.layout(0, 0, 1000, 2000);
            View row = null;
            // Finds the row whose text is the second server's URL; if several match, the last one
            // is kept.
            for (int i = 0; i < urls.getChildCount(); i++) {
                View child = urls.getChildAt(i);
                if (second.url().equals(((TextView) child.findViewById(R.id.tv_name_url)).getText().toString())) {
                    row = child;
                }
            }
            row.performClick();
            app.idle();
            assertTrue("the app closes to restart", app.activity().isFinishing());

            // the first server goes away: the restarted app can only reach the second
            app.server.stop();
            // Takes the old activity through its closing lifecycle before the fresh splash start.
            app.main.pause().stop().destroy();
            app.startSplash();
            app.awaitMainActivity();
            app.awaitScreen(MapFragment.class);
            assertTrue(Settings.getInstance().getAppConfigServerModel() != null);
        } finally {
            second.stop();
        }
    }

    @Test
    public void pushTokenIsSentAndMessagesReachMainActivity() throws Exception {
        app = new AppLauncher();
        // The cookie comes straight from the server and is saved, so start() treats the user as
        // logged in and waits for the push token upload.
        String cookie = login(app.server);
        Settings.getInstance().setCookie(cookie); // logged in on an earlier run
        Settings.getInstance().save();
        start(app); // waits for PUT /Account/ApnToken with the token GCM gave

        // While MainActivity is in the foreground, a push is shown as a dialog.
        app.push("Your order is on its way");
        assertTrue(dialogTexts().contains("Your order is on its way"));

        // With the activity paused, the push becomes notification 0; tapping it is simulated by
        // delivering its saved intent through newIntent and resume.
        app.main.pause();
        app.push("Your food has arrived");
        NotificationManager nm = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(nm).getNotification(0);
        Intent tap = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        app.main.newIntent(tap).resume();
        app.idle();
        assertTrue(dialogTexts().contains("Your food has arrived"));
    }

    @Test
    public void appLinkReachesMainActivity() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);

        // resolveActivity checks that the manifest routes this scheme to ActivityUrlResolver,
        // which forwards the link to MainActivity in the linkWelvitec extra.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("pizzawala://login"));
        assertEquals(ActivityUrlResolver.class.getName(),
                app.app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(ActivityUrlResolver.class, view).setup();
        Intent forwarded = shadowOf(app.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("pizzawala://login", forwarded.getStringExtra("linkWelvitec"));

        // Delivering the forwarded intent opens the phone-number screen.
        app.main.newIntent(forwarded);
        app.awaitScreen(UserPhoneNumberFragment.class);
    }

    @Test
    public void expiredSessionLogsOutToTheMap() throws Exception {
        app = new AppLauncher();
        String cookie = login(app.server);
        Settings.getInstance().setCookie(cookie);
        Settings.getInstance().save();
        start(app);
        // The session ends on the server only; the app still holds the cookie and first finds out
        // on its next request.
        post(app.server, "Account/LogOff", "", cookie); // the session ends on the server

        TextView title = (TextView) app.activity().findViewById(R.id.menuTitleProfile);
        // While logged in, the drawer's title reads Profile.
        assertEquals(app.app.getString(R.string.menu_Title_Profile), title.getText().toString());
        // History is opened without waiting for it, because the app is expected to log out and
        // return to the map instead.
        fromDrawerNoWait(R.id.menuHistory);
        app.waitUntil("logged out", () -> Settings.getInstance().getCookie().isEmpty()
                && app.screen() instanceof MapFragment && app.screen().isVisible());
        app.waitUntil("drawer shows Sign in", () -> app.app.getString(R.string.menu_Title_SignIn).equals(title.getText().toString()));
    }

    /**
     * One menu-then-row tap sequence with no retry and no check of the resulting screen.
     */
    private void fromDrawerNoWait(int row) {
        Toolbar toolbar = (Toolbar) app.activity().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.actionMenu, 0);
        clock(500);
        app.activity().findViewById(row).performClick();
        clock(1000);
    }

    @Test
    public void basketClearedAndStaleAppBackToTheMapAfter12h() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        // Adding a product records the basket change time from which the clear alarm is scheduled.
        Basket.getInstance().addProduct(new Basket.SelectedSectionItem(new SectionItem()));
        // Leaves the map so the stale-app alarm has somewhere to return from.
        fromDrawer(R.id.menuFAQ, FAQFragment.class);

        AlarmManager am = (AlarmManager) app.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm clear = alarm(am, AlarmClearBasket.class);
        // Twelve hours is 12 × 3,600,000 = 43,200,000 ms after the last basket change.
        assertEquals(Settings.getInstance().getLastTimeChangingBasket() + 12 * 3600_000L, clear.triggerAtTime);
        // Fires the alarm's PendingIntent directly instead of advancing the clock 12 hours.
        clear.operation.send();
        app.waitUntil("basket cleared", () -> Basket.getInstance().getProducts().isEmpty());

        alarm(am, AlarmStaleTooLong.class).operation.send();
        app.waitUntil("back on the map", () -> app.screen() instanceof MapFragment && app.screen().isVisible());
        // A back stack count of 1 means the map is the only entry left.
        assertEquals("the map is the root again", 1, app.activity().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void firstStartFindsNoSiblingLoginAndGoesOn() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        assertEquals("", Settings.getInstance().getCookie());
        // The default is true, so the assertion fails both when the flag is missing and when it is
        // still true.
        assertFalse("first start recorded", app.app.getSharedPreferences(app.app.getPackageName() + Settings.Param.PREF_NAME,
                Context.MODE_PRIVATE).getBoolean("applicationFirstStart", true));
    }

    // ---- helpers

    private static ShadowAlarmManager.ScheduledAlarm alarm(AlarmManager am, Class<?> receiver) {
        // Matches an alarm by the receiver class in its saved intent's component; throws
        // AssertionError when none matches.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(receiver.getName())) {
                return a;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    private static List<String> dialogTexts() {
        // Texts are read from the newest dialog's window, so an older dialog is not seen.
        return AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static Object serverAccountField(StubServer server, String name) {
        try {
            // Reflection errors are wrapped in AssertionError so this can be called inside a
            // waitUntil lambda, which cannot throw checked exceptions; returns null when no
            // account has PHONE.
            for (Object a : (List<?>) field(field(server, "store"), "accounts")) {
                if (PHONE.equals(field(a, "phone"))) {
                    return field(a, name);
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Logs the demo account in over HTTP, as an earlier run of the app did; returns its cookie. */
    private static String login(StubServer s) throws IOException {
        // The SMS request makes the stub server issue a code, which lastSmsCode reads back for the
        // login call.
        post(s, "Account/RequestPhoneLoginCodeSms", "{\"PhoneNumber\":\"" + PHONE + "\"}", null);
        HttpURLConnection c = post(s, "Account/LoginUsingPhoneNumber",
                "{\"PhoneNumber\":\"" + PHONE + "\",\"SmsCode\":\"" + s.lastSmsCode(PHONE) + "\"}", null);
        // Keeps only the name=value part before the first ';', e.g. "sid=abc; Path=/" becomes
        // "sid=abc".
        return c.getHeaderField("Set-Cookie").split(";")[0];
    }

    private static HttpURLConnection post(StubServer s, String path, String body, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(s.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        // Closing the stream finishes sending the body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode waits for the reply, and any status other than 200 fails the calling
        // test.
        assertEquals(200, c.getResponseCode());
        return c;
    }
}
