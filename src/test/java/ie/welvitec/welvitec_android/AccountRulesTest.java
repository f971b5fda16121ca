/*
 * Checks the rules and failure paths the account features rest on, reusing AccountJobsTest's view
 * and text helpers and the same AppLauncher lifecycle. It covers phone number rules and SMS code
 * entry, card form validation, wallet flags carried through login from a basket-style bundle, and
 * a reorder button disabled after the user's place changes. Each test first launches to the map
 * through launch, then opens screens through the drawer or directly through the activity's
 * openFragment. The app field is finished after every test.
 */
package ie.welvitec.welvitec_android;

import static ie.welvitec.welvitec_android.AccountJobsTest.text;
import static ie.welvitec.welvitec_android.AccountJobsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import ie.welvitec.welvitec_android.event.FindCodeEvent;
import ie.welvitec.welvitec_android.fragment.HistoryFragment;
import ie.welvitec.welvitec_android.fragment.LoginSmsCodeFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.NewCardFragment;
import ie.welvitec.welvitec_android.fragment.OrderFragment;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.fragment.WalletFragment;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.profile.ProfileFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.PickupRestaurantsFragment;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CreditCardForm;

/** The rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Assigned by launch and finished in tearDown; one app per test.
     */
    private AppLauncher app;

    @After
    public void tearDown() throws Exception {
        if (app != null) {
            app.finish();
        }
    }

    private void launch() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
    }

    /** Phone number rules, a wrong SMS code with the server's message, then the auto-filled code. */
    @Test
    public void phoneNumberChecksWrongCodeAndAutoFill() throws Exception {
        launch();
        // Profile while logged out opens the phone number screen first.
        LoginSteps.openDrawerRow(app, R.id.menuProfile);
        UserPhoneNumberFragment phone = app.awaitScreen(UserPhoneNumberFragment.class);
        EditText field = (EditText) view(phone, R.id.userPhoneNumber);
        assertEquals("+353", field.getText().toString()); // the config's prefix
        // typed after the prefix, the number is sent as soon as it has the config's length
        LoginSteps.type(field, "87123456");
        // "+353" with eight digits stays on the phone screen; the ninth digit completes
        // "+353871234567", which opens the SMS screen showing it grouped.
        assertTrue(app.screen() == phone);
        LoginSteps.type(field, "7");
        LoginSmsCodeFragment first = app.awaitScreen(LoginSmsCodeFragment.class);
        assertEquals("+353 87 123 4567", text(first, R.id.userPhoneNumber));
        app.waitUntil("SMS code sent", () -> app.server.lastSmsCode(LoginSteps.PHONE) != null);
        String firstCode = app.server.lastSmsCode(LoginSteps.PHONE);
        // changeNumber goes back; each poll runs 100 ms of looper time.
        view(first, R.id.changeNumber).performClick();
        app.waitUntil("back to the number", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the closing slide runs
            return app.screen() == phone;
        });

        // Three refused inputs: a wrong country code, a letter after the prefix, and 16 digits
        // where a full number has 12.
        field.setText("+0871234567");
        assertPhoneError(phone, R.string.error_Phone_Number_Invalid_Country_Code);
        field.setText("+3538a");
        assertPhoneError(phone, R.string.error_Phone_Number);
        field.setText("+3538712345678901");
        assertPhoneError(phone, R.string.error_Phone_Number);

        LoginSteps.enterPhone(app, LoginSteps.PHONE);
        LoginSmsCodeFragment sms = app.awaitScreen(LoginSmsCodeFragment.class);
        app.waitUntil("SMS code sent", () -> app.server.lastSmsCode(LoginSteps.PHONE) != null);
        // Waits for a code other than the first one, so the code read belongs to this request.
        app.waitUntil("a new code sent", () -> !firstCode.equals(app.server.lastSmsCode(LoginSteps.PHONE)));
        String code = app.server.lastSmsCode(LoginSteps.PHONE);
        EditText codeField = (EditText) view(sms, R.id.codeSms);
        // A code sure to differ from the sent one: "2222" if the sent code is "1111", else "1111".
        LoginSteps.type(codeField, code.equals("1111") ? "2222" : "1111");
        app.waitUntil("server's message", () -> view(sms, R.id.errorMessage).getVisibility() == View.VISIBLE);
        assertEquals("The code is not correct", text(sms, R.id.errorMessage));
        // After a wrong code there is still no session, and the field is cleared and left enabled
        // for another try.
        assertEquals("", Settings.getInstance().getCookie());
        assertEquals("", codeField.getText().toString());
        assertTrue(codeField.isEnabled());

        // the SMS reader's event fills the code in, which logs in and opens the profile
        EventBus.getDefault().post(new FindCodeEvent(code));
        app.awaitScreen(ProfileFragment.class);
        assertNotEquals("", Settings.getInstance().getCookie());
    }

    private void assertPhoneError(UserPhoneNumberFragment phone, int message) {
        // Runs pending main thread work first, so the error text and the confirm button have been
        // updated.
        app.idle();
        assertEquals(View.VISIBLE, view(phone, R.id.errorMessage).getVisibility());
        assertEquals(app.app.getString(message), text(phone, R.id.errorMessage));
        // An error also keeps the number from being confirmed.
        assertFalse(view(phone, R.id.confirmPhone).isEnabled());
    }

    /** The card form: a number failing the Luhn check, month clamping, past years, CVV by brand. */
    @Test
    public void cardFormValidation() throws Exception {
        launch();
        app.activity().openFragment(NewCardFragment.class, true, null); // as the wallet's last row does
        NewCardFragment form = app.awaitScreen(NewCardFragment.class);
        EditText number = ((CreditCardForm) view(form, R.id.credit_card_form)).getEntry().getCreditCardText();
        EditText date = (EditText) view(form, R.id.cardDate);
        EditText cvv = (EditText) view(form, R.id.cardSecurityCode);

        // Fails the Luhn check: "4111111111111111" sums to 30, and raising the undoubled last
        // digit to 2 gives 31.
        LoginSteps.type(number, "4111111111111112");
        assertEquals(View.VISIBLE, view(form, R.id.numberError).getVisibility());
        number.setText("");
        LoginSteps.type(number, "378282246310005"); // Amex: 4-digit CVV
        assertEquals(View.INVISIBLE, view(form, R.id.numberError).getVisibility());

        // A month of 13 is clamped to 12, and the slash is added.
        LoginSteps.type(date, "13");
        assertEquals("12/", date.getText().toString());
        LoginSteps.type(date, "10");
        assertEquals("a year of 10 or less is refused", "12/1", date.getText().toString());
        date.setText("");
        // A lone 5 is padded to "05/".
        LoginSteps.type(date, "5");
        assertEquals("05/", date.getText().toString());
        // Year 35 completes the date as "05/35".
        LoginSteps.type(date, "35");
        LoginSteps.type(cvv, "123");
        assertFalse("an Amex needs 4 CVV digits", view(form, R.id.confirmNewCard).isEnabled());
        // The fourth digit meets the Amex length, and confirm turns on.
        LoginSteps.type(cvv, "4");
        assertTrue(view(form, R.id.confirmNewCard).isEnabled());
    }

    /**
     * Login asked for by the basket's payment choice: the wallet keeps the basket's flags (cash
     * not accepted, close on choice).
     */
    @Test
    public void walletFromBasketKeepsItsFlagsThroughLogin() throws Exception {
        launch();
        Bundle bundle = new Bundle(); // as BasketFragment's payment row opens the login
        // Cash is turned off, so only cards are offered.
        bundle.putInt("nextPage", 1);
        bundle.putBoolean(WalletFragment.AGR_FLAG_CLOSE_FRAGMENT, true);
        bundle.putBoolean(WalletFragment.AGR_FLAG_ACCEPT_CARD_ORDER, true);
        bundle.putBoolean(WalletFragment.AGR_FLAG_ACCEPT_CASH_ORDER, false);
        app.activity().openFragment(UserPhoneNumberFragment.class, true, bundle);
        app.awaitScreen(UserPhoneNumberFragment.class);
        LoginSteps.logIn(app);

        WalletFragment wallet = app.awaitScreen(WalletFragment.class);
        RecyclerView rv = (RecyclerView) view(wallet, R.id.rvWallet);
        app.waitUntil("wallet rows", () -> rv.getAdapter().getItemCount() == 2); // the card and "add"
        // A tap on the card row; with the close flag set the wallet leaves the screen.
        View card = AccountJobsTest.row(rv, 0).findViewById(R.id.mainDataGroup);
        AccountJobsTest.touch(card, MotionEvent.ACTION_DOWN, 10);
        AccountJobsTest.touch(card, MotionEvent.ACTION_UP, 10);
        app.waitUntil("the wallet closes on the choice", () -> app.screen() != wallet);
    }
    /**
     * A past order's reorder button is shown (its menu and details are known) but cannot be
     * tapped where the restaurant does not serve the current place.
     */
    @Test
    public void reorderOffWhereTheRestaurantDoesNotServe() throws Exception {
        launch();
        MapFragment map = app.awaitScreen(MapFragment.class);
        // The burger bar's menu is opened once, then two back presses return to the map.
        map.getView().findViewById(R.id.pickupHereButton).performClick();
        app.awaitScreen(PickupRestaurantsFragment.class);
        OrderSteps.tap(app, OrderSteps.BURGER_PICKUP);
        app.awaitScreen(MenuFragment.class);
        app.waitUntil("the menu", () -> OrderSteps.find(app, "Classic Burger") != null);
        app.activity().onBackPressed();
        app.activity().onBackPressed();
        app.waitUntil("the map", () -> app.screen() == map && map.isVisible());

        // the user is now in Cork: "my position", then pick up there
        app.setLocation(51.8985, -8.4756);
        // Runs pending main thread work so the new location reaches the app before myPosition is
        // tapped.
        app.idle();
        map.getView().findViewById(R.id.myPosition).performClick();
        // The map counts as moved once the stored latitude is within 0.01 of the new one.
        app.waitUntil("the map in Cork", () -> Math.abs(LocationSingleton.getInstance().getLocation().getLatitude() - 51.8985) < 0.01);
        map.getView().findViewById(R.id.pickupHereButton).performClick();
        app.awaitScreen(PickupRestaurantsFragment.class);
        // The pickup address saved in Settings now lies at the new place.
        assertEquals(51.8985, Settings.getInstance().getCurrentAddress().getCoordinates().getLatitude(), 0.01);

        LoginSteps.openDrawerRow(app, R.id.menuHistory);
        LoginSteps.logIn(app);
        HistoryFragment history = app.awaitScreen(HistoryFragment.class);
        RecyclerView rv = (RecyclerView) view(history, R.id.rv_history);
        app.waitUntil("past orders", () -> rv.getAdapter().getItemCount() == 3);
        AccountJobsTest.row(rv, 1).performClick();
        OrderFragment order = app.awaitScreen(OrderFragment.class);
        View reorder = view(order, R.id.reorder);
        // Shown, yet polled until it is disabled.
        assertEquals(View.VISIBLE, reorder.getVisibility());
        app.waitUntil("reorder off", () -> !reorder.isEnabled());
    }
}
