package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.model.Settings;

/**
 * The app's start (the README's start command): Splash -> AppConfig -> location -> delivery
 * locations -> MainActivity on the map. Prints the texts on screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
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

        assertNotNull("AppConfig stored", Settings.getInstance().getAppConfigServerModel());
        // the delivery locations of this device reached MainActivity
        assertTrue(app.activity().getIntent().hasExtra("listDeliveryAddresses"));
        assertEquals(app.server.url(), ie.welvitec.welvitec_android.service.db.DaoServiceFactory.getInstance()
                .getService(ie.welvitec.welvitec_android.service.db.greendao.AdminUrlDBService.class)
                .getCurrentUrl().getUrlName());
        assertTrue(map.isVisible());

        System.out.println("screen: " + AppLauncher.texts(app.activity()));
        System.out.println("screenshot: " + AppLauncher.screenshot(app.activity(), "main_map"));
    }
}
