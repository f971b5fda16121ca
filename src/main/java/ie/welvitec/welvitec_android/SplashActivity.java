/*
 * Runs the splash screen: it plays the logo animation, checks connectivity and requests the app
 * config. Once Settings holds a config, it does the global login, gets location permission and
 * waits for a location fix. It then sends the delivery-locations request, and on success opens
 * MainActivity. A fix comes either from LocationSingleton callbacks or from a 20-second fallback
 * timer that pushes DEFAULT_LOCATION. handler holds that timer, mWasSendRequest lets only one
 * delivery request be pending, mLocation keeps the coordinates for retries, and mErrorDialog is
 * the single error dialog. Network events from EventBus show or hide the error text and can
 * restart the location step.
 */
package ie.welvitec.welvitec_android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.joshdholtz.sentry.Sentry;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.NetworkStateEvent;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.AppConfigServerModel;
import ie.welvitec.welvitec_android.model.net.DataDeliveryServerModel;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDBService;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.request.network.AppConfigRequest;
import ie.welvitec.welvitec_android.service.request.network.GetDeliveryLocationsRequest;
import ie.welvitec.welvitec_android.util.GlobalLoginUtil;
import ie.welvitec.welvitec_android.util.InternetStateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implementing FlipLocationListener lets LocationSingleton call onLocationChanged,
 * connectionGPSFailed and connectionGPSResumed once this activity is registered with
 * addLocationListener.
 */
public class SplashActivity extends BaseFragmentNavigatorActivity implements LocationSingleton.FlipLocationListener {
    /**
     * Coordinates pushed by the fallback timer when location services are on but no fix arrives
     * within 20 seconds.
     */
    protected static final LatLng DEFAULT_LOCATION = new LatLng(53.348069, -6.248268);
    /**
     * Only the fallback timer is posted to this handler, so removeCallbacksAndMessages(null) on it
     * cancels just that timer; the config and request retries use their own Handler instances.
     */
    private final Handler handler = new Handler();
    /**
     * Last location given to pushData; the delivery request retry reads it, so it must be set
     * before any request fails.
     */
    protected Location mLocation;
    protected View animatedLogo;
    protected View mViewForSize;
    protected AnimationDrawable mAnimationDrawable;
    /**
     * True from the moment a delivery request is sent until it fails; while true, pushData only
     * updates mLocation and sends nothing.
     */
    protected boolean mWasSendRequest;
    /**
     * Makes connectionGPSFailed react only to the first error until connectionGPSResumed clears
     * it.
     */
    protected boolean mWasErrorMessage;
    /**
     * Must match the case in onRequestPermissionsResult, otherwise the result goes to the
     * superclass and the flow stalls.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * The one error dialog on screen; every path that shows a new one dismisses the old one first,
     * so they never stack.
     */
    MaterialDialog mErrorDialog;
    TextView mConnectionError;
    /**
     * Set in onPause so onResume reconnects to LocationSingleton only after a real pause, such as
     * returning from a settings screen, and not on the first resume after onCreate.
     */
    public boolean mFlagWasPaused = false;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three views must be found before buildSizeAndPositionAnimationLogo, which sizes
        // animatedLogo and positions mConnectionError from mViewForSize.
        animatedLogo = findViewById(R.id.animatedLogo);
        mConnectionError = (TextView) findViewById(R.id.noConnection);
        mViewForSize = findViewById(R.id.logo);

        buildSizeAndPositionAnimationLogo();

        animatedLogo.setBackgroundResource(R.drawable.logo_animation);
        // The cast needs logo_animation to be an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        mAnimationDrawable = (AnimationDrawable) animatedLogo.getBackground();
        mAnimationDrawable.start();

