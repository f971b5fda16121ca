package ie.welvitec.welvitec_android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowService;

import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;
import ie.welvitec.welvitec_android.dao.model.AdminUrl;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.AdminUrlDBService;
import ie.welvitec.welvitec_android.service.order.OrderManager;
import ie.welvitec.welvitec_android.service.rest.WelvitecRetrofitSpiceService;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import stubserver.StubServer;

/**
 * The host's part of starting the app under Robolectric, and no more: the stand-in server, its URL
 * stored as the current server URL (as the admin screen stores it), the location a device would
 * give, the app's services bound, then SplashActivity launched by the manifest's launcher intent
 * and the main looper run until MainActivity shows its first screen.
 */
public class AppLauncher {

    /** Dublin, the app's own default location. */
    public static final double LAT = 53.348069, LNG = -6.248268;

    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;
    public ActivityController<? extends Activity> splash;
    public ActivityController<MainActivity> main;

    public AppLauncher() throws IOException {
        server = StubServer.start(0);
        redirectGeocoding(server.port());
        // every device has an ANDROID_ID; Robolectric's is empty
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Starts the app up to MainActivity's first screen. */
    public static AppLauncher launch() throws Exception {
        AppLauncher l = new AppLauncher();
        l.useServerUrl(l.server.url());
        l.grantLocation(LAT, LNG);
        l.bindServices();
        l.startSplash();
        l.awaitMainActivity();
        return l;
    }

    /** Adds the URL and makes it current, as AdminFragment does. */
    public void useServerUrl(String url) {
        AdminUrlDBService service = DaoServiceFactory.getInstance().getService(AdminUrlDBService.class);
        AdminUrl adminUrl = new AdminUrl();
        adminUrl.setUrlName(url);
        adminUrl.setFlagCurrnetUrl(false);
        service.save(adminUrl);
        service.setCurrentUrl(adminUrl.getId());
    }

    /** What the device does: the user grants the location permission and a fix is there. */
    public void grantLocation(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        setLocation(lat, lng);
    }

    public void setLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(location);
    }

