/*
 * Drives the map, address and restaurant-list screens end to end under Robolectric. Each test
 * launches the app through AppLauncher, waits for a screen fragment, acts on its views, and checks
 * both what the screen shows and what the in-process server holds. The shared steps at the bottom
 * build on each other: drag and tap turn map coordinates into touch events through the GoogleMap
 * projection, and pickHome and createAddressHere chain those into an open delivery list. listTexts
 * and recentOrder force a tall layout so that every RecyclerView row exists. locations, http and
 * serverCalls check the server side, either by calling it with the app's session cookie or by
 * capturing its console log.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.TypeCuisineFragment;
import ie.welvitec.welvitec_android.fragment.deliveryAdresses.CreateNewDeliveryAdressFragment;
import ie.welvitec.welvitec_android.fragment.deliveryAdresses.EditExistingDeliveryAddressFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.DeliveryRestaurantsFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.PickupRestaurantsFragment;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.util.AlarmResrtaurantStatusUpdate;

/**
 * The places and restaurants jobs, each from the app's start as a user does it. Tests that
 * depend on opening hours pin the stand-in server's clock to a Wednesday.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {

    /** The demo account's saved address (12 Mayor Street Lower). */
    static final LatLng HOME = new LatLng(53.3490, -6.2470);

    /**
     * The launched app of the running test; it stays null until a test assigns it, which tearDown
     * checks before finishing it.
     */
    private AppLauncher app;

    @After
    public void tearDown() throws Exception {
        // A system property outlives the test, so it is cleared after every test; otherwise it
        // would pin the clock of a later test that sets none.
        System.clearProperty("stubserver.now");
        if (app != null) {
            app.finish();
        }
    }

    @Test
    public void movingTheMapShowsTheGeocodedAddress() throws Exception {
        app = AppLauncher.launch();
        MapFragment map = app.awaitScreen(MapFragment.class);
        TextView label = (TextView) map.getView().findViewById(R.id.addressTextView);
        app.waitUntil("start address", () -> label.getText().toString().equals("12 Mayor Street Lower"));

        // The label was first confirmed at the start address, so the next wait can only pass
        // through a new reverse geocode of the dragged-to point.
        drag(app, map, new LatLng(53.3412, -6.2603));

        app.waitUntil("address under the pin", () -> label.getText().toString().equals("40 Grafton Street"));
    }

    @Test
    public void deliverHereCreatesEditsAndPicksAnAddress() throws Exception {
        app = AppLauncher.launch();
        MapFragment map = app.awaitScreen(MapFragment.class);
        TextView label = (TextView) map.getView().findViewById(R.id.addressTextView);
        app.waitUntil("start address", () -> label.getText().toString().equals("12 Mayor Street Lower"));

        // create: no saved address here yet, so the form opens with the geocoded address
        createAddressHere(app, map);
        // locations asks the server directly, so this proves the form's submission reached it
        // rather than only that the screen changed.
        assertTrue(locations(app).contains("\"PostCode\":\"D01 K6W2\""));

        // edit the selected address from the map
        app.activity().onBackPressed();
        // The test keeps using map and its views from before, so it relies on back leaving that
        // same MapFragment instance on screen.
        app.awaitScreen(MapFragment.class);
        map.getView().findViewById(R.id.editDeliveryAddress).performClick();
        EditExistingDeliveryAddressFragment edit = app.awaitScreen(EditExistingDeliveryAddressFragment.class);
        LoginSteps.type((EditText) edit.getView().findViewById(R.id.deliveryInstructionsEditText), "Ring twice");
        edit.getView().findViewById(R.id.okButton).performClick();
        app.awaitScreen(DeliveryRestaurantsFragment.class);
        // Checked on the server with waitUntil, because the upload may finish after the list
        // screen has already appeared.
        app.waitUntil("edit sent", () -> locations(app).contains("\"DeliveryInstructions\":\"Ring twice\""));

        // pick: drag away from it, then tap its marker and deliver there
        app.activity().onBackPressed();
        app.awaitScreen(MapFragment.class);
        View saved = map.getView().findViewById(R.id.imgIsSavedDelivery);
        View wrapper = map.getView().findViewById(R.id.mapTouchWrapper);
        // The target is the point 100 px above the wrapper's centre, read from the projection
        // before any move, so the drag shifts the map off the saved address by that much.
        drag(app, map, googleMap(app, map).getProjection().fromScreenLocation(
                new Point(wrapper.getWidth() / 2, wrapper.getHeight() / 2 - 100)));
        // The saved-address mark must be hidden first, so that its reappearance below can only
        // come from tapping the marker.
        app.waitUntil("moved away", () -> saved.getVisibility() != View.VISIBLE);
        // AppLauncher.LAT and LNG are the location the launcher grants, where the address was
        // created above, so its marker sits at this point.
        tap(app, map, new LatLng(AppLauncher.LAT, AppLauncher.LNG));
        app.waitUntil("picked", () -> saved.getVisibility() == View.VISIBLE);
        map.getView().findViewById(R.id.deliverHereButton).performClick();
        DeliveryRestaurantsFragment list = app.awaitScreen(DeliveryRestaurantsFragment.class);
        // The picked address reaches the list as a JSON string argument; the check is on its
        // DeliveryLocationId text rather than on a parsed object.
        assertTrue(list.getArguments().getString("deliveryAddress").contains("\"DeliveryLocationId\":2"));
        assertTrue(AppLauncher.texts(app.activity()).contains("12 Mayor Street Lower"));
    }

    @Test
    public void pickupListNearThePlace() throws Exception {
        // Pins the server's clock so that which restaurants are open, and so which are listed, is
        // the same on every run.
        System.setProperty("stubserver.now", "2025-06-04T13:00");
        app = AppLauncher.launch();
        MapFragment map = app.awaitScreen(MapFragment.class);
        TextView label = (TextView) map.getView().findViewById(R.id.addressTextView);
        app.waitUntil("start address", () -> label.getText().toString().equals("12 Mayor Street Lower"));

        map.getView().findViewById(R.id.pickupHereButton).performClick();
        PickupRestaurantsFragment list = app.awaitScreen(PickupRestaurantsFragment.class);

        // Rows yield flat texts, so names and distances are matched as separate strings, and
        // containsAll ignores their order.
        app.waitUntil("pickup places", () -> listTexts(list).containsAll(Arrays.asList(
                "Harbour Burger Bar Docklands", "0.32 km", "Harbour Burger Bar Grafton Street", "1.11 km")));
        assertFalse(listTexts(list).contains("Quayside Pizza"));
        assertTrue(AppLauncher.texts(app.activity()).contains("Restaurants for collection"));
    }

    @Test
    public void deliveryListWithStatusRecentOrdersAndRefresh() throws Exception {
        System.setProperty("stubserver.now", "2025-06-04T13:00");
        app = AppLauncher.launch();
        DeliveryRestaurantsFragment list = openHomeList(app);

        // listTexts lays out every row at once, so the indices below are positions in the whole
        // list, not only in a visible part.
        List<String> rows = listTexts(list);
        // recent orders on top, then the restaurants; open ones show the distance
        assertEquals("Reorder", rows.get(0));
        // A recent order's restaurant name comes before the section header, which shows that
        // recent orders sit above the restaurants.
        assertTrue(rows.indexOf("Spice Route Indian") < rows.indexOf("Restaurants near you"));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("0.61 km", "0.27 km")));

        // the details asked for a refresh when Spice Route opens (4 h), plus a minute
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.app.getSystemService(Context.ALARM_SERVICE));
        // Keeps the last scheduled alarm whose PendingIntent targets AlarmResrtaurantStatusUpdate;
        // if none matches, refresh stays null and the line below throws a NullPointerException.
        ShadowAlarmManager.ScheduledAlarm refresh = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
                    .equals(AlarmResrtaurantStatusUpdate.class.getName())) {
                refresh = a;
            }
        }
        long in = refresh.getTriggerAtMs() - System.currentTimeMillis();
        // 4 h plus 60 s is 14,460 s, and the lower bound of 14,340 s allows up to two minutes
        // between scheduling and this read of the clock; for example, an alarm set 30 s ago gives
        // about 14,430,000 ms, inside both bounds.
        assertTrue("alarm in " + in + " ms", in > (4 * 3600 + 60 - 120) * 1000L && in <= (4 * 3600 + 60) * 1000L);

        // when it fires, summaries and details are loaded again
        final ShadowAlarmManager.ScheduledAlarm fired = refresh;
        // serverCalls captures the server's log while send fires the PendingIntent, and returns
        // once the details POST is logged, so calls holds everything up to it.
        List<String> calls = serverCalls(app, () -> send(fired),
                "POST /Restaurant/DeliveryRestaurantDetailsList?DeliveryLocationId=1");
        // The first call logged after the alarm must be the summaries GET, which orders the
        // summaries before the details.
        assertTrue(calls.toString(), calls.get(0).startsWith("GET /Restaurant/DeliveryRestaurantSummaries?DeliveryLocationId=1"));
        // the closed one shows its opening time from the details, and that it takes pre-orders
        app.waitUntil("status from the details", () -> listTexts(list).contains("Closed until 17:00 (pre-order)"));
    }

    @Test
    public void cuisineFilter() throws Exception {
        app = AppLauncher.launch();
        MapFragment map = app.awaitScreen(MapFragment.class);
        TextView label = (TextView) map.getView().findViewById(R.id.addressTextView);
        app.waitUntil("start address", () -> label.getText().toString().equals("12 Mayor Street Lower"));
        // Without a login, the list comes from creating an address at the start point.
        DeliveryRestaurantsFragment list = createAddressHere(app, map);
        app.waitUntil("restaurants", () -> listTexts(list).contains("Quayside Pizza"));

        TextView cuisine = (TextView) list.getView().findViewById(R.id.but_type_cuisine);
        cuisine.performClick();
        TypeCuisineFragment types = app.awaitScreen(TypeCuisineFragment.class);
        RecyclerView rv = (RecyclerView) types.getView().findViewById(R.id.rv_cuisine);
        // The cuisine RecyclerView has no child rows before a layout pass; 4000 px gives room for
        // all nine.
        layoutTall(rv);
        assertEquals(Arrays.asList("All cuisines", "Chinese", "Indian", "Chipper", "Pizza", "Irish",
                "Asian", "BBQ", "Burger"), AppLauncher.texts(rv));
        // Child 4 is the fifth row, Pizza in the order just asserted; this relies on the rows
        // being laid out as children in adapter order.
        rv.getChildAt(4).performClick();

        app.awaitScreen(DeliveryRestaurantsFragment.class);
        assertEquals("Pizza", cuisine.getText().toString());
        // The filter may apply after the screen is back, so the test waits before checking which
        // rows remain.
        app.waitUntil("only pizza", () -> !listTexts(list).contains("Harbour Burger Bar"));
        assertTrue(listTexts(list).contains("Quayside Pizza"));
    }

    @Test
    public void reorderARecentOrderIntoTheBasket() throws Exception {
        System.setProperty("stubserver.now", "2025-06-04T13:00");
        app = AppLauncher.launch();
        DeliveryRestaurantsFragment list = openHomeList(app);

        // Clicking a recent-order row fills the basket and opens BasketFragment.
        recentOrder(list, "Quayside Pizza").performClick();

        app.awaitScreen(BasketFragment.class);
        // Basket is a singleton, so the test reads it directly; the expected restaurant id and
        // product count come from the server's data for that order.
        assertEquals(Long.valueOf(101), Basket.getInstance().getRestaurant().getVirtualRestaurantId());
        assertEquals(3, Basket.getInstance().getProducts().size());
        List<String> shown = AppLauncher.texts(app.activity());
        // The shown texts include option lines as well as product names, so there are more of them
        // than products.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "Margherita", "12 inch, Pepperoni", "Garlic Bread", "Cola 330ml")));
    }

    // ---- steps shared by the places tests

    private static void send(ShadowAlarmManager.ScheduledAlarm alarm) {
        // PendingIntent.send runs the alarm's target as the alarm would; a cancelled intent turns
        // into a test failure instead of a checked exception, so a Runnable can call this.
        try {
            alarm.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
    }

    /** Deliver here on the map, the postcode typed into the form, confirmed: the list opens. */
    static DeliveryRestaurantsFragment createAddressHere(AppLauncher app, MapFragment map) {
        map.getView().findViewById(R.id.deliverHereButton).performClick();
        CreateNewDeliveryAdressFragment form = app.awaitScreen(CreateNewDeliveryAdressFragment.class);
        // The street is prefilled from geocoding the map's centre, but the postcode is not, so it
        // is typed before OK.
        assertEquals("Mayor Street Lower", ((EditText) form.getView().findViewById(R.id.streetEditText)).getText().toString());
        LoginSteps.type((EditText) form.getView().findViewById(R.id.zipCodeEditText), "D01 K6W2");
        form.getView().findViewById(R.id.okButton).performClick();
        return app.awaitScreen(DeliveryRestaurantsFragment.class);
    }

    /** Logs in, picks the account's saved address on the map and delivers there. */
    static DeliveryRestaurantsFragment openHomeList(AppLauncher app) {
        // Login starts from the map, which must already be on screen.
        app.awaitScreen(MapFragment.class);
        LoginSteps.logIn(app);
        return pickHome(app);
    }

    /** Logged in, on the map: picks the account's saved address and delivers there. */
    static DeliveryRestaurantsFragment pickHome(AppLauncher app) {
        MapFragment map = app.awaitScreen(MapFragment.class);
        View saved = map.getView().findViewById(R.id.imgIsSavedDelivery);
        // Dragging first brings HOME to the centre, so its marker is on screen at a known place
        // before the tap.
        drag(app, map, HOME);
        tap(app, map, HOME);
        app.waitUntil("picked", () -> saved.getVisibility() == View.VISIBLE);
        map.getView().findViewById(R.id.deliverHereButton).performClick();
        DeliveryRestaurantsFragment list = app.awaitScreen(DeliveryRestaurantsFragment.class);
        // Waits until recent orders, the section header and a restaurant are all present, so
        // callers read a complete list.
        app.waitUntil("restaurants and recent orders", () -> listTexts(list).containsAll(
                Arrays.asList("Reorder", "Restaurants near you", "Harbour Burger Bar")));
        return list;
    }

    /** The recent-order row of the restaurant. */
    static View recentOrder(Fragment list, String restaurant) {
        RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.rv_restaurants);
        layoutTall(rv);
        // layoutTall gives a view to every row that fits in 4000 px; a row beyond that has no
        // holder, and the null makes this loop throw.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(i);
            // Item view type 3 marks the rows this helper treats as recent orders; the text check
            // then picks the one for the restaurant.
            if (row.getItemViewType() == 3 && AppLauncher.texts(row.itemView).contains(restaurant)) {
                return row.itemView;
            }
        }
        // The failure message carries all row texts, to show what was listed instead.
        throw new AssertionError("no recent order of " + restaurant + " in " + listTexts(list));
    }

    /** The texts of every row of a restaurant list, laid out at once. */
    static List<String> listTexts(Fragment list) {
        RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.rv_restaurants);
        // A fresh measure and layout before each read makes rows bound since the last update
        // appear as children.
        layoutTall(rv);
        return AppLauncher.texts(rv);
    }

    static void layoutTall(View v) {
        // EXACTLY specs force a size of 480 by 4000 px whatever the parent allows, so a
        // RecyclerView creates as many rows as fit in that height, far more than a screen holds.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    /** The map's GoogleMap, as the map fragment got it. */
    static GoogleMap googleMap(AppLauncher app, MapFragment map) {
        // A one-element array lets the callback hand the map out; getMapAsync may answer later, so
        // idle runs queued work first, and null comes back if the map still isn't ready.
        final GoogleMap[] out = new GoogleMap[1];
        SupportMapFragment inner = (SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map);
        inner.getMapAsync(m -> out[0] = m);
        app.idle();
        return out[0];
    }

    /** Drags the map with a finger, stroke after stroke, until the point is under the pin. */
    static void drag(AppLauncher app, MapFragment map, LatLng to) {
        GoogleMap gm = googleMap(app, map);
        View wrapper = map.getView().findViewById(R.id.mapTouchWrapper);
        // Every stroke starts at the wrapper's centre, where the pin is.
        float cx = wrapper.getWidth() / 2f, cy = wrapper.getHeight() / 2f;
        // At most 100 strokes, and each one projects the target again, because the camera moved
        // during the previous stroke.
        for (int stroke = 0; stroke < 100; stroke++) {
            Point target = gm.getProjection().toScreenLocation(to);
            // The finger moves from the target toward the centre, at most 100 px across and 150 px
            // up or down per stroke; for a target at (cx+250, cy-40), dx is clamped from -250 to
            // -100 and dy is 40.
            float dx = Math.max(-100, Math.min(100, cx - target.x));
            float dy = Math.max(-150, Math.min(150, cy - target.y));
            // Within 10 px on both axes counts as under the pin and ends the dragging.
            if (Math.abs(dx) <= 10 && Math.abs(dy) <= 10) {
                break;
            }
            // All events of one stroke share this down time, so they form a single gesture.
            long t = SystemClock.uptimeMillis();
            touch(wrapper, t, MotionEvent.ACTION_DOWN, cx, cy);
            // Five evenly spaced moves; with dx = -100 the finger passes cx-20, cx-40 and so on to
            // cx-100, which reads as a drag rather than a jump.
            for (int i = 1; i <= 5; i++) {
                touch(wrapper, t, MotionEvent.ACTION_MOVE, cx + dx * i / 5, cy + dy * i / 5);
            }
            touch(wrapper, t, MotionEvent.ACTION_UP, cx + dx, cy + dy);
            // idle lets the map apply the gesture before the next stroke projects the target
            // again.
            app.idle();
        }
    }

    /** Taps the map at the point (a marker there is clicked). */
    static void tap(AppLauncher app, MapFragment map, LatLng at) {
        Point p = googleMap(app, map).getProjection().toScreenLocation(at);
        View wrapper = map.getView().findViewById(R.id.mapTouchWrapper);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point with no move between them reads as a tap, which
        // clicks a marker there.
        touch(wrapper, t, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(wrapper, t, MotionEvent.ACTION_UP, p.x, p.y);
        app.idle();
    }

    private static void touch(View v, long downTime, int action, float x, float y) {
        // The event time is now while downTime is the gesture's start; recycle hands the event
        // back to the pool once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The delivery locations the server keeps for this device (or the logged-in user), as JSON. */
    static String locations(AppLauncher app) {
        // The coordinates are fixed and DeviceId is the device's ANDROID_ID, so the answer covers
        // this device; http adds the session cookie when there is one.
        return http(app, "GET", "Map/DeliveryLocations?Coordinates.Latitude=53.3&Coordinates.Longitude=-6.2&DeviceId="
                + android.provider.Settings.Secure.getString(app.app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID));
    }

    /** A call to the stand-in server with the app's session cookie, as another client of the account. */
    static String http(AppLauncher app, String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(app.server.url() + path).openConnection();
            c.setRequestMethod(method);
            // Without a session no Cookie header is sent at all.
            if (!Settings.getInstance().getCookie().isEmpty()) {
                c.setRequestProperty("Cookie", Settings.getInstance().getCookie());
            }
            if (method.equals("POST")) {
                // The output stream is opened and closed at once, so the POST goes out with an
                // empty body.
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            try (Scanner sc = new Scanner(c.getInputStream(), "UTF-8")) {
                // The \A delimiter matches only the start of the input, so next() returns the
                // whole body; an empty body throws NoSuchElementException.
                return sc.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action, then waits until the stand-in server logs the awaited call; returns the calls logged. */
    static List<String> serverCalls(AppLauncher app, Runnable action, String awaited) {
        final List<String> calls = new CopyOnWriteArrayList<>();
        PrintStream console = System.out;
        // System.out is swapped for a stream whose println echoes to the old console and keeps the
        // server's lines; the CopyOnWriteArrayList allows lines to be added from other threads
        // while waitUntil iterates over it.
        System.setOut(new PrintStream(new ByteArrayOutputStream(), true) {
            @Override
            public void println(String line) {
                console.println(line);
                // Only println(String) is overridden, so only lines written that way are seen; the
                // prefix is stripped so that entries start with the method and path.
                if (line != null && line.startsWith("[stub-server] ")) {
                    calls.add(line.substring("[stub-server] ".length()));
                }
            }
        });
        try {
            action.run();
            app.waitUntil(awaited, () -> calls.stream().anyMatch(c -> c.startsWith(awaited)));
        } finally {
            System.setOut(console);
        }
        return new ArrayList<>(calls);
    }
}
