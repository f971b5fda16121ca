package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.fragment.menu.DishComponentsFragment;
import ie.welvitec.welvitec_android.fragment.menu.KioskDishComponentsFragment;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;

/** Jobs 14-16: the menu, dish options, checkout from the menu. */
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

    /** Job 14: the logged-in user's favourites head the menu; simple dishes are added and removed. */
    @Test
    public void menuShowsFavouritesAddsAndRemovesDishes() throws Exception {
        app = AppLauncher.launch();
        LoginSteps.logIn(app);
        MenuFragment menu = OrderSteps.openPickupMenu(app, OrderSteps.BURGER_PICKUP);
        // the demo account's past burger order: Classic Burger and Fries, shown again above the sections
        app.waitUntil("favourites", () -> OrderSteps.texts(app).contains(
                "Classic Burger, €8.50, Beef patty, lettuce, tomato, house sauce, Fries, €3.00, Classic Burger"));

        OrderSteps.tapInRow(app, "Fries", R.id.addDish); // the favourite's row
        OrderSteps.tapInRow(app, "Fries", R.id.addDish);
        OrderSteps.tap(app, "Cola");
        OrderSteps.tapInRow(app, "Fries", R.id.robDish);
        View bar = menu.getView().findViewById(R.id.groupCheckout);
        assertEquals("2", text(bar, R.id.countSelectedItem));
        assertEquals("€5.00", text(bar, R.id.allPrice));
        assertEquals(2, Basket.getInstance().getProducts().size());
        assertEquals(Long.valueOf(102), Basket.getInstance().getRestaurant().getVirtualRestaurantId());
    }

    /** Job 15: the step screens; the dish goes into the basket with the chosen options. */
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

    /** Job 15, kiosk: the config's "kiosk" feature opens the kiosk step screen. */
    @Test
    public void kioskDishOptionsPutTheDishWithItsOptionsInTheBasket() throws Exception {
        app = AppLauncher.launch();
        // as the server's config would turn it on
        Settings.getInstance().getAppConfigServerModel().setFeatures(Collections.singleton("kiosk"));
        OrderSteps.openPickupMenu(app, OrderSteps.BURGER_PICKUP);
        OrderSteps.tap(app, "Cheeseburger");
        app.awaitScreen(KioskDishComponentsFragment.class);
        OrderSteps.tap(app, "Bacon");
        OrderSteps.tap(app, "Jalapenos");
        assertTrue(OrderSteps.texts(app).contains("€12.00, Add to basket"));
        OrderSteps.tap(app, app.app.getString(R.string.label_Add_To_Basket));
        app.waitUntil("back on the menu", () -> app.screen() instanceof MenuFragment);
        assertEquals(1, Basket.getInstance().getProducts().size());
        assertEquals("[[200009, 200010]]", selected(Basket.getInstance().getProducts().get(0)));
    }

    /** Job 16: below the minimum order a dialog; with enough, Checkout asks for login, then the basket. */
    @Test
    public void checkoutNeedsTheMinimumOrderThenLogin() throws Exception {
        app = AppLauncher.launch();
        OrderSteps.openPickupMenu(app, OrderSteps.BURGER_PICKUP);
        OrderSteps.tapInRow(app, "Fries", R.id.addDish);
        OrderSteps.tap(app, "Checkout");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getContentView().getText().toString().endsWith(" €8.00"));
        dialog.dismiss();
        assertTrue(app.screen() instanceof MenuFragment);

        OrderSteps.tapInRow(app, "Onion Rings", R.id.addDish);
        OrderSteps.tapInRow(app, "Coleslaw", R.id.addDish); // 8.50
        OrderSteps.tap(app, "Checkout");
        app.awaitScreen(UserPhoneNumberFragment.class);
        LoginSteps.logIn(app);
        BasketFragment basket = app.awaitScreen(BasketFragment.class);
        assertEquals(8.0, basket.getArguments().getDouble("min_price"), 0);
        OrderSteps.awaitNewOrder(app, 0);
    }

    /** Jobs 16 and 19: a closed restaurant with pre-order times: pre-order checkout, the time picker. */
    @Test
    public void closedRestaurantTakesPreOrders() throws Exception {
        System.setProperty("stubserver.now", "2026-12-16T12:00"); // a Wednesday: Spice Route opens at 17:00
        try {
            app = new AppLauncher();
            app.useServerUrl(app.server.url());
            app.grantLocation(53.349, -6.247); // at the demo account's saved address
            app.bindServices();
            app.startSplash();
            app.awaitMainActivity();
        } finally {
            System.clearProperty("stubserver.now");
        }
        LoginSteps.logIn(app);
        OrderSteps.print(app, "after login");
        app.awaitScreen(ie.welvitec.welvitec_android.fragment.MapFragment.class).getView().findViewById(R.id.deliverHereButton).performClick();
        for (int i = 0; i < 30; i++) { app.idle(); Thread.sleep(100); }
        OrderSteps.print(app, "deliver");
        OrderSteps.tap(app, "Spice Route Indian");
        app.awaitScreen(MenuFragment.class);
        app.waitUntil("menu rows", () -> OrderSteps.find(app, "Pilau Rice") != null);
        OrderSteps.print(app, "menu");
        OrderSteps.tapInRow(app, "Chana Masala", R.id.addDish);
        OrderSteps.tapInRow(app, "Pilau Rice", R.id.addDish);
        OrderSteps.print(app, "menu2");
        OrderSteps.tap(app, "Pre-order");
        app.awaitScreen(BasketFragment.class);
        for (int i = 0; i < 30; i++) { app.idle(); Thread.sleep(100); }
        OrderSteps.print(app, "basket");
        System.out.println("dialog " + ShadowDialog.getLatestDialog());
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
