/*
 * Runs the signed-in app shell: it picks the first screen from the launch intent, shows push
 * messages and login links, and starts the first page of restaurant loading. Its lifecycle
 * callbacks save paused and destroyed flags in Settings and report foreground and background to
 * the application's ref counter. It binds the favorites and cuisine services in onCreate and
 * unbinds them in onDestroy. Restaurant summary requests run through mSpiceManager, and their
 * results go out as FirstPartLoadedRestaurants on the EventBus. Events posted by other screens
 * (push message, phone call, refused session, go to map, clear basket) are handled here on the
 * main thread.
 */
package ie.welvitec.welvitec_android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.AllowGetContactsEvent;
import ie.welvitec.welvitec_android.event.CallPhoneEvent;
import ie.welvitec.welvitec_android.event.CardFromCameraEvent;
import ie.welvitec.welvitec_android.event.ClearBasketEvent;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.FirstPartLoadedRestaurants;
import ie.welvitec.welvitec_android.event.GCMMessageEvent;
import ie.welvitec.welvitec_android.event.RequestUnauthorizeErrorEvent;
import ie.welvitec.welvitec_android.event.TimeToGoToMapScreenEvent;
import ie.welvitec.welvitec_android.event.UpdateScreensAfterClearingBasket;
import ie.welvitec.welvitec_android.fragment.LoginSmsCodeFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.fragment.profile.ProfileFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.DeliveryRestaurantsFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.PickupRestaurantsFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.RestaurantsFragment;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.RestaurantSummariesResponse;
import ie.welvitec.welvitec_android.service.CuisineTypeLoadService;
import ie.welvitec.welvitec_android.service.FavoritesLoadService;
import ie.welvitec.welvitec_android.service.request.network.DeliveryRestaurantSummariesRequest;
import ie.welvitec.welvitec_android.service.request.network.LogoutRequest;
import ie.welvitec.welvitec_android.service.request.network.PickupRestaurantSummariesRequest;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Hosts the drawer screens. Started by SplashActivity with the delivery locations it loaded, and
 * brought back with SINGLE_TOP intents carrying a push message or an app link.
 */
public class MainActivity extends BaseFragmentDrawerNavigatorActivity {
    /**
     * Request codes used by fragments that start the request through this activity:
     * NewCardFragment (card.io) and FragmentSentInvitesToContacts (READ_CONTACTS).
     */
    private final int REQUEST_CODE_SCAN_CARD = 2;
    /**
     * onRequestPermissionsResult handles only this code itself; results with any other code go to
     * the superclass.
     */
    private final int REQUEST_CODE_READ_CONTACTS = 3;

    /**
     * Only the host of the parsed link is compared, so the path and query of the link do not
     * matter.
     */
    private static final String HOST_LOGIN = "login";

    /**
     * Set when the service connects and reset to null when it disconnects; it stays null until
     * binding completes.
     */
    protected FavoritesLoadService mFavoritesLoadService;
    /**
     * Both connections are kept so that onDestroy unbinds the same objects that were bound.
     */
    protected ServiceConnection mServiceFavoritesConnection;
    protected ServiceConnection mServiceCuisinesConnection;

