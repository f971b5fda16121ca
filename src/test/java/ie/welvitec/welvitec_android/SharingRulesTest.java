package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ie.welvitec.welvitec_android.fragment.ContactUsFragment;
import ie.welvitec.welvitec_android.fragment.FragmentSentInvitesToContacts;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.TypeContactFragment;
import ie.welvitec.welvitec_android.fragment.bump.BumpFragment;
import ie.welvitec.welvitec_android.fragment.web.WebViewContactUs;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.UserContact;
import ie.welvitec.welvitec_android.service.request.local.SearchContactRequest;

/** The rules and error paths that the sharing and help jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharingRulesTest {

    private AppLauncher app;

    @After
    public void tearDown() throws Exception {
        if (app != null) {
            app.finish();
        }
    }

    /** Only contacts with an Irish mobile or a UK number are offered; the query matches inside names. */
    @Test
    public void contactSearchKeepsIrishMobilesAndUkNumbersMatchingTheName() throws Exception {
        app = new AppLauncher(); // not started: its finish() ends the app's process
        SharingJobsTest.HostContacts.install("Anna Kelly", "(087) 123-4567", "Brian Walsh", "+353 86 333 4444",
                "Ciara Home", "01 555 0000", "Dan Smith", "+44 7700 900123", "Eve Quinn", null,
                "Fionn Ryan", "+1 555 0100");
        Context context = RuntimeEnvironment.getApplication();

        List<String> all = new ArrayList<>();
        for (UserContact c : new SearchContactRequest("", context).loadDataFromNetwork()) {
            all.add(c.getName() + " " + c.getTypeNumber() + " " + c.getPhoneNumber());
        }
        assertEquals("[Anna Kelly MOBILE (087) 123-4567, Brian Walsh MOBILE +353 86 333 4444, Dan Smith MOBILE +44 7700 900123]",
                all.toString());
        List<UserContact> found = new SearchContactRequest("ia", context).loadDataFromNetwork();
        assertEquals(1, found.size());
        assertEquals("Brian Walsh", found.get(0).getName());
    }

    /**
     * With contacts already allowed the list is there at once; the send bar shows while a contact is
     * picked; more invites than are left: the server's message, and the screen stays for another try.
     */
    @Test
    public void invitesBeyondWhatIsLeftAreRefusedAndTheScreenStays() throws Exception {
        SharingJobsTest.HostContacts.install("Aoife Byrne", "087 111 2222", "Brian Walsh", "087 333 4444");
        app = new AppLauncher();
        for (Object account : (List<?>) SharingJobsTest.field(SharingJobsTest.field(app.server, "store"), "accounts")) {
            Field left = account.getClass().getDeclaredField("invitesRemaining");
            left.setAccessible(true);
            left.setInt(account, 1);
        }
        SharingJobsTest.start(app);
        LoginSteps.logIn(app);
        shadowOf(app.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        FragmentSentInvitesToContacts invites = SharingJobsTest.openInvites(app);
        RecyclerView list = (RecyclerView) invites.getView().findViewById(R.id.rv_contacts);
        app.waitUntil("contacts listed", () -> list.getAdapter().getItemCount() == 3);
        SharingJobsTest.layout(invites.getView());
        View sendBar = invites.getView().findViewById(R.id.sendInvite);
        ViewGroup.MarginLayoutParams bar = (ViewGroup.MarginLayoutParams) sendBar.getLayoutParams();
        assertEquals(-sendBar.getHeight(), bar.bottomMargin);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(0, bar.bottomMargin);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(-sendBar.getHeight(), bar.bottomMargin);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(0, bar.bottomMargin);
        sendBar.performClick();
        app.waitUntil("server's answer", () -> SharingJobsTest.dialogText() != null);
        assertEquals("You can invite 1 more friends.", SharingJobsTest.dialogText());
        assertTrue(app.screen() == invites);
        assertEquals(1, SharingJobsTest.remainingInvites(app));
    }

    /** Send waits for a valid email and a message; a message the server refuses shows its message. */
    @Test
    public void contactFormShowsTheServersRefusal() throws Exception {
        View form = openContactForm();
        EditText email = (EditText) form.findViewById(R.id.yourEmail);
        View send = form.findViewById(R.id.sendButton);

        LoginSteps.type((EditText) form.findViewById(R.id.message), "   ");
        LoginSteps.type(email, "ann@example");
        assertFalse(send.isEnabled());
        LoginSteps.type(email, ".com");
        assertTrue(send.isEnabled());
        send.performClick();
        app.waitUntil("server's answer", () -> SharingJobsTest.dialogText() != null);
        assertEquals("Please write a message.", SharingJobsTest.dialogText());
        assertTrue(app.screen() instanceof ContactUsFragment);
    }

    /** A message that cannot go out for want of the network leaves Send enabled for another try. */
    @Test
    public void contactFormSendIsEnabledAgainAfterANetworkFailure() throws Exception {
        View form = openContactForm();
        LoginSteps.type((EditText) form.findViewById(R.id.yourEmail), "ann@example.com");
        LoginSteps.type((EditText) form.findViewById(R.id.message), "Where is my pizza?");
        View send = form.findViewById(R.id.sendButton);
        View progress = form.findViewById(R.id.progress);

        app.server.stop();
        send.performClick();
        assertFalse(send.isEnabled());
        app.waitUntil("send failed", () -> progress.getVisibility() != View.VISIBLE);
        assertTrue("Send enabled for another try", send.isEnabled());
    }

    /** ContactFormType 3 in the server's config: Contact us is the web page. */
    @Test
    public void contactUsIsTheWebPageWhenTheConfigSaysSo() throws Exception {
        app = new AppLauncher();
        app.server.setConfig("ContactFormType", 3);
        SharingJobsTest.start(app);

        SharingJobsTest.openDrawerRow(app, R.id.menuContactUs);
        WebView web = (WebView) app.awaitScreen(WebViewContactUs.class).getView().findViewById(R.id.webView);
        assertEquals("https://api.foodorders.example/contact?wlid=2014", shadowOf(web).getLastLoadedUrl());
    }

    /** Without a location fix a shake asks for the location; once there is one, the next shake bumps. */
    @Test
    public void bumpWithoutLocationAsksForItThenBumpsOnTheNextShake() throws Exception {
        SensorManager sensors = openBumpLoggedIn();

        LocationManager lm = (LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        app.waitUntil("fix lost", () -> !LocationSingleton.getInstance().isGPSLocationExist());
        SharingJobsTest.shake(sensors);
        app.idle();
        assertEquals("Your location could not be found", SharingJobsTest.dialogText());

        long shook = System.currentTimeMillis();
        app.setLocation(AppLauncher.LAT, AppLauncher.LNG);
        app.waitUntil("fix back", () -> LocationSingleton.getInstance().isGPSLocationExist());
        // the detector takes a new shake half a second (on the device's clock) after the last
        app.waitUntil("a new shake", () -> System.currentTimeMillis() - shook > 600);
        SharingJobsTest.shake(sensors);
        app.waitUntil("bump answered", () -> SharingJobsTest.dialogText() != null
                && SharingJobsTest.dialogText().startsWith("Nobody to bump"));
    }

    /** A bump that fails for want of the network lets a later shake bump again. */
    @Test
    public void bumpThatFailsOnTheNetworkIsSentAgainOnALaterShake() throws Exception {
        SensorManager sensors = openBumpLoggedIn();

        app.server.stop();
        int toasts = ShadowToast.shownToastCount();
        SharingJobsTest.shake(sensors);
        app.idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Bump", ShadowToast.getTextOfLatestToast());
        // the user shakes again now and then (the detector takes one every half second) until the app takes one
        long[] shook = {System.currentTimeMillis()};
        app.waitUntil("a second bump sent", () -> {
            if (System.currentTimeMillis() - shook[0] > 600) {
                shook[0] = System.currentTimeMillis();
                SharingJobsTest.shake(sensors);
            }
            return ShadowToast.shownToastCount() == toasts + 2;
        });
        assertEquals("Bump", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the app, logs in and opens Bump from the drawer; the device has an accelerometer. */
    /** From the start, the drawer's Contact us, then its form: the form's view. */
    private View openContactForm() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        SharingJobsTest.openDrawerRow(app, R.id.menuContactUs);
        app.awaitScreen(TypeContactFragment.class).getView().findViewById(R.id.contactForm).performClick();
        return app.awaitScreen(ContactUsFragment.class).getView();
    }

    private SensorManager openBumpLoggedIn() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        LoginSteps.logIn(app);
        SensorManager sensors = SharingJobsTest.accelerometer(app);
        SharingJobsTest.openDrawerRow(app, R.id.menuBump);
        app.awaitScreen(BumpFragment.class);
        return sensors;
    }
}
