package ie.welvitec.welvitec_android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import java.time.Duration;

import ie.welvitec.welvitec_android.fragment.LoginSmsCodeFragment;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.model.Settings;

/**
 * A user's login through the app's own screens, for the job tests: the phone number screen, the
 * code the server sent by "SMS", then back where the app asked for it.
 */
public class LoginSteps {

    /** The demo account of the stand-in server's seed, as a user in Ireland types it. */
    public static final String PHONE = "0871234567";

    /**
     * Logs the launched app in. When the app itself shows the phone number screen (e.g. checkout
     * from the menu), completes it and waits until the page it opens after login is on screen;
     * otherwise opens the drawer's Profile row, logs in there, and goes back from the profile to
     * the screen it started on.
     */
    public static void logIn(AppLauncher app) {
        boolean askedByApp = app.screen() instanceof UserPhoneNumberFragment;
        if (!askedByApp) {
            openDrawerRow(app, R.id.menuProfile);
        }
        enterPhone(app, PHONE);
        LoginSmsCodeFragment sms = app.awaitScreen(LoginSmsCodeFragment.class);
        app.waitUntil("SMS code sent", () -> app.server.lastSmsCode(PHONE) != null);
        type((EditText) sms.getView().findViewById(R.id.codeSms), app.server.lastSmsCode(PHONE));
        app.waitUntil("logged in", () -> !Settings.getInstance().getCookie().isEmpty()
                && Settings.getInstance().getUserAccountDetail() != null
                && !(app.screen() instanceof UserPhoneNumberFragment)
                && !(app.screen() instanceof LoginSmsCodeFragment)
                && app.screen() != null && app.screen().getView() != null);
        if (!askedByApp) {
            Fragment profile = app.screen();
            app.activity().onBackPressed();
            app.waitUntil("back from the profile", () -> app.screen() != profile);
        }
    }

    private static long lastDrawerTap;

    /** Taps the toolbar's menu icon, then the drawer row. */
    public static void openDrawerRow(AppLauncher app, int rowId) {
        // the drawer takes no second tap for a second after one (DrawerMenuFragment's timer)
        app.waitUntil("drawer ready", () -> System.currentTimeMillis() - lastDrawerTap > 1100);
        lastDrawerTap = System.currentTimeMillis();
        Toolbar toolbar = (Toolbar) app.activity().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.actionMenu, 0);
        app.idle();
        app.activity().findViewById(rowId).performClick();
        // the screen opens after the drawer's closing animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** On the phone number screen: clears the field, types the number and confirms it. */
    public static void enterPhone(AppLauncher app, String phone) {
        UserPhoneNumberFragment screen = app.awaitScreen(UserPhoneNumberFragment.class);
        EditText field = (EditText) screen.getView().findViewById(R.id.userPhoneNumber);
        field.setText("");
        type(field, phone);
        app.idle();
        if (app.screen() == screen) {
            screen.getView().findViewById(R.id.confirmPhone).performClick();
        }
    }

    /** Types the text one character at a time, as a keyboard does. */
    public static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }
}
