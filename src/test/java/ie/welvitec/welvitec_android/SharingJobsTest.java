/*
 * Runs the sharing and help features end to end under Robolectric: SMS invites, bumps by shaking,
 * contact by phone or form, the FAQ and terms pages, and sharing the app. Beyond AppLauncher and
 * LoginSteps, the helpers play the device and server sides. HostContacts serves a contacts
 * provider from an in-memory SQLite database, accelerometer and shake feed sensor events, and
 * field and setField change the in-process server's private state by reflection before start.
 * remainingInvites asks the server for the account's invite count, and dialogText reads the latest
 * message dialog, which the tests poll for the app's answer.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.ContactUsFragment;
import ie.welvitec.welvitec_android.fragment.DrawerMenuFragment;
import ie.welvitec.welvitec_android.fragment.FragmentSentInvitesToContacts;
import ie.welvitec.welvitec_android.fragment.FreeCokeFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.SubmitOrderFragment;
import ie.welvitec.welvitec_android.fragment.TypeContactFragment;
import ie.welvitec.welvitec_android.fragment.bump.BumpAfterOrder;
import ie.welvitec.welvitec_android.fragment.bump.BumpFragment;
import ie.welvitec.welvitec_android.fragment.web.FAQFragment;
import ie.welvitec.welvitec_android.fragment.web.TermsFragment;
import ie.welvitec.welvitec_android.model.Settings;

/** The sharing and help jobs, each from the app's start as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {

    private AppLauncher app;

    @After
    public void tearDown() throws Exception {
        if (app != null) {
            app.finish();
        }
    }

    @Test
    public void inviteContactsBySms() throws Exception {
        // The provider is installed before launch, so the app's contact queries reach these three
        // contacts, all of which have numbers.
        HostContacts.install("Aoife Byrne", "087 111 2222", "Brian Walsh", "+353 86 333 4444",
                "Ciara Home", "01 555 0000");
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        LoginSteps.logIn(app);
        // The server's count before any invite, read with the app's session.
        assertEquals(10, remainingInvites(app));
        FragmentSentInvitesToContacts invites = openInvites(app);

        // the user allows the contacts; the result reaches the screen, which lists the Irish mobiles
        assertEquals(3, shadowOf(app.activity()).getLastRequestedPermission().requestCode);
        shadowOf(app.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        app.activity().onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView list = (RecyclerView) invites.getView().findViewById(R.id.rv_contacts);
        // Waits for one row per installed contact.
        app.waitUntil("contacts listed", () -> list.getAdapter().getItemCount() == 3);
        // The rows get view holders only after a layout pass.
        layout(list);
        // Selects the second and third rows; two invites sent lower the count from 10 to 8.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        invites.getView().findViewById(R.id.sendInvite).performClick();
        app.waitUntil("invite screen closed", () -> app.screen() instanceof FreeCokeFragment);
        assertEquals(8, remainingInvites(app));
    }

    @Test
    public void bumpFromTheDrawerAfterLogin() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        // The sensor is added while the map is on screen, before the bump screen exists.
        SensorManager sensors = accelerometer(app);
        // Bump needs a login, so the drawer row leads to the login first and the bump screen opens
        // after it.
        openDrawerRow(app, R.id.menuBump);
        LoginSteps.logIn(app);
        app.awaitScreen(BumpFragment.class);

        shake(sensors);
        // The shake leads to an answer shown as a dialog, which is polled until one appears.
        app.waitUntil("bump answered", () -> dialogText() != null);
        assertEquals("Nobody to bump with right now. Try again with a friend who orders too.", dialogText());
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp") // the menu's rows all on screen, as OrderSteps needs
    public void bumpAfterAnOrder() throws Exception {
        app = new AppLauncher();
        JsonObject promotion = new JsonObject();
        promotion.addProperty("DuringOrderPromotionType", 2);
        // Sets DuringOrderPromotionType 2 in the server's settings before the app starts; the test
        // then expects the free-coke group after the order.
        setField(field(app.server, "store"), "settings", "promotion", promotion);
        start(app);
        SensorManager sensors = accelerometer(app);
        BasketFragment basket = OrderSteps.basket(app, "Fries", "Onion Rings", "Coleslaw");
        basket.getView().findViewById(R.id.basketOrder).performClick();
        View freeCoke = app.awaitScreen(SubmitOrderFragment.class).getView().findViewById(R.id.groupFreeCoke);
        // The group becomes visible once the order has been placed.
        app.waitUntil("order placed", () -> freeCoke.getVisibility() == View.VISIBLE);
        freeCoke.performClick();
        app.awaitScreen(BumpAfterOrder.class);

        shake(sensors);
        app.waitUntil("bump answered", () -> dialogText() != null);
        assertEquals("Nobody to bump with right now. Try again with a friend who orders too.", dialogText());
    }

    @Test
    public void contactUsCallOrForm() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        openDrawerRow(app, R.id.menuContactUs);
        TypeContactFragment type = app.awaitScreen(TypeContactFragment.class);
        type.getView().findViewById(R.id.contactPhone).performClick();
        app.idle();
        // getNextStartedActivity returns the dial intent the app started; nothing is actually
        // dialled.
        Intent dial = shadowOf(app.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+35315550100", dial.getDataString());

        app.main.pause().stop().restart().resume(); // the dialler covers the app, the user comes back
        type.getView().findViewById(R.id.contactForm).performClick();
        ContactUsFragment form = app.awaitScreen(ContactUsFragment.class);
        LoginSteps.type((EditText) form.getView().findViewById(R.id.yourEmail), "ann@example.com");
        LoginSteps.type((EditText) form.getView().findViewById(R.id.message), "Where is my pizza?");
        form.getView().findViewById(R.id.sendButton).performClick();
        app.waitUntil("message sent", () -> dialogText() != null);
        assertEquals("Your message has been sent", dialogText());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the message returns to the same TypeContactFragment instance.
        app.waitUntil("form closed", () -> app.screen() == type);
    }

    @Test
    public void readFaqAndTerms() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        openDrawerRow(app, R.id.menuFAQ);
        FAQFragment faq = app.awaitScreen(FAQFragment.class);
        WebView web = (WebView) faq.getView().findViewById(R.id.webView);
        // The page URL is checked as loaded, before any page callback has run.
        assertEquals("https://api.foodorders.example/faq?wlid=2014", shadowOf(web).getLastLoadedUrl());
        View spinner = faq.getView().findViewById(R.id.progress);
        // The spinner stays until the WebViewClient's onPageFinished, which the test calls itself
        // because no page really loads.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, spinner.getVisibility());

        // openDrawerRow waits out the drawer's pause after the FAQ tap.
        openDrawerRow(app, R.id.menuTerms);
        TermsFragment terms = app.awaitScreen(TermsFragment.class);
        web = (WebView) terms.getView().findViewById(R.id.webView);
        assertEquals("https://api.foodorders.example/terms?wlid=2014", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareTheApp() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        openDrawerRow(app, R.id.menuShare);
        // The share row starts a chooser that wraps an ACTION_SEND intent, not the send intent
        // itself.
        Intent chooser = shadowOf(app.app).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Order your food with the Food Orders app", send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing leaves the map as the current screen.
        assertTrue(app.screen() instanceof MapFragment);
    }

    // ---- the user's and the host's steps

    /** Opens a drawer row once the drawer takes taps again (it ignores them for a second after one). */
    static void openDrawerRow(AppLauncher app, int rowId) throws Exception {
        // The drawer's private flagWasClicked is read by reflection, and taps wait while it is
        // true.
        Fragment drawer = app.activity().getSupportFragmentManager().findFragmentById(R.id.left_drawer);
        Field flag = DrawerMenuFragment.class.getDeclaredField("flagWasClicked");
        flag.setAccessible(true);
        app.waitUntil("drawer takes taps", () -> {
            try {
                return !flag.getBoolean(drawer);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        LoginSteps.openDrawerRow(app, rowId);
    }

    /** AppLauncher.launch() after the server is set up. */
    static void start(AppLauncher app) throws Exception {
        app.useServerUrl(app.server.url());
        app.grantLocation(AppLauncher.LAT, AppLauncher.LNG);
        app.bindServices();
        app.startSplash();
        app.awaitMainActivity();
        // Returns only once the map is shown, the state every test starts from.
        app.awaitScreen(MapFragment.class);
    }

    /** A field of the stand-in server's state (not public: the server is run in-process). */
    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, so the
        // field must be declared there.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void setField(Object o, String name, String sub, Object value) throws Exception {
        // Fetches the named object, then sets its sub field in place, so the server sees the
        // change without the holder being replaced.
        Object inner = field(o, name);
        Field f = inner.getClass().getDeclaredField(sub);
        f.setAccessible(true);
        f.set(inner, value);
    }

    /** Drawer -> Free Coke -> its button: the contact picker. */
    static FragmentSentInvitesToContacts openInvites(AppLauncher app) throws Exception {
        openDrawerRow(app, R.id.menuFreeCoke);
        app.awaitScreen(FreeCokeFragment.class).getView().findViewById(R.id.freeCokeButton).performClick();
        return app.awaitScreen(FragmentSentInvitesToContacts.class);
    }

    /** A hard shake, as the accelerometer reports it. */
    /** The device's sensor manager, given the accelerometer that the shake detector listens to. */
    static SensorManager accelerometer(AppLauncher app) {
        // Registers an accelerometer with the shadow sensor manager and returns the manager that
        // shake sends through.
        SensorManager sensors = (SensorManager) app.activity().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    static void shake(SensorManager sensors) {
        // One reading of 30, 4 and 9.8 on x, y and z, stamped now; its magnitude, sqrt(900 + 16 +
        // 96.04), is about 31.8 m/s², over three times gravity.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{30f, 4f, 9.8f})
                .setTimestamp(SystemClock.elapsedRealtimeNanos())
                .build());
    }

    /** The text of the message dialog on screen, or null. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a MaterialDialog still showing counts; a plain Dialog or a dismissed one gives
        // null, which the tests wait past.
        return d instanceof MaterialDialog && d.isShowing() ? ((MaterialDialog) d).getContentView().getText().toString() : null;
    }

    static void layout(View v) {
        // Forces a 1080 by 1920 px layout so that the RecyclerView creates holders for its rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** GET /Sharing/SmsShareRemainingInvites with the app's session. */
    static int remainingInvites(AppLauncher app) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.url() + "Sharing/SmsShareRemainingInvites").openConnection();
        // The session cookie ties the count to the logged-in account.
        c.setRequestProperty("Cookie", Settings.getInstance().getCookie());
        try (InputStream in = c.getInputStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The regex keeps the digits after "Data":, so {"Data":10} gives 10; a body without
            // them is left whole and parseInt throws NumberFormatException.
            return Integer.parseInt(body.replaceAll(".*\"Data\":(\\d+).*", "$1"));
        }
    }

    /** The device's contacts provider: contacts and their phone numbers, in the host's SQLite. */
    public static class HostContacts extends ContentProvider {
        /**
         * Shared by install and query; it is static because Robolectric creates the provider
         * instance itself.
         */
        static SQLiteDatabase db;

        /** Name, number pairs, each a mobile contact; a null number: a contact without one. */
        static void install(String... nameNumber) {
            // SQLiteDatabase.create(null) opens a new in-memory database, so each install starts
            // empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number TEXT)");
            db.execSQL("CREATE TABLE phones (contact_id TEXT, data1 TEXT, data2 INTEGER)");
            // The arguments must come in pairs; contact ids are 1, 3 and 5 for pairs starting at
            // indices 0, 2 and 4, and each phone row refers back to its contact's id.
            for (int i = 0; i < nameNumber.length; i += 2) {
                db.execSQL("INSERT INTO contacts VALUES (?, ?, ?)", new Object[]{i + 1, nameNumber[i], nameNumber[i + 1] != null ? "1" : "0"});
                if (nameNumber[i + 1] != null) {
                    db.execSQL("INSERT INTO phones VALUES (?, ?, 2)", new Object[]{String.valueOf(i + 1), nameNumber[i + 1]});
                }
            }
            // Registers this class under the contacts authority, so the app's queries to that
            // authority are answered here.
            Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A URI whose path ends in /phones reads the phones table and every other URI reads
            // contacts; the app's projection and selection go straight into SQLite, so they must
            // name these tables' columns.
            String table = uri.getPath().endsWith("/phones") ? "phones" : "contacts";
            return db.query(table, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported and throw, like delete and update below.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }
}
