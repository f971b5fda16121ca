/*
 * Runs the account features end to end under Robolectric, each test starting from the app's
 * launch. A test launches through AppLauncher, logs in with LoginSteps, opens a screen from the
 * drawer, then drives views by clicks, synthetic touches and typed text. Each result is checked
 * both on screen and on the server, which get reads with the app's current session cookie, so the
 * check sees what the logged-in user would see. Waits poll through app.waitUntil; waitWithTime
 * also moves the main looper's clock forward for steps that need delayed work to run. The field
 * app is shared by the helpers and finished after every test.
 */
package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.HistoryFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.OrderFragment;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.PickupRestaurantsFragment;
import ie.welvitec.welvitec_android.fragment.NewCardFragment;
import ie.welvitec.welvitec_android.fragment.WalletFragment;
import ie.welvitec.welvitec_android.fragment.profile.ChangeUserNameFragment;
import ie.welvitec.welvitec_android.fragment.profile.ProfileFragment;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/** The account jobs, each from the app's start as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Assigned by each test or by its open helper; JUnit makes a fresh instance per test, so each
     * test has its own app.
     */
    private AppLauncher app;

    @After
    public void tearDown() throws Exception {
        // Stays null when a test fails before its launch returns.
        if (app != null) {
            app.finish();
        }
    }

    @Test
    public void logInWithPhoneAndSmsCode() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        LoginSteps.logIn(app);
        assertFalse(Settings.getInstance().getCookie().isEmpty());
        assertEquals("Alex Murphy", Settings.getInstance().getUserAccountDetail().getCustomerName());
        assertEquals("Alex Murphy", account().get("CustomerName").getAsString()); // the stored cookie is a session
        assertTrue(app.screen() instanceof MapFragment);
    }

    @Test
    public void profileShowsDetailsAndSavesToggles() throws Exception {
        ProfileFragment profile = openProfile();
        assertEquals("Alex Murphy", text(profile, R.id.profileUserName));
        assertEquals("+353871234567", text(profile, R.id.profileUserPhone));

        // Each toggle is checked by polling the server until the saved value shows, not by
        // asserting right away.
        view(profile, R.id.checkboxSms).performClick();
        app.waitUntil("SMS promotions off on the server", () -> !account().get("SmsPromotionsEnabled").getAsBoolean());
        view(profile, R.id.radioTwenty).performClick();
        app.waitUntil("default tip 20 on the server", () -> account().get("DefaultTipPercentage").getAsInt() == 20);
        view(profile, R.id.checkboxTip).performClick();
        app.waitUntil("tips hidden on the server", () -> !account().get("DisplayTipOption").getAsBoolean());
        // Turning tips off also hides the tip choices.
        assertEquals(View.GONE, view(profile, R.id.groupTip).getVisibility());
    }

    @Test
    public void changeUserName() throws Exception {
        ProfileFragment profile = openProfile();
        view(profile, R.id.groupUserName).performClick();
        ChangeUserNameFragment change = app.awaitScreen(ChangeUserNameFragment.class);
        EditText name = (EditText) view(change, R.id.newUserName);
        assertEquals("Alex Murphy", name.getText().toString());

        // An empty name disables OK, so nothing can be sent.
        name.setText("");
        assertFalse("no empty name can be sent", view(change, R.id.okButton).isEnabled());

        name.setText("Alex M");
        view(change, R.id.okButton).performClick();
        // Identity comparison: the same profile instance must come back, and it shows the new name
        // without being reopened.
        app.waitUntil("back on the profile", () -> app.screen() == profile);
        assertEquals("Alex M", text(profile, R.id.profileUserName));
        assertEquals("Alex M", account().get("CustomerName").getAsString());
    }

    @Test
    public void logOut() throws Exception {
        ProfileFragment profile = openProfile();
        // Kept before logout so the old session can be tried on the server afterwards; a 401 shows
        // it no longer works.
        String cookie = Settings.getInstance().getCookie();
        view(profile, R.id.groupLogout).performClick();
        app.waitUntil("back on the map", () -> app.screen() instanceof MapFragment && app.screen().isVisible());
        assertEquals("", Settings.getInstance().getCookie());
        assertEquals(null, Settings.getInstance().getUserAccountDetail());
        assertEquals("the session ended on the server", 401, status("Account/AccountDetails", cookie));
    }

    @Test
    public void walletSetDefaultAndDelete() throws Exception {
        WalletFragment wallet = openWallet();
        RecyclerView rv = (RecyclerView) view(wallet, R.id.rvWallet);
        assertEquals("Cash", text(row(rv, 0), R.id.cardName));
        // A card row shows the brand, four bullet characters and the last four digits.
        assertEquals("Visa \u2022\u2022\u2022\u2022 4242", text(row(rv, 1), R.id.cardName));

        // Tapping the status icon of row 0 makes Cash the default payment method.
        row(rv, 0).findViewById(R.id.statusCardIcon).performClick();
        app.waitUntil("cash is the default on the server", () -> payment("Cash").get("IsDefaultPaymentMethod").getAsBoolean());
        app.waitUntil("shown as default", () -> row(rv, 0).findViewById(R.id.statusCardText).getVisibility() == View.VISIBLE);

        // swipe the card left, then tap the delete button under it
        View card = row(rv, 1).findViewById(R.id.mainDataGroup);
        // Down at x 600, move to x 300, up at x 300: a 300-pixel drag to the left at y 10.
        touch(card, MotionEvent.ACTION_DOWN, 600);
        touch(card, MotionEvent.ACTION_MOVE, 300);
        touch(card, MotionEvent.ACTION_UP, 300);
        row(rv, 1).findViewById(R.id.deleteCard).performClick();
        // Before the delete the server had Cash and the card; one account left means the card is
        // gone.
        app.waitUntil("card deleted on the server", () -> payments().size() == 1);
        assertEquals(2, rv.getAdapter().getItemCount()); // cash and "add new card"
    }

    @Test
    public void addCardTypedAndScanned() throws Exception {
        WalletFragment wallet = openWallet();
        RecyclerView rv = (RecyclerView) view(wallet, R.id.rvWallet);

        // openNewCard taps the last wallet row, which opens the new card form.
        NewCardFragment form = openNewCard(rv);
        // The number goes into the entry's own text field. It passes the Luhn check: from the
        // right, the undoubled digits sum to 33 and the doubled ones to 17, 50 in all.
        LoginSteps.type(((ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CreditCardForm)
                view(form, R.id.credit_card_form)).getEntry().getCreditCardText(), "4000056655665556");
        // Month and year as four digits, 11 and 30; the date field inserts the slash itself.
        LoginSteps.type((EditText) view(form, R.id.cardDate), "1130");
        LoginSteps.type((EditText) view(form, R.id.cardSecurityCode), "123");
        assertTrue(view(form, R.id.confirmNewCard).isEnabled());
        view(form, R.id.confirmNewCard).performClick();
        // time passes as on a device while the form closes and the wallet reloads
        waitWithTime("back on the wallet with the card", () -> app.screen() == wallet && rv.getAdapter().getItemCount() == 4);
        // payment finds the new account by its last four digits in the description.
        assertNotNull(payment("5556"));

        // scanned: card.io is started, and its result (as the host returns it) adds the card
        form = openNewCard(rv);
        ViewGroup cardForm = (ViewGroup) view(form, R.id.credit_card_form);
        // The camera button is found by type, as CreditCardForm creates it without an id.
        for (int i = 0; i < cardForm.getChildCount(); i++) {
            if (cardForm.getChildAt(i) instanceof ImageButton) {
                cardForm.getChildAt(i).performClick();
            }
        }
        // Robolectric records the started intent instead of opening card.io, so the test checks
        // its target and then answers it.
        ShadowActivity.IntentForResult scan = shadowOf(app.activity()).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A card.io result: number, expiry month 10, year 2031 and CVV, with the last two fields
        // null.
        Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("5555555555554444", 10, 2031, "321", null, null));
        shadowOf(app.activity()).receiveResult(scan.intent, Activity.RESULT_OK, result);
        // Five rows: one more than after the typed card.
        waitWithTime("back on the wallet with the scanned card", () -> app.screen() == wallet && rv.getAdapter().getItemCount() == 5);
        assertNotNull(payment("4444"));
    }

    @Test
    public void historyOpenRateReorder() throws Exception {
        app = AppLauncher.launch();
        // the burger bar's menu seen once (pick up near here), then the past orders
        app.awaitScreen(MapFragment.class).getView().findViewById(R.id.pickupHereButton).performClick();
        app.awaitScreen(PickupRestaurantsFragment.class);
        OrderSteps.tap(app, OrderSteps.BURGER_PICKUP);
        app.awaitScreen(MenuFragment.class);
        app.waitUntil("the menu", () -> OrderSteps.find(app, "Classic Burger") != null);
        // History while logged out leads to login first; after logIn the history screen opens.
        LoginSteps.openDrawerRow(app, R.id.menuHistory);
        LoginSteps.logIn(app);
        HistoryFragment history = app.awaitScreen(HistoryFragment.class);
        RecyclerView rv = (RecyclerView) view(history, R.id.rv_history);
        // Rows come from the server, so the count is polled until all three are shown.
        app.waitUntil("three past orders", () -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Quayside Pizza", text(row(rv, 0), R.id.restaurantName));
        assertEquals("Harbour Burger Bar", text(row(rv, 1), R.id.restaurantName));

        // the pizza order, paid by card minutes ago: its tip can still go from 10 to 20 %
        int paidId = get("Order/Orders?count=1&skip=0").getAsJsonArray().get(0).getAsJsonObject().get("OrderId").getAsInt();
        // Row 0 is taken to be the same order as the first entry of the count=1 request whose id
        // paidId holds.
        row(rv, 0).performClick();
        OrderFragment paid = app.awaitScreen(OrderFragment.class);
        assertEquals(View.VISIBLE, view(paid, R.id.tipGroup).getVisibility());
        assertTrue(((RadioButton) view(paid, R.id.radioTen)).isChecked());
        assertTrue(view(paid, R.id.radioTwenty).isEnabled());
        view(paid, R.id.radioTwenty).performClick();
        app.waitUntil("the tip on the server", () -> get("Order/Order?orderId=" + paidId).getAsJsonObject()
                .get("TipAmount").getAsDouble() == 4.47); // 20 % of the 22.35 without a tip
        // The total is the tipless 22.35 plus the 4.47 tip, 26.82.
        app.waitUntil("the tip on screen", () -> text(paid, R.id.twentyTipValue).equals("4.47")
                && text(paid, R.id.totalPrice).equals("26.82"));
        paid.getActivity().onBackPressed();
        // The history screen is looked up again after the back press, and its list is read afresh
        // as rv2 instead of reusing rv.
        HistoryFragment back = app.awaitScreen(HistoryFragment.class);
        RecyclerView rv2 = (RecyclerView) view(back, R.id.rv_history);
        app.waitUntil("the past orders again", () -> rv2.getAdapter().getItemCount() == 3);

        row(rv2, 1).performClick();
        OrderFragment order = app.awaitScreen(OrderFragment.class);
        view(order, R.id.radioHappy).performClick();
        // Row 1 is matched with index 1 of the first 20 orders; tapping radioHappy stores rating
        // 2.
        app.waitUntil("rated on the server", () -> get("Order/Orders?count=20&skip=0").getAsJsonArray()
                .get(1).getAsJsonObject().get("UserRating").getAsInt() == 2);
        assertEquals("no tip on a cash order", View.GONE, view(order, R.id.tipGroup).getVisibility());

        View reorder = view(order, R.id.reorder);
        // The clock is moved forward while polling, until the button is both shown and enabled.
        waitWithTime("the burger bar still serves here", () -> reorder.getVisibility() == View.VISIBLE && reorder.isEnabled());
        reorder.performClick();
        app.awaitScreen(BasketFragment.class);
        // The reorder fills the basket with the two products of that past order.
        assertEquals(2, Basket.getInstance().getProducts().size());
    }

    // ---- steps

    private ProfileFragment openProfile() throws Exception {
        // Launch, log in from the map, then the profile from the drawer.
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        LoginSteps.logIn(app);
        LoginSteps.openDrawerRow(app, R.id.menuProfile);
        ProfileFragment profile = app.awaitScreen(ProfileFragment.class);
        // A non-empty name shows the account details have loaded into the profile.
        app.waitUntil("details shown", () -> text(profile, R.id.profileUserName).length() > 0);
        return profile;
    }

    private WalletFragment openWallet() throws Exception {
        app = AppLauncher.launch();
        app.awaitScreen(MapFragment.class);
        LoginSteps.logIn(app);
        LoginSteps.openDrawerRow(app, R.id.menuWallet);
        WalletFragment wallet = app.awaitScreen(WalletFragment.class);
        RecyclerView rv = (RecyclerView) view(wallet, R.id.rvWallet);
        // Three rows: Cash, one stored card and "add new card".
        app.waitUntil("wallet rows", () -> rv.getAdapter().getItemCount() == 3);
        return wallet;
    }

    private NewCardFragment openNewCard(RecyclerView rv) {
        // The last adapter position is the "add new card" row; a down and up at the same x acts as
        // a tap on its mainGroup.
        View add = row(rv, rv.getAdapter().getItemCount() - 1).findViewById(R.id.mainGroup);
        touch(add, MotionEvent.ACTION_DOWN, 10);
        touch(add, MotionEvent.ACTION_UP, 10);
        return app.awaitScreen(NewCardFragment.class);
    }

    /** Waits as app.waitUntil does while the app's clock runs too. */
    void waitWithTime(String what, java.util.function.BooleanSupplier condition) {
        app.waitUntil(what, () -> {
            // Each poll first runs 50 ms of main looper time, so delayed posts and animations can
            // finish before the condition is read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    // ---- views

    static View view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    /**
     * Same lookup as above, but inside a row's view instead of a fragment's.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row at an adapter position, laid out as the screen shows it. */
    static View row(RecyclerView rv, int position) {
        // Measures and lays out the list exactly at 1080 by 1920 before each lookup, so view
        // holders exist for the positions that fit; RecyclerView gives none for a position that is
        // not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void touch(View v, int action, float x) {
        // Down and event time are the same instant; y is fixed at 10 and the meta state at 0.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 10, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to MotionEvent's pool once dispatched.
        e.recycle();
    }

    // ---- the server, asked as the app's session

    JsonObject account() {
        return get("Account/AccountDetails").getAsJsonObject();
    }

    JsonArray payments() {
        return get("Payment/PaymentAccounts").getAsJsonArray();
    }

    /** The payment account whose description contains the text, or null. */
    JsonObject payment(String text) {
        // The first match in the server's order wins.
        for (JsonElement e : payments()) {
            if (e.getAsJsonObject().get("Description").getAsString().contains(text)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Sends whatever cookie Settings holds at the moment of the call. Returns the Data field of
     * the response object. Any failure, including the IOException getInputStream throws for an
     * error status, becomes an AssertionError, so lambdas passed to waitUntil can call it without
     * checked exceptions.
     */
    JsonElement get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(app.server.url() + path).openConnection();
            c.setRequestProperty("Cookie", Settings.getInstance().getCookie());
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
                return new JsonParser().parse(in).getAsJsonObject().get("Data");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Unlike get, takes the cookie as given and reads only the status code, so a refused session
     * shows as its code instead of an error.
     */
    int status(String path, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.url() + path).openConnection();
        c.setRequestProperty("Cookie", cookie);
        return c.getResponseCode();
    }
}
