/*
 * Checks the rules under the place and list screens, partly at unit level and partly through the
 * running app. config builds an AppConfigServerModel from JSON holding only a delivery-zone WKT,
 * so the zone test needs no server. The app tests run against the in-process server and reuse
 * PlacesJobsTest's steps for login, picking the home address, reading list rows and calling the
 * server. The last test calls FindMinTimeForUpdate and RestaurantStatusLoaderService.startAlarm
 * directly and reads the result from Robolectric's alarm shadow.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.DeliveryRestaurantsFragment;
import ie.welvitec.welvitec_android.model.net.AppConfigServerModel;
import ie.welvitec.welvitec_android.service.RestaurantStatusLoaderService;
import ie.welvitec.welvitec_android.util.FindMinTimeForUpdate;

/**
 * The rules the place and restaurant-list jobs rest on: the delivery zone of the config, the
 * outside-zone delivery, the recent-orders filter and the status refresh time.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesRulesTest {

    private AppLauncher app;

    @After
    public void tearDown() throws Exception {
        System.clearProperty("stubserver.now");
        if (app != null) {
            app.finish();
        }
    }

    /**
     * Gson's toJson quotes and escapes the WKT and turns null into JSON null, so config(null)
     * gives a model with no zone.
     */
    private static AppConfigServerModel config(String wkt) {
        return new Gson().fromJson("{\"DeliveryZoneWkt\":" + new Gson().toJson(wkt) + "}", AppConfigServerModel.class);
    }

    @Test
    public void deliveryZoneComesFromTheConfigWktAndAFaultyOrMissingZoneExcludesNothing() throws Exception {
        app = new AppLauncher(); // not started: its finish() ends the app's process
        LatLng docklands = new LatLng(53.348, -6.248);
        LatLng swords = new LatLng(53.45, -6.22);
        // The same rectangle in both WKT forms; docklands lies inside it, and swords' latitude of
        // 53.45 is above its northern edge at 53.42.
        for (String wkt : Arrays.asList(
                "POLYGON((-6.40 53.28, -6.10 53.28, -6.10 53.42, -6.40 53.42, -6.40 53.28))",
                "MULTIPOLYGON(((-6.40 53.28, -6.10 53.28, -6.10 53.42, -6.40 53.42, -6.40 53.28)))")) {
            assertFalse(wkt, config(wkt).isOutsideDeliveryZone(docklands));
            assertTrue(wkt, config(wkt).isOutsideDeliveryZone(swords));
        }
        // Text that doesn't parse as coordinates and a null zone both leave every point counted as
        // inside.
        assertFalse(config("POLYGON((west 53.28, -6.10 north))").isOutsideDeliveryZone(swords));
        assertFalse(config(null).isOutsideDeliveryZone(swords));
    }

    @Test
    public void outsideTheZoneDeliverHereSavesTheAddressWithDashesAndOpensTheList() throws Exception {
        app = new AppLauncher();
        // The steps of launch run one by one here, so that the granted location can differ from
        // the default one.
        app.useServerUrl(app.server.url());
        app.grantLocation(53.45, -6.22); // Swords: inside the app's bounds, outside the zone
        app.bindServices();
        app.startSplash();
        app.awaitMainActivity();
        MapFragment map = app.awaitScreen(MapFragment.class);
        Button deliver = (Button) map.getView().findViewById(R.id.deliverHereButton);
        TextView label = (TextView) map.getView().findViewById(R.id.addressTextView);
        // Both texts change once the zone check runs; waiting for both avoids reading a
        // half-updated map.
        app.waitUntil("zone checked", () -> deliver.getText().toString().equals("Cannot deliver here")
                && label.getText().toString().equals("Unknown place"));

        // the address can't be edited out here
        map.getView().findViewById(R.id.editDeliveryAddress).performClick();
        // idle lets any navigation from the click run, so the map still being the screen shows
        // that editing was refused.
        app.idle();
        assertTrue(app.screen() instanceof MapFragment);

        deliver.performClick();
        DeliveryRestaurantsFragment list = app.awaitScreen(DeliveryRestaurantsFragment.class);
        String saved = PlacesJobsTest.locations(app);
        // Outside the zone the address is saved with a dash in each text field, next to the raw
        // coordinates.
        assertTrue(saved, saved.contains("\"Building\":\"-\",\"Street\":\"-\",\"Town\":\"-\",\"PostCode\":\"-\""));
        assertTrue(saved, saved.contains("\"Latitude\":53.45,\"Longitude\":-6.22"));
        assertTrue(list.getArguments().getString("deliveryAddress").contains("\"DeliveryLocationId\":2"));
    }

    @Test
    public void anOrderHiddenFromRecentOrdersLeavesTheOthersListed() throws Exception {
        System.setProperty("stubserver.now", "2025-06-04T13:00");
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        LoginSteps.logIn(app);
        // the latest delivery order was hidden from the list (by another client of the account)
        JsonArray orders = new JsonParser().parse(PlacesJobsTest.http(app, "GET", "Order/Orders?count=3&skip=0&deliveryType=0"))
                .getAsJsonObject().getAsJsonArray("Data");
        // Hides the first entry of the first page of delivery orders (count 3, skip 0) through the
        // account's session, before the list is opened.
        PlacesJobsTest.http(app, "POST", "Order/HideOrder?OrderId=" + orders.get(0).getAsJsonObject().get("OrderId").getAsInt());

        DeliveryRestaurantsFragment list = PlacesJobsTest.pickHome(app);

        List<String> rows = PlacesJobsTest.listTexts(list);
        // The rows above the section header are the recent orders.
        List<String> recent = rows.subList(0, rows.indexOf("Restaurants near you"));
        assertTrue(recent.toString(), recent.contains("Spice Route Indian"));
        assertFalse(recent.toString(), recent.contains("Quayside Pizza"));
    }

    @Test
    public void reorderFromARestaurantClosedNowIsRefusedAndLeadsBackToTheList() throws Exception {
        System.setProperty("stubserver.now", "2025-06-04T09:00"); // Quayside Pizza opens at 11:00
        app = AppLauncher.launch();
        DeliveryRestaurantsFragment list = PlacesJobsTest.openHomeList(app);

        PlacesJobsTest.recentOrder(list, "Quayside Pizza").performClick();
        app.awaitScreen(BasketFragment.class);
        // The server refuses the reorder and the app shows this in a dialog over the basket.
        app.waitUntil("refused by the server", () -> dialogTexts().contains("Quayside Pizza is closed now."));

        // the user confirms each message, the top one first
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        // Reversed so the most recently shown dialog is confirmed first; dialogs already closed,
        // for example by an earlier confirm, are skipped by the isShowing check.
        Collections.reverse(dialogs);
        for (Dialog d : dialogs) {
            if (d.isShowing()) {
                ((MaterialDialog) d).getActionButton(DialogAction.POSITIVE).performClick();
                app.idle();
            }
        }
        DeliveryRestaurantsFragment back = app.awaitScreen(DeliveryRestaurantsFragment.class);
        // This distance appears in the home list, so it shows that the list came back for the
        // saved address.
        app.waitUntil("the list of the saved address", () -> PlacesJobsTest.listTexts(back).contains("0.27 km"));
    }

    /**
     * Collects the texts of every dialog still showing, from each window's decor view, so that a
     * message in any stacked dialog is found.
     */
    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.addAll(AppLauncher.texts(d.getWindow().getDecorView()));
            }
        }
        return out;
    }

    @Test
    public void statusRefreshComesAMinuteAfterTheNearestOpeningOrClosing() throws Exception {
        app = new AppLauncher(); // not started: its finish() ends the app's process
        RestaurantDetails closesIn2h = new RestaurantDetails();
        // Each details object sets at most one countdown, and noHours sets none.
        closesIn2h.setSecondsUntilRestaurantCloses(7200L);
        RestaurantDetails opensIn10min = new RestaurantDetails();
        opensIn10min.setSecondsUntilRestaurantOpens(600L);
        RestaurantDetails noHours = new RestaurantDetails();
        long seconds = FindMinTimeForUpdate.getMinPeriodSecondsForUpdate(Arrays.asList(noHours, closesIn2h, opensIn10min));
        // 600 is the smaller of 7200 and 600, and noHours adds nothing; a list without any hours
        // gives -1.
        assertEquals(600, seconds);
        assertEquals(-1, FindMinTimeForUpdate.getMinPeriodSecondsForUpdate(Arrays.asList(noHours)));

        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Three calls in a row leave one alarm at the second time plus 60 s: 2,000,000 + 600,000 +
        // 60,000 = 2,660,000 ms, so the later call replaced the first and the call with 0 left it
        // in place.
        RestaurantStatusLoaderService.startAlarm(context, 1_000_000L);
        RestaurantStatusLoaderService.startAlarm(context, 2_000_000L + seconds * 1000);
        RestaurantStatusLoaderService.startAlarm(context, 0);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(2_000_000L + 600_000 + 60_000, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
    }
}