    /**
     * Robolectric starts no service for bindService: create each service the manifest declares
     * and hand its binder to the bind calls, as Android would.
     */
    public void bindServices() throws Exception {
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            Class<?> cls;
            try {
                cls = Class.forName(info.name);
            } catch (ClassNotFoundException e) {
                continue; // a library's service that this build does not carry
            }
            // created without idling the main looper: binds made since the app started
            // (OrderManager's) are answered only when it next runs, with this binder
            @SuppressWarnings("unchecked")
            Service service = Robolectric.buildService((Class<? extends Service>) cls).get();
            service.onCreate();
            Intent intent = new Intent(app, cls);
            IBinder binder = service.onBind(intent);
            ComponentName component = new ComponentName(app, cls);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
            if (cls == WelvitecRetrofitSpiceService.class) {
                answerEarlyBinds(component, binder);
            }
        }
    }

    /**
     * OrderManager binds while the app starts, before a host step can run; Robolectric answers
     * such a bind from its default entry when the main looper next runs: fill that entry in.
     */
    private static void answerEarlyBinds(ComponentName component, IBinder binder) throws Exception {
        ShadowInstrumentation shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Field field = ShadowInstrumentation.class.getDeclaredField("defaultServiceConnectionData");
        field.setAccessible(true);
        Object entry = field.get(shadow);
        Field name = entry.getClass().getField("componentNameForBindService");
        Field service = entry.getClass().getField("binderForBindService");
        name.setAccessible(true);
        service.setAccessible(true);
        name.set(entry, component);
        service.set(entry, binder);
    }

    /**
     * What the push host does with a message for this app: starts the service the manifest
     * declares for GCM messages, with the sender and the message as the intent's extras.
     */
    public void push(String message) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        intent.putExtra("from", app.getString(R.string.app_senderid));
        intent.putExtra("message", message);
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(
                app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        ServiceController<? extends Service> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
        }
        idle();
    }

    /**
     * Android's stopForeground removes only the notification that startForeground posted;
     * Robolectric's removes notification 0 when there was none, and 0 is the app's push
     * notification (RoboSpice's bound services call stopForeground(true) as requests come and go).
     */
    @Implements(Service.class)
    public static class DeviceService extends ShadowService {
        @Implementation
        @Override
        protected void stopForeground(boolean removeNotification) {
            if (getLastForegroundNotification() != null) {
                super.stopForeground(removeNotification);
            }
        }
    }

    public void startSplash() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        splash = Robolectric.buildActivity(cls, launch).setup();
    }

    /** Runs the main looper until Splash starts MainActivity, then starts it as Android would. */
    public MainActivity awaitMainActivity() {
        final Intent[] next = new Intent[1];
        waitUntil("MainActivity started by Splash", () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null
                    && i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        if (splash.get().isFinishing()) {
            splash.pause().stop().destroy();
        }
        idle();
        return main.get();
    }

    public MainActivity activity() {
        return main.get();
    }

    /** The fragment shown in MainActivity's container. */
    public Fragment screen() {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public <T extends Fragment> T awaitScreen(final Class<T> cls) {
        waitUntil(cls.getSimpleName() + " on screen", () -> cls.isInstance(screen()) && screen().getView() != null);
        return cls.cast(screen());
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; background requests run meanwhile. */
    public void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what + "; screen shows " + texts(main != null ? main.get() : splash.get()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible TextViews of an activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window to target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        if (w == 0 || h == 0) {
            w = root.getResources().getDisplayMetrics().widthPixels;
            h = root.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        // animations are drawn at the window's last frame time, which no frame sets here
        try {
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(root);
            Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            time.setLong(attachInfo, android.os.SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /** Ends the run: activities destroyed, server stopped, the process-wide EventBus emptied. */
    public void finish() throws Exception {
        if (main != null && !main.get().isDestroyed()) {
            main.pause().stop().destroy();
        }
        if (splash != null && !splash.get().isDestroyed()) {
            splash.pause().stop().destroy();
        }
        server.stop();
        endProcess();
    }

    /**
     * Tests share one JVM, where the app's process-wide singletons outlive a test: empty them, as
     * the end of the app's process would, so the next test's app starts afresh.
     */
    static void endProcess() throws Exception {
        Field spice = OrderManager.class.getDeclaredField("mSpiceManager");
        spice.setAccessible(true);
        ((SpiceManager) spice.get(OrderManager.getInstance())).shouldStop();
        for (Class<?> cls : new Class<?>[] {EventBus.class, Settings.class, Basket.class, LocationSingleton.class,
                WelvitecEventTracker.class, DaoServiceFactory.class, OrderManager.class}) {
            for (Field f : cls.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls) {
                    f.setAccessible(true);
                    if (Modifier.isFinal(f.getModifiers())) {
                        copyFields(newInstance(cls), f.get(null)); // OrderManager's INSTANCE
                    } else {
                        f.set(null, null);
                    }
                }
            }
        }
    }

    private static Object newInstance(Class<?> cls) throws Exception {
        Constructor<?> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static void copyFields(Object from, Object to) throws Exception {
        for (Field f : from.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(to, f.get(from));
            }
        }
    }

    /**
     * The app asks Google's geocoder at a fixed host; on this machine the stand-in server answers
     * it. Done at the JVM's URL level, once per JVM; the port is read at each connection.
     */
    static void redirectGeocoding(int port) {
        System.setProperty("stub.geocode.port", String.valueOf(port));
        if (System.getProperty("stub.geocode.installed") != null) {
            return;
        }
        System.setProperty("stub.geocode.installed", "true");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (!"maps.googleapis.com".equals(u.getHost())) {
                    throw new IOException("no network to " + u.getHost() + " on this host");
                }
                int p = Integer.parseInt(System.getProperty("stub.geocode.port"));
                return new URL("http", "127.0.0.1", p, u.getFile()).openConnection();
            }
        });
    }
}
