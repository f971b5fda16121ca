package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.model.Settings;

/**
 * The app's start (the README's start command): Splash -> AppConfig -> location -> delivery
 * locations -> MainActivity on the map. Prints the texts on screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private AppLauncher app;

    @After
    public void tearDown() throws Exception {
        if (app != null) {
            app.finish();
        }
    }

    @Test
    public void startsOnTheMap() throws Exception {
        app = AppLauncher.launch();
        MapFragment map = app.awaitScreen(MapFragment.class);
        // the address under the pin, from the geocoder
        TextView address = (TextView) map.getView().findViewById(R.id.addressTextView);
        app.waitUntil("address under the pin", () -> address.getText().toString().equals("12 Mayor Street Lower"));

        assertNotNull("AppConfig stored", Settings.getInstance().getAppConfigServerModel());
        // the delivery locations of this device reached MainActivity
        assertTrue(app.activity().getIntent().hasExtra("listDeliveryAddresses"));
        assertEquals(app.server.url(), ie.welvitec.welvitec_android.service.db.DaoServiceFactory.getInstance()
                .getService(ie.welvitec.welvitec_android.service.db.greendao.AdminUrlDBService.class)
                .getCurrentUrl().getUrlName());
        assertTrue(map.isVisible());

        // a second passes: the map's controls end their fade-in
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("screen: " + AppLauncher.texts(app.activity()));
        System.out.println("screenshot: " + AppLauncher.screenshot(app.activity(), "main_map"));
    }
}