    /**
     * Mixpanel instance for the token of the stored app config.
     */
    public static MixpanelAPI initMixpanel(Context context) {
        // Mixpanel's getInstance returns one shared instance per context and token, so repeated
        // calls do not create new clients.
        return MixpanelAPI.getInstance(context, Settings.getInstance().getAppConfigServerModel().getMixpanelToken());
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved at once so other code that reads Settings sees the activity as alive; onDestroy
        // sets it back to true.
        Settings.getInstance().setMainActivityDestroyed(false);
        Settings.getInstance().save();

        // Both services are bound once per activity instance and released in onDestroy.
        bindServiceFavorites();
        bindServiceCuisines();

        // After recreation the intent has already been handled; reading it again would show the
        // push dialog a second time or reopen sign-in.
        if (savedInstanceState == null) {
            readMessageExtras(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, such as openDefaultFragment, see
        // this intent and not the one that started the activity.
        setIntent(intent);

        // A SINGLE_TOP intent arrives here instead of onCreate, so its extras are handled on every
        // delivery.
        readMessageExtras(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with goingBackground in onStop, so each start is matched by one stop on the
        // shared counter.
        WelvitecApplication.getRefCounter().goingForeground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saved on every resume; onPause writes the opposite value.
        Settings.getInstance().setMainActivityPaused(false);
        Settings.getInstance().save();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Settings.getInstance().setMainActivityPaused(true);
        Settings.getInstance().save();
    }

    @Override
    public void onStop() {
        // Counted before super.onStop, the reverse of onStart, so the counter drops while the
        // activity is still being stopped.
        WelvitecApplication.getRefCounter().goingBackground();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unbinding happens before super.onDestroy, while the connections are still valid.
        unbindServiceFavorites();
        unbindServiceCuisines();
        super.onDestroy();

        // Set only after everything else is torn down, then saved so readers of Settings see it.
        Settings.getInstance().setMainActivityDestroyed(true);
        Settings.getInstance().save();
    }

    /**
     * Инициализируем шрифты.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap has to be applied here, before any layout is inflated, or Calligraphy cannot
        // replace fonts in the views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The map is the root screen. When the server asks to skip straight to a restaurant list, that
     * list is the root instead, as after a logout with delivery turned off.
     */
    @Override
    protected void openDefaultFragment() {
        // The delivery skip is checked first. With both flags set and an address marked for
        // auto-selection, the delivery list wins. With no marked address, control falls through to
        // the pickup check and then to the map.
        Intent intent = getIntent();
        // A JSON list of delivery locations; it is null when the extra is missing.
        String deliveryAddresses = intent.getStringExtra(MapFragment.ARG_LIST_DELIVERY_ADDRESSES);

        // Boolean.TRUE.equals treats a missing extra (null) or a non-Boolean value as false.
        if (Boolean.TRUE.equals(intent.getSerializableExtra("skipDeliveryRestaurantScreen"))) {
            DeliveryAddressServerModel address = findAutoSelectedAddress(deliveryAddresses);
            if (address != null) {
                // The address becomes the current one, its first page starts loading, and the list
                // opens as root with the same address.
                Settings.getInstance().setCurrentAddress(address);
                loadFirstStepDeliveryRestaurants(address);
                openRootFragment(DeliveryRestaurantsFragment.class, buildRestaurantsArgs(address));
                // Returning here stops the map from also being opened as root.
                return;
            }
        }

        if (Boolean.TRUE.equals(intent.getSerializableExtra("skipPickupRestaurantScreen"))) {
            // Pickup has no auto-selection, so the address is built from the device location
            // instead.
            DeliveryAddressServerModel address = buildCurrentPlaceAddress();
            Settings.getInstance().setCurrentAddress(address);
            loadFirstStepPickupRestaurants(address);
            openRootFragment(PickupRestaurantsFragment.class, buildRestaurantsArgs(address));
            return;
        }

        // The map gets the raw JSON unchanged, plus the flag to animate its first opening.
        Bundle args = new Bundle();
        args.putString(MapFragment.ARG_LIST_DELIVERY_ADDRESSES, deliveryAddresses);
        args.putBoolean(MapFragment.ARG_ANIMATE_FIRST_OPEN_MAP, true);
        openRootFragment(MapFragment.class, args);
    }

    private Bundle buildRestaurantsArgs(DeliveryAddressServerModel address) {
        Bundle args = new Bundle();
        // The address is serialized with Gson so it fits in the Bundle as a single string.
        args.putString(RestaurantsFragment.ARG_DELIVERY_ADDRESS, new Gson().toJson(address));
        return args;
    }

    /**
     * The delivery location the server marked for auto-selection, or null.
     */
    private DeliveryAddressServerModel findAutoSelectedAddress(String deliveryAddresses) {
        // A missing list gives null, which sends openDefaultFragment on to the pickup check.
        if (deliveryAddresses != null) {
            List<DeliveryAddressServerModel> addresses = new Gson().fromJson(deliveryAddresses,
                    new TypeToken<List<DeliveryAddressServerModel>>() {
                    }.getType());
            // The first marked entry wins. For example, with flags null, false, true the third
            // entry is returned; a null flag counts as not marked.
            for (DeliveryAddressServerModel address : addresses) {
                if (address.getAutoSelectThisLocation() != null && address.getAutoSelectThisLocation()) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * Same pickup address as ProfileFragment builds: the GPS fix inside the app boundary, else the
     * map's default location, with empty address fields.
     */
    private DeliveryAddressServerModel buildCurrentPlaceAddress() {
        // The default location is set first and is overwritten only when a GPS fix exists and lies
        // inside the app boundary.
        CoordinatesServerModel coordinatesServerModel = new CoordinatesServerModel();
        coordinatesServerModel.setLatitude(MapFragment.DEFAULT_LOCATION.latitude);
        coordinatesServerModel.setLongitude(MapFragment.DEFAULT_LOCATION.longitude);

        if (LocationSingleton.getInstance().isGPSLocationExist() && Settings.IsWithinAppBoundary(LocationSingleton.getInstance().getLocationInLatLng())) {
            coordinatesServerModel.setLatitude(LocationSingleton.getInstance().getLocationInLatLng().latitude);
            coordinatesServerModel.setLongitude(LocationSingleton.getInstance().getLocationInLatLng().longitude);
        }

        DeliveryAddressServerModel deliveryAddressServerModel = new DeliveryAddressServerModel();
        // The address fields are empty strings rather than null, so only the coordinates carry
        // information.
        deliveryAddressServerModel.setStreet("");
        deliveryAddressServerModel.setBuilding("");
        deliveryAddressServerModel.setTown("");
        deliveryAddressServerModel.setCoordinates(coordinatesServerModel);
        return deliveryAddressServerModel;
    }

    /**
     * A push message is shown in a dialog. An app link to the login host opens the sign-in screen
     * while signed out.
     */
    private void readMessageExtras(Intent intent) {
        // Extras are read from the given intent, which is either the launch intent or the newest
        // SINGLE_TOP intent.
        String pushMessage = intent.getStringExtra("pushMessage");
        if (pushMessage != null) {
            showMessage(pushMessage);
        }

        String link = intent.getStringExtra("linkWelvitec");
        if (link != null && HOST_LOGIN.equals(Uri.parse(link).getHost())
                && Settings.getInstance().getCookie().isEmpty()) {
            Bundle bundle = new Bundle();
            // Opened as the drawer's Profile row opens it while signed out.
            bundle.putInt(LoginSmsCodeFragment.ARG_NEXT_PAGE, LoginSmsCodeFragment.NEXT_PAGE_PROFILE);
            openFragment(UserPhoneNumberFragment.class, true, bundle);
        }
    }

    private void showMessage(String message) {
        // A dialog with only an OK button and no callback; dismissing it has no other effect.
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_Title)
                .content(message)
                .positiveText(R.string.ok_Big)
                .show();
    }

    /**
     * Loads the delivery restaurant summaries for the address and posts FirstPartLoadedRestaurants,
     * which the restaurant list and the menu wait for.
     */
    @Override
    public void loadFirstStepDeliveryRestaurants(DeliveryAddressServerModel addressServerModel) {
        // The page size comes from Settings.STEP_COUNT_LOAD_RESTAURANT. Delivery and pickup share
        // one listener type, so the posted event does not say which list was loaded.
        mSpiceManager.execute(new DeliveryRestaurantSummariesRequest(addressServerModel, Settings.STEP_COUNT_LOAD_RESTAURANT, false), new FirstPartRestaurantsListener());
    }

    @Override
    public void loadFirstStepPickupRestaurants(DeliveryAddressServerModel addressServerModel) {
        // The pickup request reads only the coordinates. buildCurrentPlaceAddress always sets
        // them, so addresses from there are never missing coordinates.
        mSpiceManager.execute(new PickupRestaurantSummariesRequest(addressServerModel.getCoordinates().getLatitude(),
                addressServerModel.getCoordinates().getLongitude(), Settings.STEP_COUNT_LOAD_RESTAURANT, false), new FirstPartRestaurantsListener());
    }

    /**
     * Exactly one FirstPartLoadedRestaurants is posted per request, whether it succeeds or fails.
     */
    public class FirstPartRestaurantsListener implements RequestListener<RestaurantSummariesResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // On failure subscribers still get an event, with an empty id list and FAIL status.
            EventBus.getDefault().post(new FirstPartLoadedRestaurants(new ArrayList<Long>(), FirstPartLoadedRestaurants.Status.FAIL));
        }

        @Override
        public void onRequestSuccess(RestaurantSummariesResponse response) {
            // The ids posted are those returned by response.getLocalIds.
            EventBus.getDefault().post(new FirstPartLoadedRestaurants(response.getLocalIds(), FirstPartLoadedRestaurants.Status.SUCCESS));
        }
    }

    /**
     * Nothing is loaded until the favorites service has connected.
     */
    @Override
    public void loadFavorites() {
        // Calls made before the service connects are dropped, not queued.
        if (mFavoritesLoadService != null) {
            mFavoritesLoadService.loadFavorites();
        }
    }

    protected void bindServiceFavorites() {
        Intent i = new Intent(this,
                FavoritesLoadService.class);

        mServiceFavoritesConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to FavoritesLoadService.MenuBinder, which works only when the
                // service runs in the same process.
                mFavoritesLoadService = ((FavoritesLoadService.MenuBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Android calls this when the connection is lost, for example when the service's
                // process dies; later loadFavorites calls then do nothing.
                mFavoritesLoadService = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(i, mServiceFavoritesConnection, Context.BIND_AUTO_CREATE);
    }

    protected void unbindServiceFavorites() {
        // This guard covers the case where bindServiceFavorites never ran, such as when onCreate
        // failed before binding.
        if (mServiceFavoritesConnection != null) {
            unbindService(mServiceFavoritesConnection);
        }
    }

    /**
     * The cuisine types are refreshed once the service has connected; the restaurant lists read
     * them from the local table and hear of the refresh through CuisinesWasLoadedEvent.
     */
    protected void bindServiceCuisines() {
        Intent i = new Intent(this, CuisineTypeLoadService.class);

        mServiceCuisinesConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((CuisineTypeLoadService.MenuBinder) service).getService().loadCuisines();
            }

            // No reference to the service is kept, so there is nothing to clear on disconnect.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        bindService(i, mServiceCuisinesConnection, Context.BIND_AUTO_CREATE);
    }

    protected void unbindServiceCuisines() {
        // Same guard as unbindServiceFavorites.
        if (mServiceCuisinesConnection != null) {
            unbindService(mServiceCuisinesConnection);
        }
    }

    /**
     * A card scanned by card.io goes to NewCardFragment as CardFromCameraEvent. Every result is
     * still forwarded to the fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first so fragments still receive every result.
        super.onActivityResult(requestCode, resultCode, data);

        // data is null when the scan is cancelled; the extra check skips results without a scanned
        // card.
        if (requestCode == REQUEST_CODE_SCAN_CARD && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard card = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            EventBus.getDefault().post(new CardFromCameraEvent(card));
        }
    }

    /**
     * Once READ_CONTACTS is granted, the invite screen searches the contacts again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only grantResults[0] is read. A denial, or an empty array from a cancelled request,
        // posts nothing.
        if (requestCode == REQUEST_CODE_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new AllowGetContactsEvent());
            }
        } else {
            // Other request codes go to the superclass so fragments that requested them are not
            // cut off.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @EventBusReceiver
    public void onEventMainThread(GCMMessageEvent event) {
        // Push messages that arrive while the activity is running use the same dialog as the
        // pushMessage extra.
        showMessage(event.getmMessageFromServer());
    }

    @EventBusReceiver
    public void onEventMainThread(CallPhoneEvent event) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
        // number is appended as given.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + event.getNumber())));
    }

    /**
     * The session was refused: the local login data is cleared, the logout request resets what
     * depends on the user, and the map opens. Only the first of several refused requests acts.
     */
    @EventBusReceiver
    public void onEventMainThread(RequestUnauthorizeErrorEvent event) {
        if (!Settings.getInstance().getCookie().isEmpty()) {
            ProfileFragment.clearAllLoginData();
            // The listener is null, so the logout response and any failure are ignored.
            mSpiceManager.execute(new LogoutRequest(getApplicationContext()), null);
            // null arguments open the map without a delivery list or the opening animation.
            openRootFragment(MapFragment.class, null);
        }
    }

    @EventBusReceiver
    public void onEventMainThread(TimeToGoToMapScreenEvent event) {
        // The map replaces the whole back stack as the new root.
        openRootFragment(MapFragment.class, null);
    }

    @EventBusReceiver
    public void onEventMainThread(ClearBasketEvent event) {
        // The basket is emptied before the update event is posted, so screens that react to the
        // event read an empty basket.
        Basket.getInstance().clearBasket();
        EventBus.getDefault().post(new UpdateScreensAfterClearingBasket());
    }
}
