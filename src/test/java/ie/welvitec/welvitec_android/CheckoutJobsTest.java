package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.SubmitOrderFragment;
import ie.welvitec.welvitec_android.fragment.VoucherCodeFragment;
import ie.welvitec.welvitec_android.fragment.WalletFragment;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.profile.SetUserNameFragment;
import ie.welvitec.welvitec_android.model.Basket;

/** The basket, its server order, and the order's submit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CheckoutJobsTest {

    private AppLauncher app;

    @After
    public void tearDown() throws Exception {
        if (app != null) {
            app.finish();
        }
    }

    /** Equal dishes share a row; a delete re-creates the server order; the totals match the server's. */
    @Test
    public void basketGroupsDeletesAndShowsTheServerTotals() throws Exception {
        app = AppLauncher.launch();
        BasketFragment basket = OrderSteps.basket(app, "Fries", "Fries", "Cola", "Onion Rings");
        String texts = OrderSteps.texts(app);
        assertTrue(texts, texts.contains("2 ×, Fries, €6.00"));
        // the default account is the card: the burger place's fixed card fee
        assertTrue(texts, texts.contains(app.app.getString(R.string.basket_Product_Item_Vat) + ", €0.25"));
        assertEquals("€11.75", total(basket));
        assertEquals(11.75, serverOrder().get("TotalAmount").getAsDouble(), 0.001);

        int first = OrderManager().mOrderId;
        OrderSteps.swipeLeft(app, "Cola"); // the row slides open over its Delete button
        OrderSteps.tapInRow(app, "Cola", R.id.deleteDish);
        OrderSteps.awaitNewOrder(app, first);
        assertEquals(3, Basket.getInstance().getProducts().size());
        assertEquals("€9.75", total(basket));
        JsonObject order = serverOrder();
        assertEquals(9.5, order.get("FoodAmount").getAsDouble(), 0.001);
        assertEquals(9.75, order.get("TotalAmount").getAsDouble(), 0.001);
    }

    /** Table service with a table number; the placed order goes to that table. */
    @Test
    public void tableServiceWithTableNumber() throws Exception {
        app = AppLauncher.launch();
        OrderSteps.basket(app, "Fries", "Onion Rings", "Coleslaw");
        int first = OrderManager().mOrderId;
        app.activity().findViewById(R.id.button_table_service).performClick();
        app.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("12");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        OrderSteps.awaitNewOrder(app, first);
        OrderSteps.tap(app, app.app.getString(R.string.label_Place_Order));
        app.awaitScreen(SubmitOrderFragment.class);
        app.waitUntil("placed at table 12", () -> OrderSteps.texts(app).contains("brought to table 12"));
    }

    /**
     * Declining drops the alcohol from the rows, the total and the server order; agreeing
     * tells the server, which then takes the order with it.
     */
    @Test
    public void alcoholDeclineThenConfirm() throws Exception {
        BasketFragment basket = pizzaBasket("Veggie Supreme", "Garlic Bread", "Italian Lager 330ml");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("I am 18 or over", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        int first = OrderManager().mOrderId;
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        app.idle();
        assertEquals(2, Basket.getInstance().getProducts().size());
        assertEquals("€17.94", total(basket)); // 15.00 + delivery 2.50 + card fee 2.5 % (0.44)
        int declined = OrderSteps.awaitNewOrder(app, first);
        assertEquals(17.94, serverOrder().get("TotalAmount").getAsDouble(), 0.001);

        app.activity().onBackPressed();
        app.awaitScreen(MenuFragment.class);
        OrderSteps.tap(app, "Italian Lager 330ml");
        OrderSteps.tap(app, "Checkout");
        app.awaitScreen(BasketFragment.class);
        app.waitUntil("age prompt", () -> ShadowDialog.getLatestDialog() != dialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        app.waitUntil("age confirmed on the server", () -> !account().getAsJsonObject("RequireAgeConfirmationForAlcoholOrdersData")
                .get("DisplayConfirmationPrompt").getAsBoolean());
        OrderSteps.awaitNewOrder(app, declined);
        OrderSteps.tap(app, app.app.getString(R.string.label_Place_Order));
        app.awaitScreen(SubmitOrderFragment.class);
        app.waitUntil("placed with the lager", () -> OrderSteps.texts(app).contains(app.app.getString(R.string.submit_Order_Title_Loaded)));
        assertEquals(19.5, serverOrder().get("FoodAmount").getAsDouble(), 0.001);
    }

    /** A voucher code applied to the order lowers the card fee and the total, shown and on the server. */
    @Test
    public void voucherLowersTheTotal() throws Exception {
        BasketFragment basket = pizzaBasket("Veggie Supreme", "Garlic Bread", "Cola 330ml");
        assertEquals("€19.78", total(basket));
        OrderSteps.tap(app, app.app.getString(R.string.label_Add_Voucher));
        VoucherCodeFragment voucher = app.awaitScreen(VoucherCodeFragment.class);
        LoginSteps.type((EditText) voucher.getView().findViewById(R.id.voucherCode), "save10");
        voucher.getView().findViewById(R.id.confirmVoucher).performClick();
        app.awaitScreen(BasketFragment.class);
        // 10 % off the food (1.68), and 2.5 % of what is left as the card fee
        app.waitUntil("voucher in the total", () -> total(basket).equals("€18.06"));
        String texts = OrderSteps.texts(app);
        assertTrue(texts, texts.contains(app.app.getString(R.string.basket_Product_Item_Vat) + ", €0.44"));
        assertEquals(18.06, serverOrder().get("TotalAmount").getAsDouble(), 0.001);
    }

    /** The wallet opens from the basket; the chosen account comes back and the order follows it. */
    @Test
    public void paymentMethodChosenInTheWallet() throws Exception {
        app = AppLauncher.launch();
        BasketFragment basket = OrderSteps.basket(app, "Fries", "Onion Rings", "Coleslaw");
        int first = OrderManager().mOrderId;
        app.activity().findViewById(R.id.typePaymentGroup).performClick();
        app.awaitScreen(WalletFragment.class);
        OrderSteps.touch(app, "Cash");
        app.awaitScreen(BasketFragment.class);
        OrderSteps.awaitNewOrder(app, first);
        assertEquals("Cash", ((TextView) basket.getView().findViewById(R.id.cardName)).getText().toString());
        assertEquals("€8.50", total(basket)); // no card fee
        assertEquals("Cash", serverOrder().get("PaymentAccountDescription").getAsString());
    }

    /** A new account without a name gives one before the order is placed. */
    @Test
    public void nameAskedBeforeSubmit() throws Exception {
        app = AppLauncher.launch();
        OrderSteps.openPickupMenu(app, OrderSteps.BURGER_PICKUP);
        OrderSteps.tap(app, "Fries");
        OrderSteps.tap(app, "Onion Rings");
        OrderSteps.tap(app, "Coleslaw");
        OrderSteps.tap(app, "Checkout");
        OrderSteps.logInAs(app, "0861234567");
        app.awaitScreen(BasketFragment.class);
        OrderSteps.awaitNewOrder(app, 0);
        OrderSteps.tap(app, app.app.getString(R.string.label_Place_Order));
        SetUserNameFragment name = app.awaitScreen(SetUserNameFragment.class);
        LoginSteps.type((EditText) name.getView().findViewById(R.id.newUserName), "Sam Byrne");
        name.getView().findViewById(R.id.okButton).performClick();
        app.awaitScreen(SubmitOrderFragment.class);
        app.waitUntil("name on the server", () -> "Sam Byrne".equals(account().get("CustomerName").getAsString()));
        app.waitUntil("order placed", () -> OrderSteps.texts(app).contains("Your pickup code"));
    }

    /** Submit, tip 20 %, rate the app, finish: the basket is empty and the map is back. */
    @Test
    public void submitTipRateAndFinish() throws Exception {
        app = AppLauncher.launch();
        OrderSteps.basket(app, "Fries", "Onion Rings", "Coleslaw");
        OrderSteps.tap(app, app.app.getString(R.string.label_Place_Order));
        SubmitOrderFragment submit = app.awaitScreen(SubmitOrderFragment.class);
        app.waitUntil("order placed", () -> OrderSteps.texts(app).contains("Your pickup code"));
        submit.getView().findViewById(R.id.radioTwenty).performClick();
        app.waitUntil("tip on the server", () -> tip() == 1.75); // 20 % of 8.75
        ((RatingBar) submit.getView().findViewById(R.id.ratingBar)).setRating(4);
        app.idle();
        assertFalse(submit.getView().findViewById(R.id.ratingBar).isEnabled());
        ShadowDialog.getLatestDialog().dismiss();
        OrderSteps.tap(app, app.app.getString(R.string.ok_Big));
        app.awaitScreen(MapFragment.class);
        assertTrue(Basket.getInstance().getProducts().isEmpty());
    }

    /** Cancel within the window: the server drops the order; back on the basket, it is placed again. */
    @Test
    public void submitThenCancelAndPlaceAgain() throws Exception {
        app = AppLauncher.launch();
        OrderSteps.basket(app, "Fries", "Onion Rings", "Coleslaw");
        ShadowChoreographer.setPaused(true); // from here a frame comes only as the host's time passes
        OrderSteps.tap(app, app.app.getString(R.string.label_Place_Order));
        waitInFrames("order placed", () -> OrderSteps.texts(app).contains("Your pickup code"));
        int placed = OrderManager().mOrderId;
        View cancel = app.screen().getView().findViewById(R.id.cancelOrder);
        long shown = SystemClock.uptimeMillis();
        waitInFrames("two seconds", () -> SystemClock.uptimeMillis() > shown + 2000);
        assertTrue(cancel.isShown() && cancel.isEnabled());
        cancel.performClick();
        waitInFrames("basket back", () -> app.screen() instanceof BasketFragment);
        app.waitUntil("cancelled on the server", () -> !orders().contains("\"OrderId\":" + placed + ","));
        assertEquals(3, Basket.getInstance().getProducts().size());

        OrderSteps.tap(app, app.app.getString(R.string.label_Place_Order));
        waitInFrames("placed again", () -> app.screen() instanceof SubmitOrderFragment
                && OrderSteps.texts(app).contains("Your pickup code"));
        assertTrue(orders().contains("\"OrderId\":" + OrderManager().mOrderId + ","));
    }

    /** The network is gone as the order is placed: the order error shows, and its OK closes the submit screen. */
    @Test
    public void submitWithoutNetworkShowsTheOrderErrorAndOkClosesTheScreen() throws Exception {
        placeOrderOffline("Fries", "Onion Rings", "Coleslaw");
        assertEquals(app.app.getString(R.string.submit_Error_Order), SharingJobsTest.dialogText());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        app.waitUntil("submit screen closed", () -> !(app.screen() instanceof SubmitOrderFragment));
        assertTrue(app.screen() instanceof BasketFragment);
    }

    /** Closing the order screen reloads the favourites; offline that fails, and the stored ones stay on the menu. */
    @Test
    public void favouritesStayWhenTheirReloadFailsOffline() throws Exception {
        placeOrderOffline("Onion Rings", "Onion Rings", "Coleslaw");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        app.awaitScreen(BasketFragment.class);
        app.activity().onBackPressed();
        app.awaitScreen(MenuFragment.class);
        app.waitUntil("favourites", () -> OrderSteps.texts(app).contains("Fries, €3.00, Classic Burger"));
    }

    /** Logged in with a basket of the dishes, the server gone, Place order: until the order error shows. */
    private void placeOrderOffline(String... dishes) throws Exception {
        app = AppLauncher.launch();
        OrderSteps.basket(app, dishes);
        app.server.stop();
        OrderSteps.tap(app, app.app.getString(R.string.label_Place_Order));
        app.awaitScreen(SubmitOrderFragment.class);
        app.waitUntil("order error shown", () -> SharingJobsTest.dialogText() != null);
    }

    /** Waits as app.waitUntil does while the host's time passes, a frame at a time. */
    private void waitInFrames(String what, BooleanSupplier condition) {
        app.waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    /** Thursday evening on the server; logged in, delivery to the account's address from Quayside Pizza: its basket. */
    private BasketFragment pizzaBasket(String... dishes) throws Exception {
        System.setProperty("stubserver.now", "2026-12-17T19:00");
        try {
            app = AppLauncher.launch();
        } finally {
            System.clearProperty("stubserver.now");
        }
        PlacesJobsTest.openHomeList(app);
        OrderSteps.tap(app, "0.61 km"); // Quayside Pizza's row, not its reorder row
        app.awaitScreen(MenuFragment.class);
        for (String dish : dishes) {
            OrderSteps.tap(app, dish);
        }
        OrderSteps.tap(app, "Checkout");
        BasketFragment basket = app.awaitScreen(BasketFragment.class);
        OrderSteps.awaitNewOrder(app, 0);
        return basket;
    }

    private static ie.welvitec.welvitec_android.service.order.OrderManager OrderManager() {
        return ie.welvitec.welvitec_android.service.order.OrderManager.getInstance();
    }

    private static String total(BasketFragment basket) {
        return ((TextView) basket.getView().findViewById(R.id.allPrice)).getText().toString();
    }

    private JsonObject serverOrder() throws Exception {
        return OrderSteps.serverOrder(app);
    }

    private double tip() {
        try {
            return serverOrder().get("TipAmount").getAsDouble();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private JsonObject account() {
        try {
            return OrderSteps.get(app, "Account/AccountDetails").getAsJsonObject("Data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String orders() {
        try {
            return OrderSteps.get(app, "Order/Orders?count=10&skip=0").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
