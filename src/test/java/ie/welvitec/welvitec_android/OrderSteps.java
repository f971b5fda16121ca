package ie.welvitec.welvitec_android;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.LoginSmsCodeFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.PickupRestaurantsFragment;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.service.order.OrderManager;

/** A user's way from the map to a menu and a basket, and taps on texts, for the ordering job tests. */
class OrderSteps {

    static final String BURGER_PICKUP = "Harbour Burger Bar Docklands";

    /** Map -> Pick up -> the pickup list -> the restaurant's row -> its menu. */
    static MenuFragment openPickupMenu(AppLauncher app, String restaurant) {
        app.awaitScreen(MapFragment.class).getView().findViewById(R.id.pickupHereButton).performClick();
        app.awaitScreen(PickupRestaurantsFragment.class);
        tap(app, restaurant);
        MenuFragment menu = app.awaitScreen(MenuFragment.class);
        app.waitUntil("menu rows", () -> find(app, "Fries") != null);
        return menu;
    }

    /** The burger place's menu, a tap on each dish's row, Checkout, login: the basket once its server order exists. */
    static BasketFragment basket(AppLauncher app, String... dishes) {
        openPickupMenu(app, BURGER_PICKUP);
        for (String dish : dishes) {
            tap(app, dish);
        }
        tap(app, "Checkout");
        LoginSteps.logIn(app);
        BasketFragment basket = app.awaitScreen(BasketFragment.class);
        awaitNewOrder(app, 0);
        return basket;
    }

    /** Waits until the app holds a server order other than the one given. */
    static int awaitNewOrder(AppLauncher app, int old) {
        app.waitUntil("server order", () -> OrderManager.getInstance().mOrderId != 0
                && OrderManager.getInstance().mOrderId != old);
        return OrderManager.getInstance().mOrderId;
    }

    /** The app's current order as the server holds it. */
    static JsonObject serverOrder(AppLauncher app) throws Exception {
        return get(app, "Order/Order?orderId=" + OrderManager.getInstance().mOrderId).getAsJsonObject("Data");
    }

    static JsonObject get(AppLauncher app, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.url() + path).openConnection();
        c.setRequestProperty("Cookie", Settings.getInstance().getCookie());
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Logs in with another phone number than the demo account's (a new account). */
    static void logInAs(AppLauncher app, String phone) {
        LoginSteps.enterPhone(app, phone);
        LoginSmsCodeFragment sms = app.awaitScreen(LoginSmsCodeFragment.class);
        app.waitUntil("SMS code sent", () -> app.server.lastSmsCode(phone) != null);
        LoginSteps.type((EditText) sms.getView().findViewById(R.id.codeSms), app.server.lastSmsCode(phone));
        app.waitUntil("logged in", () -> !Settings.getInstance().getCookie().isEmpty()
                && !(app.screen() instanceof LoginSmsCodeFragment) && app.screen().getView() != null);
    }

    /** Waits for a view showing the text, then clicks it or its nearest clickable parent. */
    static void tap(AppLauncher app, String text) {
        app.waitUntil("'" + text + "' on screen", () -> find(app, text) != null);
        View v = find(app, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.idle();
    }

    /** A finger's tap (down, up) on the view showing the text, for rows that read touches. */
    static void touch(AppLauncher app, String text) {
        app.waitUntil("'" + text + "' on screen", () -> find(app, text) != null);
        View v = find(app, text);
        while (org.robolectric.Shadows.shadowOf(v).getOnTouchListener() == null) {
            v = (View) v.getParent();
        }
        View.OnTouchListener l = org.robolectric.Shadows.shadowOf(v).getOnTouchListener();
        long t = android.os.SystemClock.uptimeMillis();
        l.onTouch(v, android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        l.onTouch(v, android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        app.idle();
    }

    /** A finger's swipe to the left across the view showing the text, for rows that slide open. */
    static void swipeLeft(AppLauncher app, String text) {
        app.waitUntil("'" + text + "' on screen", () -> find(app, text) != null);
        View v = find(app, text);
        while (org.robolectric.Shadows.shadowOf(v).getOnTouchListener() == null) {
            v = (View) v.getParent();
        }
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float x = i == 0 ? v.getWidth() - 1 : 1;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, actions[i], x, 1, 0));
        }
        app.idle();
    }

    /** In the list row showing the text: clicks the view with the id once it is shown and enabled. */
    static void tapInRow(AppLauncher app, String text, int id) {
        app.waitUntil("'" + text + "' row's button shown", () -> {
            View button = inRow(app, text, id);
            return button != null && button.isShown() && button.isEnabled();
        });
        inRow(app, text, id).performClick();
        app.idle();
    }

    private static View inRow(AppLauncher app, String text, int id) {
        View v = find(app, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v == null ? null : v.findViewById(id);
    }

    static String texts(AppLauncher app) {
        return AppLauncher.texts(app.activity()).toString();
    }

    static View find(AppLauncher app, String text) {
        View root = app.activity().getWindow().getDecorView();
        root.requestLayout();
        app.idle();
        return find(root, text);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