        // When offline at start, only the error text is shown and no request is sent; later
        // progress depends on the network events handled in onEventMainThread.
        if (!InternetStateUtil.isOnline(getApplicationContext())) {
            showErrorText(R.string.internet_No_Connection);
        } else {
            // The stored config is cleared and saved before the request, so ConfigRequestListener
            // continues only after a config is stored again in this run.
            Settings.getInstance().setAppConfigServerModel(null);
            Settings.getInstance().save();

            mSpiceManager.execute(new AppConfigRequest(), new ConfigRequestListener());

            clearOldData();
        }
    }

    /**
     * Очищаем базу, от данных которые не нужны другим функциям.
     */
    private void clearOldData() {
        // Deletes every restaurant-details row and then every restaurant row; this runs only on an
        // online start.
        RestaurantDetailsDBService restaurantDetailsDBService = DaoServiceFactory.getInstance().getService(RestaurantDetailsDBService.class);
        restaurantDetailsDBService.deleteAll();

        RestaurantDBService restaurantDBService = DaoServiceFactory.getInstance().getService(RestaurantDBService.class);
        restaurantDBService.deleteAll();
    }


    /**
     * Проверяем какие permissions небыли включены.
     * Спрашиваем permissions для Android 6.0.
     */
    private void addPermissions() {
        // permissionsList gets each permission that is not granted. permissionsNeeded gets a label
        // only when the permission is missing and no rationale should be shown, which is the case
        // on the first ask or after "don't ask again".
        List<String> permissionsList = new ArrayList<String>();
        List<String> permissionsNeeded = new ArrayList<String>();


        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("GPS");


        // Three outcomes for ACCESS_FINE_LOCATION. If it is granted, both lists are empty and the
        // final else starts location tracking. If it is missing with no rationale, the OK/Cancel
        // prompt is shown. If it is missing and the rationale flag is true, the middle branch
        // shows the app-settings dialog.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {

                // Need Rationale
                String message = getString(R.string.permissions_Message) + permissionsNeeded.get(0);

                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);


                // The dialog has autoDismiss off and cannot be cancelled, so each button callback
                // has to dismiss it itself.
                showMessageOKCancel(message,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // The system prompt answers through onRequestPermissionsResult
                                // with this request code.
                                ActivityCompat.requestPermissions(SplashActivity.this, permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        }
                , new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        // Cancel leads to the app-settings dialog unless the permission was
                        // granted in the meantime.
                        if (!checkPermissionsLocation()) {
                            showErrorPermissionsLocationServices();
                        }
                    }
                }
                );


            } else {
                // The system prompt is not used here; the permission is read again and, while it
                // is still missing, the user is pointed to the app's settings page.
                if (!checkPermissionsLocation()) {
                    showErrorPermissionsLocationServices();
                } else {
                    if (Settings.getInstance().isApplicationFirstStart())
                        Settings.getInstance().save();

                    // The listener is registered before the timer starts, so a fix that arrives
                    // first cancels the timer through onLocationChanged.
                    connectToLocationSingleton();
                    startTimerForDefaultLocation();
                }
            }
        } else {
            // Same start sequence as the other granted paths: save Settings on a first start,
            // connect to LocationSingleton, then arm the fallback timer.
            if (Settings.getInstance().isApplicationFirstStart())
                Settings.getInstance().save();

            connectToLocationSingleton();
            startTimerForDefaultLocation();
        }
    }

    /**
     * Проверяем нужно ли запрашивать разрешение.
     * если permission разрешен добавляем в массив.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Returns true when the permission is already granted, without adding it to the list.
        // Otherwise it adds the permission and returns the rationale flag, so false means "ask
        // with our own prompt".
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        return true;
    }


    /**
     * Показываем текст с не включенными требументами.
     */
    private void showMessageOKCancel(String message, MaterialDialog.SingleButtonCallback okListener, MaterialDialog.SingleButtonCallback cancelListener) {
        // Back press and outside taps are disabled and buttons do not auto-dismiss, so the dialog
        // stays until one of the two callbacks closes it.
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_Title)
                .content(message)
                .positiveText(getResources().getString(R.string.ok_Big))
                .negativeText(getResources().getString(R.string.cancel_Big))
                .onPositive(okListener)
                .onNegative(cancelListener)
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * Логируемся если приложение первый раз запущено.
     * В случае если оно уже авторизовано на одном из телефонов.
     * если глобальные кукисы есть, сохраняем их и время логина.
     */
    private void globalLogin() {
        // Runs only on a first start. Null or empty cookies leave Settings untouched; otherwise
        // the cookies and the current epoch milliseconds are stored and saved together.
        if (Settings.getInstance().isApplicationFirstStart()) {
            String cookies = GlobalLoginUtil.getGlobalCookies(getApplicationContext());
            if (cookies != null && !cookies.isEmpty()) {
                Settings.getInstance().setCookie(cookies);
                Settings.getInstance().setmTimeLogin(System.currentTimeMillis());
                Settings.getInstance().save();
            }
        }
    }

    /**
     * Используеться в случае если геолокация включина, то запускаем таймер, если в течении n секунд не придет локация. используем дефолтную (Дублинскую)
     */
    private void startTimerForDefaultLocation() {
        // When location services are off, no timer is armed, and the flow waits for
        // LocationSingleton to deliver a fix or an error.
        if (LocationSingleton.getInstance().isLocationServiceEnabled()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The fallback still needs a connection. Offline, it only shows the text and
                    // is not re-armed; a later CONNECTED event can arm it again.
                    if (InternetStateUtil.isOnline(getApplicationContext())) {
                        hideErrorText();

                        // A Location with an empty provider name; only latitude and longitude are
                        // set, which is all pushData reads.
                        Location location = new Location("");
                        location.setLongitude(DEFAULT_LOCATION.longitude);
                        location.setLatitude(DEFAULT_LOCATION.latitude);

                        pushData(location);

                        // Removing the listener stops later real fixes from reaching
                        // onLocationChanged; pushData would ignore them anyway while the request
                        // is pending.
                        LocationSingleton.getInstance().deleteListener(SplashActivity.this);
                    } else {
                        showErrorText(R.string.internet_No_Connection);
                    }

                }
            };

            // Clearing first keeps at most one pending timer when this method is called from
            // several paths. The delay is 20000 ms, that is 20 seconds.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(runnable, 20000);
        }
    }


    /**
     * Строим размер и позицию логотипа.
     */
    private void buildSizeAndPositionAnimationLogo() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;

        // The logo is a square half the screen width, for example 540 by 540 pixels on a screen
        // 1080 pixels wide.
        LinearLayout.LayoutParams paramsLogo = new LinearLayout.LayoutParams((int) (width * 0.5f), (int) (width * 0.5f));
        animatedLogo.setLayoutParams(paramsLogo);


        // Posting to the view runs the code after layout, when getHeight returns the measured
        // height instead of 0.
        mViewForSize.post(new Runnable() {
            @Override
            public void run() {
                // Получаем позицию логотипа.
                int marginStart = getResources().getDimensionPixelSize(R.dimen.margin_Top_Logo_Splash) + getResources().getDimensionPixelSize(R.dimen.margin_Bottom_Logo_Splash) + mViewForSize.getHeight();

                // Устанавливаем под логотипом текст при неудачном соединении к серверу.
                LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) mConnectionError.getLayoutParams();
                paramsText.setMargins(0, marginStart, 0, 0);
                mConnectionError.setLayoutParams(paramsText);
            }
        });

    }

    /**
     * Инициализируем шрифты.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Обрабатываем результат запроса разрешений.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // The map is pre-filled with the current permission state, so an empty result,
                // such as an interrupted request, counts as that state.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for ACCESS_FINE_LOCATION

                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The permission state is read again before the result is applied, so a
                    // missing grantResults entry does not count as a denial.
                    if (Settings.getInstance().isApplicationFirstStart())
                        Settings.getInstance().save();

                    // All Permissions Granted
                    connectToLocationSingleton();
                    startTimerForDefaultLocation();

                } else {

                    // After the settings dialog, addPermissions checks the state again. If a
                    // rationale is allowed, it replaces this dialog with the same settings dialog;
                    // otherwise it opens the OK/Cancel prompt again.
                    showErrorPermissionsLocationServices();
                    addPermissions();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Конектимся к сингелтону геолокации и добавлем себя на листенер геолокации.
     */
    public void connectToLocationSingleton() {
        // Called after a grant and again from onResume after a pause. init uses the application
        // context, while the Play Services check gets the activity itself.
        LocationSingleton.getInstance().init(getApplicationContext());
        LocationSingleton.getInstance().addLocationListener(this);
        LocationSingleton.checkPlayServices(this);
    }

    private boolean checkPermissionsLocation() {
        // Only ACCESS_FINE_LOCATION is checked; a coarse-location grant alone returns false.
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Отсылаем данные на сервер.
     */
    @Override
    public void onLocationChanged(Location location) {
        // A real fix first cancels the fallback timer, so the default location cannot be pushed
        // after it. When offline, the listener stays registered, so a later fix or a CONNECTED
        // event can still send the request.
        if (location != null) {
            handler.removeCallbacksAndMessages(null);

            if (InternetStateUtil.isOnline(getApplicationContext())) {
                hideErrorText();
                pushData(location);
                LocationSingleton.getInstance().deleteListener(this);
            } else {
                showErrorText(R.string.internet_No_Connection);
            }


            // The error dialog closes once any fix arrives, online or not.
            if (mErrorDialog != null)
                mErrorDialog.dismiss();
        } else {
            // A null location is handled like the location-not-available error.
            connectionGPSFailed(LocationSingleton.Error.ERROR_LOCATION_NOT_AVAILABLE);
        }
    }

    /**
     * Формируем запрос на Web api.
     */
    private void pushData(Location location) {
        // mLocation is updated even when a request is pending, so a retry after failure uses the
        // newest coordinates.
        mLocation = location;

        if (!mWasSendRequest) {
            // The first request identifies the device by ANDROID_ID; the retry in
            // DeliveryLocationRequestListener uses Settings.getDeviceId().
            String androidId = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            mSpiceManager.execute(new GetDeliveryLocationsRequest(androidId, location.getLatitude(), location.getLongitude()), new DeliveryLocationRequestListener());

            // The flag stays set after a success; only onRequestFailure resets it.
            mWasSendRequest = true;
        }
    }


    /**
     * Показываем ошибку в случае если GPS/WiFi/3G не включен или disable.
     */
    @Override
    public void connectionGPSFailed(LocationSingleton.Error error) {
        // Only the first error is acted on until connectionGPSResumed resets mWasErrorMessage. Any
        // error value not listed below only sets the flag.
        if (!mWasErrorMessage) {
            switch (error) {
                case ERROR_GOOGLE_CLIENT_CONNECTION_FAILED:
                case ERROR_LOCATION_NOT_AVAILABLE:
                    if (mErrorDialog != null) {
                        mErrorDialog.dismiss();
                    }

                    // The button opens the system location-source settings but does not close the
                    // dialog; it closes on a fix, on connectionGPSResumed or when another dialog
                    // replaces it.
                    mErrorDialog = new MaterialDialog.Builder(this)
                            .title(R.string.error_No_Location_Title)
                            .content(R.string.error_No_Location_Message)
                            .positiveText(R.string.error_No_Location_Button)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(callGPSSettingIntent);
                                }
                            })
                            .autoDismiss(false)
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .show();
                    break;

                case ERROR_LOCATION_PERMITS_NOT_INCLUDED:
                    if (mErrorDialog != null) {
                        mErrorDialog.dismiss();
                    }

                    // For a permissions error, the permission flow is restarted only while the
                    // permission is still missing.
                    if (!checkPermissionsLocation()) {
                        addPermissions();
                    }
                    break;
            }
            mWasErrorMessage = true;
        }
    }

    /**
     * Показываем пользователю диалог с имформацией что геолокация приложению не разрешена и определяем координаты пользователя. даем линк для включения разрешения.
     */
    private void showErrorPermissionsLocationServices() {
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }

        // The button opens this app's system details page through a "package:" URI, where the user
        // can grant location; the dialog stays open until a fix arrives or another dialog replaces
        // it.
        mErrorDialog = new MaterialDialog.Builder(this)
                .title(R.string.error_No_Location_Title)
                .content(R.string.error_No_Permissions_Location_Message)
                .positiveText(R.string.error_No_Location_Button)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        startActivity(intent);

                    }
                })
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * Если пользователь включил location service для приложения Геолокацию то отключаем диалог.
     */
    @Override
    public void connectionGPSResumed() {
        // Clearing the flag lets the next location error show its dialog again.
        mWasErrorMessage = false;

        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers again the listener that onPause removed.
        LocationSingleton.getInstance().addLocationListener(this);

        // The guard is needed because EventBus throws when a subscriber that is already registered
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // After returning from the settings pages, reconnecting picks up a newly enabled location
        // source or a new permission.
        if (mFlagWasPaused) {
            connectToLocationSingleton();
        }

        mFlagWasPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The listener is removed while paused so location callbacks do not open dialogs over
        // other screens.
        LocationSingleton.getInstance().deleteListener(this);
        mFlagWasPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocationSingleton.getInstance().deleteListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The splash screen opens no default fragment.
     */
    @Override
    protected void openDefaultFragment() {

    }

    /**
     * No favorites are loaded on the splash screen.
     */
    @Override
    public void loadFavorites() {

    }

    /**
     * Слушаем состояние подключения к интернету.
     */
    @EventBusReceiver
    public void onEventMainThread(NetworkStateEvent stateEvent) {
        // Any network change cancels the pending default-location timer; a reconnect without a
        // known location sets it again once tracking has been started.
        handler.removeCallbacksAndMessages(null);

        // With no stored GPS location, the timer is re-armed only at the point the normal flow
        // would reach: no request sent yet, permission granted and config present.
        switch (stateEvent.getStatus()) {
            // Если интернет пропал, показываем ошибку.
            case DISABLED:
                showErrorText(R.string.internet_No_Connection);
                break;
            case CONNECTED:
                hideErrorText();

                if (LocationSingleton.getInstance().isGPSLocationExist()) {
                    // pushData ignores this if a request is already pending, apart from updating
                    // mLocation.
                    pushData(LocationSingleton.getInstance().getLocation());
                } else if (!mWasSendRequest && checkPermissionsLocation() && Settings.getInstance().getAppConfigServerModel() != null) {
                    startTimerForDefaultLocation();
                }
                break;
        }
    }

    private void showErrorText(int message) {
        mConnectionError.setVisibility(View.VISIBLE);
        mConnectionError.setText(message);
    }

    private void hideErrorText() {
        mConnectionError.setVisibility(View.INVISIBLE);
    }

    public class DeliveryLocationRequestListener implements RequestListener<ResponseServerModel<DataDeliveryServerModel>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The request is retried after 5 seconds, with no limit, using the location kept by
            // pushData. mLocation is always set before the first request.
            mWasSendRequest = false;

            // Делаем запрос при IO Ошибке
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // pushData may have sent a request meanwhile.
                    if (!mWasSendRequest) {
                        // The flag is set before execute, so a pushData call in the meantime
                        // cannot send a second request.
                        mWasSendRequest = true;
                        mSpiceManager.execute(new GetDeliveryLocationsRequest(Settings.getInstance().getDeviceId(), mLocation.getLatitude(), mLocation.getLongitude()), new DeliveryLocationRequestListener());
                    }
                }
            }, 5000);

        }

        @Override
        public void onRequestSuccess(ResponseServerModel<DataDeliveryServerModel> dataDeliveryServerModel) {
            // Success ends the splash: it stops the animation, detaches from location updates and
            // opens MainActivity.
            mAnimationDrawable.stop();

            // Отписываемся от обновлений геолокации.
            LocationSingleton.getInstance().deleteListener(SplashActivity.this);

            // Открываем MainActivity
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);

            // When the response has no data, MainActivity starts with no extras.
            if (dataDeliveryServerModel.getData() != null) {
                intent.putExtra("skipPickupRestaurantScreen", dataDeliveryServerModel.getData().getSkipToPickupRestaurantsScreen());
                intent.putExtra("skipDeliveryRestaurantScreen", dataDeliveryServerModel.getData().getSkipToDeliveryRestaurantsScreen());

                // The delivery locations travel as a Gson JSON string, so the receiver must parse
                // them back into the same model shape.
                intent.putExtra("listDeliveryAddresses", new Gson().toJson(dataDeliveryServerModel.getData().getDeliveryLocations()));
            }

            startActivity(intent);
            // finish removes the splash screen, so Back from MainActivity does not return here.
            finish();
        }
    }

    @Override
    public void loadFirstStepDeliveryRestaurants(DeliveryAddressServerModel addressServerModel) {
    }

    @Override
    public void loadFirstStepPickupRestaurants(DeliveryAddressServerModel addressServerModel) {
    }

    /**
     * Получаем конфиг.
     */
    public class ConfigRequestListener implements RequestListener<ResponseServerModel<AppConfigServerModel>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The branch depends only on whether Settings holds a config model, not on the failure
            // itself. Without one, another request is scheduled in 5 seconds; with one, the flow
            // goes on with global login and permissions.
            if (Settings.getInstance().getAppConfigServerModel() == null) {
                // Если это первый запуск то просим ждать пока появится конфиг.
                loadConfigWithPeriod();
                showErrorText(R.string.config_Error);
            } else {
                if (InternetStateUtil.isOnline(getApplicationContext())) {
                    hideErrorText();
                }

                globalLogin();

                addPermissions();
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<AppConfigServerModel> configServerModel) {
            // The response object is not read here; as in onRequestFailure, only the config stored
            // in Settings decides whether to retry or continue.
            if (Settings.getInstance().getAppConfigServerModel() == null) {
                // Если это первый запуск то просим ждать пока появится конфиг.
                loadConfigWithPeriod();
                showErrorText(R.string.config_Error);
            } else {
                if (InternetStateUtil.isOnline(getApplicationContext())) {
                    hideErrorText();
                }

                globalLogin();

                addPermissions();
            }
        }
    }

    /**
     * Если это первый запуск то просим ждать пока появится конфиг.
     */
    private void loadConfigWithPeriod() {
        // Each call uses a new Handler, so handler.removeCallbacksAndMessages does not cancel this
        // retry. Each failed or empty response schedules one more request, with no upper limit.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSpiceManager.execute(new AppConfigRequest(), new ConfigRequestListener());
            }
        }, 5000);
    }

    @Override
    public void openFragmentsChain(List<Class<? extends BaseFragment>> listFragment, boolean addToBackStack, Bundle bundle) {
        try {
            // Each fragment gets its own transaction and back-stack entry, named by its tag. All
            // fragments except the last are hidden, so only the last one is visible. An empty list
            // commits nothing.
            for (int i = 0; i < listFragment.size(); i++) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                BaseFragment fragment = createFragment(listFragment.get(i), bundle);
                String tag = getTag(fragment);

                fragmentTransaction.add(R.id.container, fragment, tag);

                if (addToBackStack) {
                    fragmentTransaction.addToBackStack(tag);
                }

                if (i != listFragment.size() - 1) {
                    fragmentTransaction.hide(fragment);
                }

                // commitAllowingStateLoss does not throw when called after the activity state was
                // saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any exception stops the loop, and fragments committed before it stay in the
            // container.
            Sentry.captureException(e, "Error opening fragment chain");
        }
    }


    @Override
    public void openRootFragmentsChain(Class<? extends BaseFragment> clazz,
                                       List<Class<? extends BaseFragment>> fragmentList,
                                       boolean addToBackStack, Bundle args) {
        // The chain is added first. Then clazz is opened with addToBackStack true, whatever the
        // argument says.
        openFragmentsChain(fragmentList, addToBackStack, args);
        openFragment(clazz, true, args);
    }
}
