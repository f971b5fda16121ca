package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowDialog;

import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.SubmitOrderFragment;
import ie.welvitec.welvitec_android.fragment.VoucherCodeFragment;
import ie.welvitec.welvitec_android.fragment.WalletFragment;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.profile.SetUserNameFragment;
import ie.welvitec.welvitec_android.model.Basket;

/** Jobs 17-24: the basket, its server order, and the order's submit. */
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

    /** Job 17: equal dishes share a row; a delete re-creates the server order; the totals match the server's. */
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

    /** Job 18: table service with a table number; the placed order goes to that table. */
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

    /** Job 20: declining removes the alcohol (then below the minimum: back to the menu); agreeing tells the server. */
    @Test
    public void alcoholDeclineThenConfirm() throws Exception {
        app = AppLauncher.launch();
        OrderSteps.basket(app, "Craft Pale Ale 440ml", "Fries");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("I am 18 or over", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        app.awaitScreen(MenuFragment.class);
        assertEquals(1, Basket.getInstance().getProducts().size());

        OrderSteps.tap(app, "Craft Pale Ale 440ml");
        OrderSteps.tap(app, "Checkout");
        app.awaitScreen(BasketFragment.class);
        app.waitUntil("age prompt", () -> ShadowDialog.getLatestDialog() != dialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        app.waitUntil("age confirmed on the server", () -> !account().getAsJsonObject("RequireAgeConfirmationForAlcoholOrdersData")
                .get("DisplayConfirmationPrompt").getAsBoolean());
        assertEquals(2, Basket.getInstance().getProducts().size());
    }

    /** Job 21: a voucher code applied to the order lowers the total shown and the server's. */
    @Test
    public void voucherLowersTheTotal() throws Exception {
        app = AppLauncher.launch();
        BasketFragment basket = OrderSteps.basket(app, "Fries", "Onion Rings", "Coleslaw");
        assertEquals("€8.75", total(basket));
        OrderSteps.tap(app, app.app.getString(R.string.label_Add_Voucher));
        VoucherCodeFragment voucher = app.awaitScreen(VoucherCodeFragment.class);
        ((EditText) voucher.getView().findViewById(R.id.voucherCode)).setText("WELCOME3");
        voucher.getView().findViewById(R.id.confirmVoucher).performClick();
        app.awaitScreen(BasketFragment.class);
        app.waitUntil("voucher in the total", () -> total(basket).equals("€5.75"));
        assertEquals(5.75, serverOrder().get("TotalAmount").getAsDouble(), 0.001);
    }

    /** Job 22: the wallet opens from the basket; the chosen account comes back and the order follows it. */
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

    /** Job 23: a new account without a name gives one before the order is placed. */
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

    /** Job 24: submit, tip 20 %, rate the app, finish: the basket is empty and the map is back. */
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

    /** Job 24: cancel within the window: the server drops the order and the basket is back. */
    @Test
    public void submitThenCancel() throws Exception {
        app = AppLauncher.launch();
        OrderSteps.basket(app, "Fries", "Onion Rings", "Coleslaw");
        OrderSteps.tap(app, app.app.getString(R.string.label_Place_Order));
        SubmitOrderFragment submit = app.awaitScreen(SubmitOrderFragment.class);
        app.waitUntil("order placed", () -> OrderSteps.texts(app).contains("Your pickup code"));
        int placed = OrderManager().mOrderId;
        submit.getView().findViewById(R.id.cancelOrder).performClick();
        app.awaitScreen(BasketFragment.class);
        app.waitUntil("cancelled on the server", () -> !orders().contains("\"OrderId\":" + placed + ","));
        assertEquals(3, Basket.getInstance().getProducts().size());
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
