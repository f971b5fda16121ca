package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Collections;

import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.SubmitOrderFragment;
import ie.welvitec.welvitec_android.fragment.deliveryAdresses.CreateNewDeliveryAdressFragment;
import ie.welvitec.welvitec_android.service.order.OrderManager;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.fragment.menu.DishComponentsFragment;
import ie.welvitec.welvitec_android.fragment.menu.EditDishComponentFragment;
import ie.welvitec.welvitec_android.fragment.menu.KioskDishComponentsFragment;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.util.AlarmResrtaurantStatusUpdate;

/** The menu, dish options, checkout from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderingJobsTest {

    private AppLauncher app;

    @After
    public void tearDown() throws Exception {
        if (app != null) {
            app.finish();
        }
    }

    /** The logged-in user's favourites head the menu; simple dishes are added and removed. */
    @Test
    public void menuShowsFavouritesAddsAndRemovesDishes() throws Exception {
        app = AppLauncher.launch();
        LoginSteps.logIn(app);
        MenuFragment menu = OrderSteps.openPickupMenu(app, OrderSteps.BURGER_PICKUP);
        // the demo account's past burger order: Classic Burger and Fries, shown again above the sections
        app.waitUntil("favourites", () -> OrderSteps.texts(app).contains(
                "Classic Burger, €8.50, Beef patty, lettuce, tomato, house sauce, Fries, €3.00, Classic Burger"));

        OrderSteps.tap(app, "Fries"); // the favourite's row, then its "+"
        OrderSteps.tapInRow(app, "Fries", R.id.addDish);
        OrderSteps.tap(app, "Cola");
        OrderSteps.tapInRow(app, "Fries", R.id.robDish);
        View bar = menu.getView().findViewById(R.id.groupCheckout);
        assertEquals("2", text(bar, R.id.countSelectedItem));
        assertEquals("€5.00", text(bar, R.id.allPrice));
        assertEquals(2, Basket.getInstance().getProducts().size());
        assertEquals(Long.valueOf(102), Basket.getInstance().getRestaurant().getVirtualRestaurantId());
    }

    /** The step screens; the dish goes into the basket with the chosen options. */
    @Test
    public void dishOptionStepsPutTheDishWithItsOptionsInTheBasket() throws Exception {
        app = AppLauncher.launch();
        MenuFragment menu = OrderSteps.openPickupMenu(app, OrderSteps.BURGER_PICKUP);
        OrderSteps.tap(app, "Classic Burger");
        app.awaitScreen(DishComponentsFragment.class);
        OrderSteps.tap(app, "Meal with fries and a drink"); // choose one: the next step follows
        OrderSteps.tap(app, "Orange");
        OrderSteps.tap(app, "Bacon");
        String texts = OrderSteps.texts(app);
        assertTrue(texts, texts.contains("€13.50")); // 8.50 + 3.50 + 1.50
        OrderSteps.tap(app, app.app.getString(R.string.label_Add_To_Basket));
        app.awaitScreen(MenuFragment.class);

        assertEquals(1, Basket.getInstance().getProducts().size());
        assertEquals("[[200002], [200004], [200007]]", selected(Basket.getInstance().getProducts().get(0)));
        assertEquals("€13.50", text(menu.getView().findViewById(R.id.groupCheckout), R.id.allPrice));
    }

    /** A completed step is edited on its own screen; the dish goes in with the new choice. */
    @Test
    public void dishOptionEditedBeforeAdding() throws Exception {
        app = AppLauncher.launch();
        OrderSteps.openPickupMenu(app, OrderSteps.BURGER_PICKUP);
        OrderSteps.tap(app, "Cheeseburger");
        DishComponentsFragment dish = app.awaitScreen(DishComponentsFragment.class);
        OrderSteps.tap(app, "Bacon"); // the choice, then its completed row on top
        OrderSteps.tap(app, "Bacon");
        app.awaitScreen(EditDishComponentFragment.class); // the step chosen afresh
        OrderSteps.tap(app, "Jalapenos");
        OrderSteps.tap(app, app.app.getString(R.string.dish_Component_Done));
        app.waitUntil("back on the steps", () -> app.screen() == dish);
        OrderSteps.tap(app, app.app.getString(R.string.label_Add_To_Basket));
        app.awaitScreen(MenuFragment.class);
        assertEquals("[[200010]]", selected(Basket.getInstance().getProducts().get(0)));
    }

    /** A dish with options, tapped over another restaurant's basket, opens its steps once the basket is replaced. */
    @Test
    public void replacingAnotherRestaurantsBasketOpensTheDishOptionSteps() throws Exception {
        app = AppLauncher.launch();
        OrderSteps.openPickupMenu(app, "Harbour Burger Bar Grafton Street");
        OrderSteps.tap(app, "Fries");
        app.activity().onBackPressed(); // back to the pickup list, the basket kept
        OrderSteps.tap(app, OrderSteps.BURGER_PICKUP);
        app.awaitScreen(MenuFragment.class);
        OrderSteps.tap(app, "Classic Burger");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Settings.getInstance().convertString(app.app.getString(R.string.error_Dialog_Basket_Message)),
                dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        app.awaitScreen(DishComponentsFragment.class);
        app.waitUntil("the first step", () -> OrderSteps.find(app, "Meal with fries and a drink") != null);
        assertTrue(Basket.getInstance().getProducts().isEmpty()); // the burger goes in with its options
    }

    /** Kiosk: the config's "kiosk" feature opens the kiosk step screen; a required option comes first. */
    @Test
    public void kioskDishOptionsPutTheDishWithItsOptionsInTheBasket() throws Exception {
        app = new AppLauncher();
        app.server.setConfig("Features", Collections.singleton("kiosk"));
        SharingJobsTest.start(app);
        OrderSteps.openPickupMenu(app, "Harbour Burger Bar Grafton Street");
        OrderSteps.tap(app, "Milkshake");
        app.awaitScreen(KioskDishComponentsFragment.class);
        app.waitUntil("the flavours", () -> OrderSteps.find(app, "Chocolate") != null);
        String addToBasket = app.app.getString(R.string.label_Add_To_Basket);
        assertNull(OrderSteps.texts(app), OrderSteps.find(app, addToBasket)); // "Choose one" first
        OrderSteps.tap(app, "Chocolate");
        assertTrue(OrderSteps.texts(app).contains("€4.50, " + addToBasket));
        OrderSteps.tap(app, addToBasket);
        app.waitUntil("back on the menu", () -> app.screen() instanceof MenuFragment);
        assertEquals(1, Basket.getInstance().getProducts().size());
        assertEquals("[[200012]]", selected(Basket.getInstance().getProducts().get(0)));
    }

    /** Below the minimum order a dialog; with enough, Checkout asks for login, then the basket. */
    @Test
    public void checkoutNeedsTheMinimumOrderThenLogin() throws Exception {
        app = AppLauncher.launch();
        OrderSteps.openPickupMenu(app, OrderSteps.BURGER_PICKUP);
        OrderSteps.tap(app, "Fries");
        OrderSteps.tap(app, "Checkout");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getContentView().getText().toString().endsWith(" €8.00"));
        dialog.dismiss();
        assertTrue(app.screen() instanceof MenuFragment);

        OrderSteps.tap(app, "Onion Rings");
        OrderSteps.tap(app, "Coleslaw"); // 8.50
        OrderSteps.tap(app, "Checkout");
        app.awaitScreen(UserPhoneNumberFragment.class);
        LoginSteps.logIn(app);
        BasketFragment basket = app.awaitScreen(BasketFragment.class);
        assertEquals(8.0, basket.getArguments().getDouble("min_price"), 0);
        OrderSteps.awaitNewOrder(app, 0);
    }

    /**
     * A closed restaurant with pre-order times takes a pre-order; the basket asks for
     * the time first (explicit selection) and the placed order is due at the chosen time.
     */
    @Test
    public void closedRestaurantTakesAPreOrderAtTheChosenTime() throws Exception {
        deliveryListAt("2026-12-16T12:00"); // a Wednesday: Spice Route opens at 17:00
        OrderSteps.tap(app, "Closed until 17:00 (pre-order)"); // the restaurant's row
        app.awaitScreen(MenuFragment.class);
        OrderSteps.tap(app, "Chana Masala");
        OrderSteps.tap(app, "Pilau Rice");
        OrderSteps.tap(app, app.app.getString(R.string.preorder));
        BasketFragment basket = app.awaitScreen(BasketFragment.class);
        assertTrue(basket.getArguments().getBoolean("only_preorder"));

        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, OrderManager.getInstance().mOrderId); // no order before a time is chosen
        NumberPicker times = find(picker.getWindow().getDecorView(), NumberPicker.class);
        times.setValue(1); // the second slot: 17:15
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OrderSteps.awaitNewOrder(app, 0);
        assertEquals("2026-12-16 17:15:00Z", Basket.getInstance().getPreorderKey());
        OrderSteps.tap(app, app.app.getString(R.string.label_Place_Order));
        app.awaitScreen(SubmitOrderFragment.class);
        // due at 17:15: 5 h 15 min (less the seconds since the server's clock was set) after 12:00
        app.waitUntil("placed for 17:15", () -> OrderSteps.texts(app).matches(".*in about 31[45] minutes.*"));
    }

    /** A closed restaurant without pre-order times takes no dish and no checkout. */
    @Test
    public void closedRestaurantWithoutPreOrderTakesNoOrder() throws Exception {
        deliveryListAt("2026-12-16T08:00"); // Quayside Pizza opens at 11:00 and takes no pre-orders
        OrderSteps.tap(app, "Closed until 11:00"); // its row in the list, not the reorder row
        MenuFragment menu = app.awaitScreen(MenuFragment.class);
        OrderSteps.tap(app, "Garlic Bread");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Settings.getInstance().convertString(app.app.getString(R.string.error_Dialog_Restaurant_Closed)),
                dialog.getContentView().getText().toString());
        dialog.dismiss();
        assertTrue(Basket.getInstance().getProducts().isEmpty());
        View bar = menu.getView().findViewById(R.id.groupCheckout);
        assertEquals(app.app.getString(R.string.closed), text(bar, R.id.statusRestaurant));
    }

    /** Starts the app with the server's clock set, logs in, and gives the delivery address: the delivery list. */
    private void deliveryListAt(String serverTime) throws Exception {
        System.setProperty("stubserver.now", serverTime);
        try {
            app = AppLauncher.launch();
        } finally {
            System.clearProperty("stubserver.now");
        }
        LoginSteps.logIn(app);
        app.awaitScreen(MapFragment.class).getView().findViewById(R.id.deliverHereButton).performClick();
        // the new address form, filled from the place under the pin: the Eircode is left to type
        View form = app.awaitScreen(CreateNewDeliveryAdressFragment.class).getView();
        ((TextView) form.findViewById(R.id.zipCodeEditText)).setText("D01 K6W2");
        form.findViewById(R.id.okButton).performClick();
        app.waitUntil("delivery list", () -> OrderSteps.find(app, "Restaurants near you") != null);
        // the rows' opening times come with the details; a summaries load racing them can leave
        // a row without until the status refresh, which the test then runs as its alarm would
        long deadline = System.currentTimeMillis() + 5_000;
        while (!OrderSteps.texts(app).contains("Closed until") && System.currentTimeMillis() < deadline) {
            app.idle();
            Thread.sleep(20);
        }
        if (!OrderSteps.texts(app).contains("Closed until")) {
            new AlarmResrtaurantStatusUpdate().onReceive(app.app, new Intent());
        }
        app.waitUntil("opening times", () -> OrderSteps.texts(app).contains("Closed until"));
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String selected(Basket.SelectedSectionItem item) {
        java.util.List<java.util.List<Long>> ids = new java.util.ArrayList<>();
        for (Basket.SelectedItemOption o : item.getSelectedItemOptions()) {
            ids.add(o.getOptionElementsIds());
        }
        return ids.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
