/*
 * Shows a Google map whose centre picks the place for delivery or pickup. Each settled camera
 * position is reverse geocoded through a separate geocoding SpiceManager, and the result fills the
 * address label and sets whether the point is outside the delivery zone. Saved delivery addresses
 * come from the server once a GPS fix exists, or as JSON in the arguments, and are drawn as
 * markers. One of them becomes current through a marker tap, auto-select near the camera, or a
 * restored id, and it is dropped again once the camera moves far enough away in screen pixels. The
 * Deliver and Pickup buttons then open restaurant lists, the menu, or address editing, depending
 * on the app config held in Settings.
 */
package ie.welvitec.welvitec_android.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.BuildConfig;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.EditDeliveryAddressEvent;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.LoginEvent;
import ie.welvitec.welvitec_android.event.NewDeliveryAddressEvent;
import ie.welvitec.welvitec_android.event.NotUpdateMapToolBarEvent;
import ie.welvitec.welvitec_android.event.UpdateTitleEvent;
import ie.welvitec.welvitec_android.fragment.deliveryAdresses.CreateNewDeliveryAdressFragment;
import ie.welvitec.welvitec_android.fragment.deliveryAdresses.DeliveryAddressFragment;
import ie.welvitec.welvitec_android.fragment.deliveryAdresses.EditExistingDeliveryAddressFragment;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.DeliveryRestaurantsFragment;
import ie.welvitec.welvitec_android.fragment.restaurans.PickupRestaurantsFragment;
import ie.welvitec.welvitec_android.misc.DeliveryAddressUtils;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.AppConfigServerModel;
import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.DataDeliveryServerModel;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.request.network.AddDeliveryLocationRequest;
import ie.welvitec.welvitec_android.service.request.network.GetAddressRequest;
import ie.welvitec.welvitec_android.service.request.network.GetDeliveryLocationsRequest;
import ie.welvitec.welvitec_android.service.rest.GeoCodingSpiceService;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.DecreaseTextSize;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.util.PreferencesUtils;
import ie.welvitec.welvitec_android.view.TouchWrapperView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapFragment extends BaseDrawerMenuFragment implements
                                                        OnMapReadyCallback {
    /**
     * Radius in metres for autoSelectPosition, because Location.distanceTo measures metres: with
     * 100, a saved address 80 m from the camera centre is selected and one 120 m away is not.
     */
    protected static final float DEFAULT_ACCURACY = 100.0f;

    /**
     * Map's view
     */
    @Bind(R.id.mapTouchWrapper) TouchWrapperView mMapTouchWrapper;
    @Bind(R.id.labelLayout) View mLabelLayout;
    @Bind(R.id.labelShadowImageView) View mLabelShadow;

    @Bind(R.id.addressTextView) TextView mAddressTextView;
    @Bind(R.id.deliverHereButton) Button mDeliveryHereButton;
    @Bind(R.id.pickupHereButton) Button mPickupHereButton;
    @Bind(R.id.imgIsSavedDelivery) ImageView mPointIsSavedDeliveryAddress;
    @Bind(R.id.myPosition) ImageView mViewMyPosition;
    @Bind(R.id.logo) View mLogo;
    @Bind(R.id.flags)View mFlags;

    /**
     * Tappable area over the address label; a click runs editAddress, and a touch listener in
     * initActions dims the label while it is pressed.
     */
    @Bind(R.id.emptyViewEditAddress) View emptyView;

    /**
     * Current selected address from MAp
     */
    protected DeliveryAddressServerModel mCurrentExistingDeliveryAddress;
    /**
     * True while a saved delivery address is current. setThisAddressIsCurrent sets it and
     * looseExistingDeliveryPlace clears it; while it is true, geocoding results do not overwrite
     * the label.
     */
    protected boolean mInDeliveryAddress;
    /**
     * Geo coder
     */
    protected Geocoder mGeoCoder;
    /**
     * This key has the same string value as ARG_CURRENT_DELIVERY_ID, so the id written in
     * onSaveInstanceState is the one onCreateView reads back.
     */
    protected static final String ARG_SAVE_INSTANCE_CURRENT_DELIVERY_ID = "currentDeliveryId";
    public static final String ARG_LIST_DELIVERY_ADDRESSES = "listDeliveryAddresses";
    public static final String ARG_ANIMATE_FIRST_OPEN_MAP = "animateMapFirtsOpen";
    public static final String ARG_CURRENT_DELIVERY_ID = "currentDeliveryId";
    /**
     * GEO coding services
     */
    protected SpiceManager mGeoLocationSpiceManager = new SpiceManager(GeoCodingSpiceService.class);
    protected AddressRequestListener mAddressRequestListener = new AddressRequestListener();
    /**
     * Request that is doing now
     */
    protected GetAddressRequest mLastAddressRequest;
    /**
     * Current address
     */
    @Nullable
    protected Address mCurrentAddress;

    /**
     * Google map object
     */
    protected GoogleMap mMap;

    /**
     * Current location position
     */
    protected LatLng mCurrentLocation = new LatLng(0, 0);

    /**
     * Delivery of positions, this translate screen position to pixel in real image and compare with user delivery position
     */
    protected int mResetDistanceInPx;
    /**
     * Id of the current saved address, whose marker is left off the map. 0 means none. It can be
     * set from saved state, from the arguments or from the current address, before the address
     * list is loaded.
     */
    protected int mPreviousCurrentDeliveryId;

    //special counter hat good that user understand which of buttons he cliked last time
    private final int DELIVERY_OPEN = 1;
    private final int PICKUP_OPEN = 2;
    /**
     * previousOpened takes one of these three values to record whether delivery or pickup was
     * opened last; onDeliverHere reloads the delivery restaurants when the last choice was pickup.
     */
    private final int UNKNOWN_OPEN = 3;

    private final CameraChangeListener mCameraChangeListener = new CameraChangeListener();

    /**
     * Recomputed from the app config for each accepted camera position. It changes the Deliver
     * button text, sends onDeliverHere down the add-location path, and blocks address editing.
     */
    private boolean mIsMarkerOutsideDeliveryZone = false;

    /**
     * Plain Euclidean distance, used here both for screen pixels and for raw latitude/longitude
     * degrees; for example (0,0) to (3,4) gives 5.
     */
    private static double getDistance(double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Both outcomes set mAnimateFinished, so from the first geocoding response on, positions
     * outside the app boundary send the camera back instead of being geocoded.
     */
    class AddressRequestListener extends BaseRequestListener<Address> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Handles the failure as address-not-found only when the base class's
            // checkFailAndContinue returns true.
            if (checkFailAndContinue(spiceException)) {
                onAddressNotFound();
                mAnimateFinished = true;
            }
        }

        @Override
        public void onRequestSuccess(Address address) {
            onAddressFound(address);
            mAnimateFinished = true;
        }
    }

    /**
     * Last camera position accepted for geocoding; returnCameraPreviousPosition animates back
     * here.
     */
    protected LatLng mLastLocation = DEFAULT_LOCATION;
    protected int previousOpened = UNKNOWN_OPEN;
    /**
     * Start position for the camera when neither a saved last location nor an in-boundary GPS fix
     * is available.
     */
    public static final LatLng DEFAULT_LOCATION = new LatLng(53.348069, -6.248268);


    /**
     * True only during onAddressFound's call to onAddressNotFound, so that a result with no street
     * sends the camera back instead of clearing mCurrentAddress.
     */
    protected boolean mNeedAutoReturnMap = false;

    /**
     * True between a finger going down and coming up on the map; camera changes during a drag skip
     * geocoding, and the ACTION_UP handler requests it instead.
     */
    protected boolean mDragging = false;

    /**
     * GPS updates move the camera only while this is true. A manual drag or choosing a saved
     * address clears it, and moveToCurrentPosition sets it again.
     */
    protected boolean mChangePositionAutomatically = true;

    /**
     * When true, moveCameraToPosition animates instead of jumping; callers set it around a single
     * call to force the animated path.
     */
    protected boolean mAnimateCameraInFirstOpen = false;

    /**
     * False until the first geocoding response; until then, positions outside the app boundary are
     * still geocoded.
     */
    protected boolean mAnimateFinished = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_map;
    }

    /**
     * Set by moveToCurrentPosition and used once by the next camera change that passes the zoom
     * floor, which then tries autoSelectPosition.
     */
    protected boolean mAutoSelectPlace = false;

    protected List<DeliveryAddressServerModel> mAddresses = new ArrayList<>();
    private Handler mhandlerForAddressRequest;

    /**
     * Guard against opening restaurants or address editing twice; both flags are reset only in
     * onResumeFromBackStack.
     */
    protected boolean mButtonRestaurantsWasClicked = false;
    protected boolean mButtonAdressWasClicked = false;
    /**
     * Registered with LocationSingleton in initActions and removed in onDestroy; each callback
     * refreshes the my-position icon.
     */
    LocationSingleton.FlipLocationListener mConnectGPSListener = new LocationSingleton.FlipLocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            setModeImageAvailableGPS(LocationSingleton.getInstance().isGPSLocationExist());

            // Developer builds never follow GPS; other builds follow it only while
            // mChangePositionAutomatically is set and the fix lies inside the app boundary.
            if (mChangePositionAutomatically && !BuildConfig.IS_DEVELOPER_BUILD) {
                LatLng p = new LatLng(location.getLatitude(), location.getLongitude());
                if (Settings.IsWithinAppBoundary(p)) {
                    moveCameraToPosition(p);
                }
            }

            // reloadAddresses does nothing without a GPS fix, so the first location update
            // triggers the load while the list is still empty.
            if (mAddresses.size() == 0) {
                reloadAddresses();
            }
        }

        @Override
        public void connectionGPSFailed(LocationSingleton.Error error) {
            setModeImageAvailableGPS(LocationSingleton.getInstance().isGPSLocationExist());
        }

        @Override
        public void connectionGPSResumed() {
            setModeImageAvailableGPS(LocationSingleton.getInstance().isGPSLocationExist());
        }
    };

    @Override
    public void initToolbar(Toolbar toolbar) {
        mNavigationHandler.getLastOpenedFragmentTag();
        // The map toolbar is skipped while the last opened fragment's tag starts with
        // MenuFragment's name.
        if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(MenuFragment.class.getSimpleName())) {

            // A NotUpdateMapToolBarEvent clears this flag, so the next call skips the toolbar
            // setup once; the flag is then set again below.
            if (flagInitToolBarEnabled) {
                super.initToolbar(toolbar);

                mNavigationHandler.setToolbarMode(NavigationHandler.ToolbarMode.OVERLAP);
                mToolbar.setBackgroundResource(android.R.color.transparent);
                mToolbar.getMenu().clear();
                mToolbar.inflateMenu(R.menu.drawer_menu_red);

                SetHamburgerToWhiteLabelColor(getActivity(), mToolbar);


                // A long press on the toolbar opens AdminFragment.
                mToolbar.setLongClickable(true);
                mToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mNavigationHandler.openFragment(AdminFragment.class, true, null);
                        return true;
                    }
                });
            }

            flagInitToolBarEnabled = true;
            updateCollectButtonText();
        }
    }

    /**
     * Tints the icon of the toolbar's menu item with the primary colour, but only when the menu
     * has exactly one item; with zero or several items nothing changes.
     */
    private static void SetHamburgerToWhiteLabelColor(Context context,
                                                     Toolbar toolbar){
        Menu menu= toolbar.getMenu();
        if(menu!=null && menu.size()==1){
            Drawable  itemDrawable = menu.getItem(0).getIcon();
                if(itemDrawable != null){
                    itemDrawable.setColorFilter(
                            ContextCompat.getColor(context, R.color.primary),
                            PorterDuff.Mode.SRC_ATOP
                    );
                }
        }
    }

    /**
     * Picks the collect button title: dine-in and pickup together give the combined text, dine-in
     * alone gives the dine-in text, and anything else, including a missing config, gives the
     * pickup text. Null Booleans count as false.
     */
    private void updateCollectButtonText() {

        AppConfigServerModel config = Settings.getInstance().getAppConfigServerModel();
        if (config == null) {
            Log.e("", "server's config from settings is null");
            mPickupHereButton.setText(getResources().getString(R.string.map_Pickup_Here));
        } else {
            boolean dineInEnabled = (config.getDineInEnabled() == null ? false : config.getDineInEnabled());
            boolean pickUpEnabled = (config.getPickupEnabled() == null ? false : config.getPickupEnabled());

            String title;
            if (dineInEnabled && pickUpEnabled) {
                title = getResources().getString(R.string.map_Pickup_And_DineIn);
            } else if (dineInEnabled && !pickUpEnabled) {
                title = getResources().getString(R.string.map_DineIn);
            } else {
                title = getResources().getString(R.string.map_Pickup_Here);
            }
            mPickupHereButton.setText(title);
        }
    }

    @EventBusReceiver
    public void onEventMainThread(UpdateTitleEvent event) {
        // Rebuilds the title and toolbar only while this map is the last opened fragment.
        if (mNavigationHandler.getLastOpenedFragmentTag().startsWith(MapFragment.class.getSimpleName())) {
            setToolbarTitle();
            initToolbar(mToolbar);
        }
    }

    @EventBusReceiver
    public void onEventMainThread(LoginEvent event) {
        // Only LOG_IN reloads saved addresses; other login events are ignored.
        switch (event.getEvent()) {
            case LOG_IN: {
                reloadAddresses();
                break;
            }
        }
    }

    private boolean flagInitToolBarEnabled = true;
    @EventBusReceiver
    public void onEventMainThread(NotUpdateMapToolBarEvent event) {
        flagInitToolBarEnabled = false;
    }

    /**
     * Init fragment
     *
     * @param inflater           - LayoutInflater
     * @param container          - ViewGroup
     * @param savedInstanceState - Bundle
     * @return View
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Map<String, String> event = new HashMap<>(1);
        event.put("screen_key", "Map Screen");
        WelvitecEventTracker.getInstance().logEvent("Map Screen", event);
        // Restores the selected id. The address list is usually still empty here, so when no match
        // is found the id is kept in mPreviousCurrentDeliveryId for
        // DeliveryLocationRequestListener to resolve once the server list arrives. The default of
        // -1 skips this when no id was saved.
        if (savedInstanceState != null) {
            int currentId = savedInstanceState.getInt(ARG_CURRENT_DELIVERY_ID, -1);
            if (currentId >= 0) {
                mCurrentExistingDeliveryAddress = findAddressById(currentId);
                if (mCurrentExistingDeliveryAddress == null) {
                    mPreviousCurrentDeliveryId = currentId;
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void mapViews(View view) {
        super.mapViews(view);
        // Tints the flags view's background with the primary colour.
        if (mFlags != null && mFlags instanceof View) {
            TintBackgroundColor(getActivity(), mFlags.getBackground(), R.color.primary);
        }
    }

    @Override
    protected void initActions() {
        mGeoCoder = new Geocoder(getActivity(), Locale.ENGLISH);
        // get map async
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later; until then mMap is null, which is why many map paths check it.
        mapFragment.getMapAsync(this);
        mMapTouchWrapper.setWrapperTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Hides the label and buttons while the finger is down and marks a drag in
                    // progress.
                    case MotionEvent.ACTION_DOWN: {
                        mDragging = true;
                        setVisibilityControls(View.GONE);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE: {
                        mDragging = false;
                        // With a saved address current, lifting the finger only shows the controls
                        // again; otherwise it requests geocoding, which runs only if the camera
                        // has settled on mCurrentLocation.
                        if (mInDeliveryAddress && mCurrentExistingDeliveryAddress != null) {
                            setVisibilityControls(View.VISIBLE);
                        } else {
                            requestUpdateAddress();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // While dragging, a current saved address is dropped once the centre moves
                        // mResetDistanceInPx away; without one, any drag stops automatic GPS
                        // following.
                        if (mInDeliveryAddress && mCurrentExistingDeliveryAddress != null && mMap.getCameraPosition().target != null) {
                            Point currentPoint = mMap.getProjection().toScreenLocation(mMap.getCameraPosition().target);
                            Point deliveryPoint = mMap.getProjection().toScreenLocation(new LatLng(mCurrentExistingDeliveryAddress.getCoordinates().getLatitude(), mCurrentExistingDeliveryAddress.getCoordinates().getLongitude()));
                            verifyDistanceBetweenCurrentAndDeliveryLocation(currentPoint.x, currentPoint.y, deliveryPoint.x, deliveryPoint.y);
                        } else {
                            mChangePositionAutomatically = false;
                        }
                        break;
                    }
                }
                return false;
            }
        });

        // getDimension returns pixels for the current screen density, matching the screen points
        // compared against it.
        mResetDistanceInPx = (int) getResources().getDimension(R.dimen.max_Distance_Current_And_Delivery_Adress);

        LocationSingleton.getInstance().addLocationListener(mConnectGPSListener);

        // Only the available state is set here; the unavailable state comes from the GPS listener,
        // moveToCurrentPosition and onResumeFromBackStack.
        if (LocationSingleton.getInstance().isGPSLocationExist()) {
            setModeImageAvailableGPS(true);
        }

        setVisibilityViewIsSavedAddress(View.INVISIBLE);

        if (getArguments() != null && !getArguments().isEmpty()) {
            mAnimateCameraInFirstOpen = getArguments().getBoolean(ARG_ANIMATE_FIRST_OPEN_MAP, false);
            if ((getArguments().getString(ARG_LIST_DELIVERY_ADDRESSES) != null) && (!getArguments().getString(ARG_LIST_DELIVERY_ADDRESSES).isEmpty())) {
                Type listType = new TypeToken<List<DeliveryAddressServerModel>>() {
                }.getType();
                // A TypeToken gives Gson the generic List type, so the argument JSON becomes
                // DeliveryAddressServerModel items; with no list in the arguments, the addresses
                // are loaded from the server.
                mAddresses.addAll(new Gson().<List<DeliveryAddressServerModel>>fromJson(getArguments().getString(ARG_LIST_DELIVERY_ADDRESSES), listType));
            } else {
                reloadAddresses();
            }

            // A default of 0 means no saved address is to be selected.
            mPreviousCurrentDeliveryId = getArguments().getInt(ARG_CURRENT_DELIVERY_ID, 0);

            // Clearing the arguments makes any later initActions call take the reloadAddresses
            // branch instead of applying the same arguments again.
            getArguments().clear();

        } else {
            reloadAddresses();
        }

        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_translate_top);
        mLogo.startAnimation(animation);

        redrawByConfig();

        // Dims the address label to half opacity while pressed. Returning false lets the view
        // still handle the touch, so the emptyView click bound in MapFragment$$ViewBinder fires.
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        mAddressTextView.setAlpha(0.5f);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE: {
                        mAddressTextView.setAlpha(1.0f);
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Without a config both buttons stay visible; with one, a null or false flag hides the
     * matching button.
     */
    private void redrawByConfig() {
        AppConfigServerModel appConfig = Settings.getInstance().getAppConfigServerModel();
        if (appConfig != null) {
            if (appConfig.getPickupEnabled() == null || !appConfig.getPickupEnabled()) {
                mPickupHereButton.setVisibility(View.GONE);
            }
            if (appConfig.getDeliveryEnabled() == null || !appConfig.getDeliveryEnabled()) {
                mDeliveryHereButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the device id and the GPS coordinates to the server. Without a GPS fix nothing is
     * sent; the GPS listener, resume from the back stack and login retry it later.
     */
    public void reloadAddresses() {
        if (LocationSingleton.getInstance().isGPSLocationExist()) {
            mSpiceManager.execute(new GetDeliveryLocationsRequest(Settings.getInstance().getDeviceId(), LocationSingleton.getInstance().getLocation().getLatitude(), LocationSingleton.getInstance().getLocation().getLongitude()), new DeliveryLocationRequestListener());
        }
    }

    private void setExistingDeliveryAddressesOnMap() {
        //the currently selected delivery location gets no marker
        if (mCurrentExistingDeliveryAddress != null) {
            // Takes the current address's id first, so its marker is the one left out below.
            if ((mCurrentExistingDeliveryAddress.getDeliveryLocationId() != null)) {
                mPreviousCurrentDeliveryId = mCurrentExistingDeliveryAddress.getDeliveryLocationId();
            }
        }
        if (mMap != null) {
            // Clearing removes every marker first, so repeated redraws never stack duplicates.
            mMap.clear();

            for (DeliveryAddressServerModel address : mAddresses) {
                // Skips the current address; with an id of 0 or less, every address gets a marker.
                if (mPreviousCurrentDeliveryId > 0 && (mPreviousCurrentDeliveryId == address.getDeliveryLocationId())) {
                } else {
                    // The snippet carries the id as text for the marker click listener to parse
                    // back. The anchor (0.5, 1.0) puts the bottom centre of the icon on the
                    // coordinate.
                    mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(address.getCoordinates().getLatitude(), address.getCoordinates().getLongitude()))
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker))
                            .anchor(0.5f, 1.0f)
                            .snippet("" + address.getDeliveryLocationId()));
                }
            }
        }
    }

    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
        animateLogo();
        reloadAddresses();
        mButtonRestaurantsWasClicked = false;
        mButtonAdressWasClicked = false;
        setModeImageAvailableGPS(LocationSingleton.getInstance().isGPSLocationExist());
    }

    private void animateLogo() {
        Animation animationTranslate = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_translate_top);
        mLogo.startAnimation(animationTranslate);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only an address that has a server id.
        if (mCurrentExistingDeliveryAddress != null && mCurrentExistingDeliveryAddress.getDeliveryLocationId() != null) {
            outState.putInt(ARG_SAVE_INSTANCE_CURRENT_DELIVERY_ID, mCurrentExistingDeliveryAddress.getDeliveryLocationId());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Here we verify delivery place
     * if this place is close to screen that we have in real coordinates position
     * but if place to far than we need loose place
     *
     * @param xSource          current center of map x position
     * @param ySource          current center of map y position
     * @param xDestination     delivery place center x position
     * @param yDestinaltion    delivery place center y destination
     */

    private void verifyDistanceBetweenCurrentAndDeliveryLocation(int xSource, int ySource, int xDestination, int yDestinaltion) {
        // For example, with the centre at (100,100) and the address at (130,140), the distance is
        // 50 px; if mResetDistanceInPx is 50 or less, the address is dropped.
        if (getDistance(xSource, ySource, xDestination, yDestinaltion) >= mResetDistanceInPx) {
            looseExistingDeliveryPlace();
        }
    }

    @Override
    protected void startServices() {
        super.startServices();
        // The geocoding manager follows the same start and stop lifecycle as the inherited
        // services.
        mGeoLocationSpiceManager.start(getActivity());
    }

    @Override
    protected void stopServices() {
        mGeoLocationSpiceManager.shouldStop();
        super.stopServices();
    }

    @OnClick(R.id.editDeliveryAddress)
    public void editDeliveryAddress() {
        // Editing is blocked outside the delivery zone and after a first tap. A current saved
        // address opens the edit screen; otherwise a geocoded address opens the create screen;
        // with neither, nothing opens but the guard stays set.
        if (!mIsMarkerOutsideDeliveryZone) {
            if (!mButtonAdressWasClicked) {
                mButtonAdressWasClicked = true;
                if (mCurrentExistingDeliveryAddress != null) {
                    openDeliveryFragment(mCurrentExistingDeliveryAddress, false);
                } else if (mCurrentAddress != null) {
                    openDeliveryFragment(generateCurrentDeliveryAddress(mCurrentAddress), true);
                }
            }
        }
    }

    @OnClick(R.id.emptyViewEditAddress)
    public void editAddress() {
        if (!mIsMarkerOutsideDeliveryZone) {
            editDeliveryAddress();
        }
    }

    @OnClick(R.id.myPosition)
    public void moveToCurrentPosition() {
        LatLng latLng = null;
        if (LocationSingleton.getInstance().isGPSLocationExist()) { //Prefer the GPS location, otherwise fall back to the map's own location
            latLng = new LatLng(LocationSingleton.getInstance().getLocation().getLatitude(), LocationSingleton.getInstance().getLocation().getLongitude());
        } else if (mMap != null) {
            Location location = mMap.getMyLocation();
            if (location != null) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }

        // Without any location the my-position button is shown as unavailable. Otherwise the saved
        // selection is dropped, auto-select is armed for the next camera change, the camera zooms
        // to the position and GPS following resumes.
        if (latLng == null) {
            setModeImageAvailableGPS(false);
        } else {
            looseExistingDeliveryPlace();
            mAutoSelectPlace = true;
            zoomInToPosition(latLng);
            mChangePositionAutomatically = true;
        }
    }

    /**
     * Selects the first saved address within accuracy metres of location, then stops. If that
     * address is flagged to auto-select, it also navigates: to the menu when the config explicitly
     * disables the delivery restaurant list, and to the list otherwise.
     */
    private void autoSelectPosition(Location location, float accuracy) {
        for (final DeliveryAddressServerModel addressServerModel : mAddresses) {
            if (location.distanceTo((addressServerModel.getLocation())) <= accuracy) {
                setThisAddressIsCurrent(addressServerModel);
                setExistingDeliveryAddressesOnMap();
                // Forces the animated path for this one move; animateCamera returns at once and
                // its onFinish does not read the flag, so resetting it straight away is fine.
                mAnimateCameraInFirstOpen = true;
                moveCameraToPosition(
                        addressServerModel.getLatLng()
                );
                mAnimateCameraInFirstOpen = false;

                mNavigationHandler.loadFirstStepDeliveryRestaurants(addressServerModel);
                if (addressServerModel.getAutoSelectThisLocation() != null && addressServerModel.getAutoSelectThisLocation()) {
                    if (Settings.getInstance().getAppConfigServerModel() != null
                          && Settings.getInstance().getAppConfigServerModel().getDisplayDeliveryRestaurantListScreen() != null
                          && Settings.getInstance().getAppConfigServerModel().getDisplayDeliveryRestaurantListScreen() == false) {
                        openMenuRestaurantFragment(addressServerModel);
                    } else {
                        openRestaurantDeliveryFragment(addressServerModel);
                    }
                }
                break;
            }
        }
    }

    @OnClick(R.id.deliverHereButton)
    synchronized public void onDeliverHere(View v) {
        boolean isDisplayRestaurantList = true;
        Map<String, String> event = new HashMap<>(2);
        event.put("category_key", "Maps");
        event.put("action_key", "Delivery Selected");
        WelvitecEventTracker.getInstance().logEvent("Delivery Selected", event);
        if (!mButtonRestaurantsWasClicked) {
            mButtonRestaurantsWasClicked = true;
            // Outside the zone, the address (the current one, else the geocoded one, else the
            // camera centre) has its blank fields filled and is sent to the server;
            // AddAddressRequestListener continues the navigation once the server returns an id.
            if (mIsMarkerOutsideDeliveryZone) { //Outside the delivery zone the location is first added server side
                if (mCurrentExistingDeliveryAddress == null) {
                    mCurrentExistingDeliveryAddress = (mCurrentAddress == null ? generateEmptyDeliveryAddress() : generateCurrentDeliveryAddress(mCurrentAddress));
                }
                mCurrentExistingDeliveryAddress = fixAddressForOutsideDelivery(mCurrentExistingDeliveryAddress);
                mSpiceManager.execute(new AddDeliveryLocationRequest(mCurrentExistingDeliveryAddress), new AddAddressRequestListener());
            } else {
                if (mCurrentExistingDeliveryAddress != null) {
                    // When pickup was opened last, the delivery restaurant data is loaded again
                    // for this address before opening.
                    if (previousOpened == PICKUP_OPEN) {
                        mNavigationHandler.loadFirstStepDeliveryRestaurants(mCurrentExistingDeliveryAddress);
                    }
                    AppConfigServerModel appConfig = Settings.getInstance().getAppConfigServerModel();
                    // Only an explicit false hides the restaurant list and opens the menu; a null
                    // flag or a missing config keeps the list.
                    if (appConfig != null && appConfig.getDisplayDeliveryRestaurantListScreen() != null
                          && appConfig.getDisplayDeliveryRestaurantListScreen() == false) {
                        isDisplayRestaurantList = false;
                    }
                    if (isDisplayRestaurantList) {
                        openRestaurantDeliveryFragment(mCurrentExistingDeliveryAddress);
                    } else {
                        openMenuRestaurantFragment(mCurrentExistingDeliveryAddress);
                    }
                } else {
                    // With no saved address, the create screen opens with the geocoded address, or
                    // with an empty one at the camera centre.
                    openDeliveryFragment(mCurrentAddress == null ? generateEmptyDeliveryAddress() : generateCurrentDeliveryAddress(mCurrentAddress), true);
                }

            }

            // Records delivery as the last choice, both here and in preferences.
            previousOpened = DELIVERY_OPEN;
            PreferencesUtils.saveIsDelivery(getActivity(), true);
        }
    }

    /**
     * Sets "-" on every empty field of the address
     */
    @NonNull
    private DeliveryAddressServerModel fixAddressForOutsideDelivery(@NonNull DeliveryAddressServerModel address) {
        // Changes and returns the same object; TextUtils.isEmpty is true for null and for "", so
        // either becomes "-".
        if(TextUtils.isEmpty(address.getAddressString())) {
            address.setAddressString("-");
        }
        if(TextUtils.isEmpty(address.getBuilding())) {
            address.setBuilding("-");
        }
        if(TextUtils.isEmpty(address.getStreet())) {
            address.setStreet("-");
        }
        if(TextUtils.isEmpty(address.getTown())) {
            address.setTown("-");
        }
        if(TextUtils.isEmpty(address.getPostCode())) {
            address.setPostCode("-");
        }
        if(TextUtils.isEmpty(address.getFullAddressJson())) {
            address.setFullAddressJson("-");
        }
        if(TextUtils.isEmpty(address.getDeliveryInstructions())) {
            address.setDeliveryInstructions("-");
        }
        return address;
    }

    @OnClick(R.id.pickupHereButton)
    public void onPickupHere() {
        Map<String, String> event = new HashMap<>(1);
        event.put("category_key", "Maps");
        event.put("action_key", "Collection Selected");
        WelvitecEventTracker.getInstance().logEvent("Collection Selected", event);

        if (!mButtonRestaurantsWasClicked) {
            mButtonRestaurantsWasClicked = true;
            // Pickup uses the geocoded address, or an empty one at the camera centre. It is stored
            // in Settings and the same explicit-false rule, read from the pickup flag, chooses
            // between menu and list.
            DeliveryAddressServerModel address = mCurrentAddress == null ? generateEmptyDeliveryAddress() : generateCurrentDeliveryAddress(mCurrentAddress);

            mNavigationHandler.loadFirstStepPickupRestaurants(address);
            Settings.getInstance().setCurrentAddress(address);
            if (Settings.getInstance().getAppConfigServerModel() != null
                  && Settings.getInstance().getAppConfigServerModel().getDisplayPickupRestaurantListScreen() != null
                  && Settings.getInstance().getAppConfigServerModel().getDisplayPickupRestaurantListScreen() == false) {
                openMenuRestaurantFragment(address);
            } else {
                openRestaurantPickupFragment(address);
            }
            previousOpened = PICKUP_OPEN;
            PreferencesUtils.saveIsDelivery(getActivity(), false);
        }

    }


    @EventBusReceiver
    public void onEventMainThread(NewDeliveryAddressEvent event) {

    }

    @EventBusReceiver
    public void onEventMainThread(EditDeliveryAddressEvent event) {
        // Replaces the saved address with the same id and redraws the markers, then makes the
        // edited address current even when no id matched.
        for (int i = 0; i < mAddresses.size(); i++) {
            if (mAddresses.get(i).getDeliveryLocationId().equals(event.getNewAddress().getDeliveryLocationId())) {
                mAddresses.set(i, event.getNewAddress());
                setExistingDeliveryAddressesOnMap();
                break;
            }
        }
        setThisAddressIsCurrent(event.getNewAddress());
    }

    /**
     * Makes the address current and labels it as "building street", for example building "5" and
     * street "High Street" give "5 High Street"; if either is null, the unknown-place text is
     * shown.
     */
    public void setThisAddressIsCurrent(DeliveryAddressServerModel addressServerModel) {
        mInDeliveryAddress = true;
        mCurrentExistingDeliveryAddress = addressServerModel;
        String house = mCurrentExistingDeliveryAddress.getBuilding();
        String street = mCurrentExistingDeliveryAddress.getStreet();
        if ((street != null) && (house != null)) {
            setAddressToTextView(house + " " + street);
        } else {
            setAddressToTextView(getString(R.string.map_Place_Unknown));
        }

        // Cancels the running lookup for an earlier camera position, since the label now belongs
        // to the saved address.
        if (mLastAddressRequest != null && !mLastAddressRequest.isCancelled()) {
            mLastAddressRequest.cancel();
        }
        setVisibilityControls(View.VISIBLE);
        setVisibilityViewIsSavedAddress(View.VISIBLE);
        // Stops GPS updates from moving the camera away from the chosen address.
        mChangePositionAutomatically = false;

        Settings.getInstance().setCurrentAddress(addressServerModel);
    }

    private void looseExistingDeliveryPlace() {
        mInDeliveryAddress = false;
        mCurrentExistingDeliveryAddress = null;
        // Resetting the id to 0 lets the redraw add back the marker that was hidden for this
        // address.
        mPreviousCurrentDeliveryId = 0;
        setVisibilityViewIsSavedAddress(View.INVISIBLE);
        setExistingDeliveryAddressesOnMap();

        Settings.getInstance().setCurrentAddress(null);
    }

    /**
     * Every caller passes mCurrentAddress, so the coordinates and the street, building and town
     * fields all come from the same geocoded Address.
     */
    public DeliveryAddressServerModel generateCurrentDeliveryAddress(Address address) {
        DeliveryAddressServerModel newDeliveryAddress = new DeliveryAddressServerModel();
        CoordinatesServerModel location = new CoordinatesServerModel();
        location.setLatitude(address.getLatitude());
        location.setLongitude(address.getLongitude());
        newDeliveryAddress.setStreet(mCurrentAddress.getThoroughfare());
        newDeliveryAddress.setBuilding(mCurrentAddress.getSubThoroughfare());
        newDeliveryAddress.setTown(mCurrentAddress.getSubAdminArea());
        newDeliveryAddress.setCoordinates(location);

        return newDeliveryAddress;
    }

    /**
     * Reverse of generateCurrentDeliveryAddress: returns null for a null model, otherwise an
     * English-locale Address with street, building, town and coordinates copied over.
     */
    protected Address generateAddressFromDeliveryModel(DeliveryAddressServerModel serverModel) {
        if ((serverModel == null)) {
            return null;
        } else {
            Address address = new Address(Locale.ENGLISH);
            address.setThoroughfare(serverModel.getStreet());
            address.setSubThoroughfare(serverModel.getBuilding());
            address.setSubAdminArea(serverModel.getTown());
            address.setLatitude(serverModel.getCoordinates().getLatitude());
            address.setLongitude(serverModel.getCoordinates().getLongitude());
            return address;
        }
    }

    /**
     * Empty-text address at the camera centre, or at DEFAULT_LOCATION when the map or its target
     * is not available yet.
     */
    private DeliveryAddressServerModel generateEmptyDeliveryAddress() {
        DeliveryAddressServerModel newDeliveryAddress = new DeliveryAddressServerModel();
        CoordinatesServerModel location = new CoordinatesServerModel();
        location.setLatitude(DEFAULT_LOCATION.latitude);
        location.setLongitude(DEFAULT_LOCATION.longitude);
        if (mMap != null && mMap.getCameraPosition() != null && mMap.getCameraPosition().target != null) {
            location.setLatitude(mMap.getCameraPosition().target.latitude);
            location.setLongitude(mMap.getCameraPosition().target.longitude);
        }
        newDeliveryAddress.setStreet("");
        newDeliveryAddress.setBuilding("");
        newDeliveryAddress.setTown("");
        newDeliveryAddress.setCoordinates(location);

        return newDeliveryAddress;
    }

    /**
     * Passes the address as JSON under "deliveryAddress"; isCreateNew picks the create screen over
     * the edit screen, and delivery is recorded as the last choice.
     */
    private void openDeliveryFragment(DeliveryAddressServerModel address, boolean isCreateNew) {
        Bundle args = new Bundle();

        if (address != null) {
            args.putString("deliveryAddress", new Gson().toJson(address));
        }

        Class<? extends DeliveryAddressFragment> fragmentClass = isCreateNew ? CreateNewDeliveryAdressFragment.class : EditExistingDeliveryAddressFragment.class;
        mNavigationHandler.openFragment(fragmentClass, true, args);
        previousOpened = DELIVERY_OPEN;
        PreferencesUtils.saveIsDelivery(getActivity(), true);
    }

    private void openRestaurantDeliveryFragment(DeliveryAddressServerModel address) {
        Bundle args = new Bundle();

        args.putString("deliveryAddress", new Gson().toJson(address));
        mNavigationHandler.openFragment(DeliveryRestaurantsFragment.class, true, args);
    }

    private void openMenuRestaurantFragment(DeliveryAddressServerModel address) {
        Bundle args = new Bundle();
        // The menu screen receives the address as JSON under "address", not "deliveryAddress",
        // together with the order type from DeliveryAddressUtils.guessOrderType.
        int restaurantType = DeliveryAddressUtils.guessOrderType(address);
        args.putInt("restaurantType", restaurantType);
        args.putString("address", new Gson().toJson(address));
        mNavigationHandler.openFragment(MenuFragment.class, true, args);
    }


    private void openRestaurantPickupFragment(DeliveryAddressServerModel address) {
        Bundle args = new Bundle();
        args.putString("deliveryAddress", new Gson().toJson(address));
        mNavigationHandler.openFragment(PickupRestaurantsFragment.class, true, args);
    }


    /**
     * Only starts animations on the label, shadow and buttons and never changes their visibility
     * property. Values other than VISIBLE or GONE, such as INVISIBLE, do nothing.
     */
    protected void setVisibilityControls(int visibility) {
        Animation animation = null;
        switch (visibility) {
            case View.VISIBLE: {
                animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_visible);
                break;
            }
            case View.GONE: {
                animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_gone);
                break;
            }

        }

        if (animation != null) {
            if (mLabelShadow != null) {
                mLabelShadow.startAnimation(animation);
            }

            if (mLabelLayout != null) {
                mLabelLayout.startAnimation(animation);
            }

            if (mDeliveryHereButton != null) {
                mDeliveryHereButton.startAnimation(animation);
            }

            if (mPickupHereButton != null) {
                mPickupHereButton.startAnimation(animation);
            }
        }
    }

    protected void setVisibilityViewIsSavedAddress(int visibility) {
        mPointIsSavedDeliveryAddress.setVisibility(visibility);
    }

    /**
     * Switches the my-position icon and enables the view only while a location source is
     * available.
     */
    private void setModeImageAvailableGPS(boolean modeGPSAvailable) {
        if (modeGPSAvailable) {
            mViewMyPosition.setImageResource(R.drawable.selector_my_position);
        } else {
            mViewMyPosition.setImageResource(R.drawable.ic_my_position_empty);
        }
        mViewMyPosition.setEnabled(modeGPSAvailable);
    }

    /**
     * Animates to the fixed Settings.USER_ZOOM_MAP level, whereas moveCameraToPosition keeps the
     * last stored zoom.
     */
    private void zoomInToPosition(LatLng latLng) {
        if ((latLng != null)) {

            setVisibilityControls(View.GONE);

            CameraPosition cameraPosition =
                    new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(Settings.USER_ZOOM_MAP)
                            .build();

            if (mMap != null) {
                mMap.animateCamera(
                        CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * Hides the controls and moves to latLng at the stored zoom, animated when
     * mAnimateCameraInFirstOpen is set and instant otherwise. The resulting camera change brings
     * the controls back through geocoding.
     */
    private void moveCameraToPosition(LatLng latLng) {
        if ((latLng != null)) {
            Log.d("Map_BUG", "Animate START MOVE");
            setVisibilityControls(View.GONE);
            if (mMap != null) {
                if (mAnimateCameraInFirstOpen) {
                    // After the animated move, if GPS following is on, no saved address is current
                    // and the fix lies inside the app boundary, the camera then zooms to the GPS
                    // position.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, Settings.getInstance().getmCurrentZoomMap()), new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            LocationSingleton location = LocationSingleton.getInstance();
                            if (location.isGPSLocationExist() && mChangePositionAutomatically && !mInDeliveryAddress) {
                                if (Settings.IsWithinAppBoundary(LocationSingleton.getInstance().getLocationInLatLng())) {
                                    zoomInToPosition(location.getLocationInLatLng());
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    CameraPosition cameraPosition =
                            new CameraPosition.Builder().zoom(Settings.getInstance().getmCurrentZoomMap())
                                    .target(latLng).build();
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }


            }

        }
    }

    /**
     * Runs on every camera move. It keeps the zoom and the last location in Settings, drops a
     * saved address that has moved off centre, keeps a minimum zoom, and starts geocoding and
     * auto-select.
     */
    public class CameraChangeListener implements GoogleMap.OnCameraChangeListener {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            Log.d("Map_BUG", "CAMERA CHANGE");
            // The stored zoom is what moveCameraToPosition reuses for later moves.
            Settings.getInstance().setCurrentZoomMap(cameraPosition.zoom);
            if (mInDeliveryAddress && mCurrentExistingDeliveryAddress != null && mMap.getCameraPosition().target != null) {
                Point currentPoint = mMap.getProjection().toScreenLocation(mMap.getCameraPosition().target);
                Point deliveryPoint =
                        mMap.getProjection().toScreenLocation(new LatLng(mCurrentExistingDeliveryAddress.getCoordinates().getLatitude(),
                                mCurrentExistingDeliveryAddress.getCoordinates().getLongitude()));
                verifyDistanceBetweenCurrentAndDeliveryLocation(currentPoint.x, currentPoint.y, deliveryPoint.x, deliveryPoint.y);
            }

            if (mhandlerForAddressRequest != null) {
                mhandlerForAddressRequest.removeCallbacksAndMessages(null);
                mhandlerForAddressRequest = null;
            }

            // Minimum zoom of 9 once a location has been recorded: a change at zoom 7.5 animates
            // to 9, and that animation fires another change at 9 that takes the else branch.
            if (cameraPosition.zoom < 9.0f && mCurrentLocation.latitude != 0 && mCurrentLocation.longitude != 0) {
                mMap.animateCamera(CameraUpdateFactory.zoomTo(9.0f));
                Log.d("Map_BUG", "CAMERA CHANGE -- zoom max -- real zoom =" + cameraPosition.zoom);
            } else {
                mCurrentLocation = mMap.getCameraPosition().target;
                Settings.getInstance().setLastLocation(mCurrentLocation);

                // Geocodes only when no finger is down and no saved address is current; after a
                // drag, the ACTION_UP handler requests it instead.
                if (!mDragging) {
                    if (!mInDeliveryAddress) {
                        requestUpdateAddress();
                    }
                }

                // Tries auto-select once, then clears the flag whether or not an address matched.
                if (mAutoSelectPlace) {
                    float accurancy = DEFAULT_ACCURACY;
                    Location location = new Location("");
                    location.setLongitude(mCurrentLocation.longitude);
                    location.setLatitude(mCurrentLocation.latitude);
                    autoSelectPosition(location, accurancy);
                }
                mAutoSelectPlace = false;
            }
        }
    }

    protected void requestUpdateAddress() {
        // Geocodes only when the camera target exactly equals mCurrentLocation, the position the
        // camera listener last recorded.
        if ((mMap != null) && (mMap.getCameraPosition() != null) && (mCurrentLocation.equals(mMap.getCameraPosition().target))) {
            updateAddressFromPosition(mCurrentLocation);
        }
    }

    protected void updateAddressFromPosition(LatLng latLng) {
        // Cancels the previous lookup so only the latest position can update the label.
        if (mLastAddressRequest != null && !mLastAddressRequest.isCancelled()) {
            mLastAddressRequest.cancel();
        }

        // After the first geocoding response, a position outside the app boundary sends the camera
        // back to mLastLocation and is not geocoded.
        if (!Settings.IsWithinAppBoundary(latLng) && mAnimateFinished) {
            returnCameraPreviousPosition();
        } else {
            AppConfigServerModel appConfig = Settings.getInstance().getAppConfigServerModel();
            // With no config, the point counts as inside the delivery zone.
            mIsMarkerOutsideDeliveryZone = appConfig != null && appConfig.isOutsideDeliveryZone(latLng);

            onMarkerPositionChanged();

            // mLastLocation moves only for accepted positions, so returnCameraPreviousPosition
            // always goes back to one that was geocoded.
            mLastLocation = mMap.getCameraPosition().target;
            mLastAddressRequest = new GetAddressRequest(latLng);
            mGeoLocationSpiceManager.execute(mLastAddressRequest, mAddressRequestListener);
        }
    }


    private void onMarkerPositionChanged(){
        mDeliveryHereButton.setText(mIsMarkerOutsideDeliveryZone
                ? R.string.map_Deliver_Here_Cannot
                : R.string.map_Deliver_Here);
    }


    protected void onAddressFound(Address address) {
        // A result without a street counts as not found, but with auto-return on, so the camera
        // goes back instead of the current address being cleared.
        if (address.getThoroughfare() == null) {
            mNeedAutoReturnMap = true;
            onAddressNotFound();
            mNeedAutoReturnMap = false;
        } else {
            mCurrentAddress = address;
            updateAddressDescription(address);
        }
    }

    protected void returnCameraPreviousPosition() {
        LatLng mapLocation = mMap.getCameraPosition().target;
        // The threshold is in degrees: if both coordinates differ by 0.0000005, the distance is
        // about 0.0000007, below 0.000001, so no animation starts.
        if (!(getDistance(mLastLocation.latitude, mLastLocation.longitude, mapLocation.latitude, mapLocation.longitude) < 0.000001)) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(mLastLocation));
        }
    }

    /**
     * Shows the unknown-place text; normally this forgets the geocoded address, but during
     * auto-return the previous address is kept and the camera is moved back.
     */
    protected void onAddressNotFound() {
        updateAddressDescription(null);
        if (!mNeedAutoReturnMap) {
            mCurrentAddress = null;
        } else {
            returnCameraPreviousPosition();
        }
    }

    /**
     * Always shows the controls, but changes the label only when no saved address is current. A
     * null building gives a leading space, as in " Main Street".
     */
    protected void updateAddressDescription(Address address) {
        setVisibilityControls(View.VISIBLE);
        if (!mInDeliveryAddress) {
            if (address == null) {
                mAddressTextView.setText(R.string.map_Place_Unknown);
            } else {
                String displayAddress = (address.getSubThoroughfare() == null ? "" : address.getSubThoroughfare()) + " " + address.getThoroughfare();

                setAddressToTextView(displayAddress);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setRotateGesturesEnabled(false);

                // The map's own location layer is enabled only with fine location permission; its
                // built-in button is turned off because the myPosition view takes its place.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                }


            mMap.getUiSettings().setMyLocationButtonEnabled(false);



        // The first saved address flagged for auto-select becomes current before the camera is
        // placed.
        if (mAddresses != null && mAddresses.size() != 0) {
            for (DeliveryAddressServerModel address : mAddresses) {
                if (Boolean.TRUE.equals(address.getAutoSelectThisLocation())) {
                    mCurrentExistingDeliveryAddress = address;
                    break;
                }
            }
        }

            // The listener is set before the first camera move, so the initial position is
            // recorded and geocoded.
            mMap.setOnCameraChangeListener(mCameraChangeListener);
            if (mCurrentExistingDeliveryAddress != null) {
                mCurrentAddress = generateAddressFromDeliveryModel(mCurrentExistingDeliveryAddress);
                moveCameraToPosition(new LatLng(mCurrentExistingDeliveryAddress.getCoordinates().getLatitude(), mCurrentExistingDeliveryAddress.getCoordinates().getLongitude()));
                setThisAddressIsCurrent(mCurrentExistingDeliveryAddress);
                setVisibilityControls(View.VISIBLE);
            } else {
                // Start position order: a GPS fix inside the boundary, else the saved last
                // location, else DEFAULT_LOCATION.
                LatLng startPosition = DEFAULT_LOCATION;
                Settings settings = Settings.getInstance();
                LatLng lastLocation = settings.getLastLocation();
                if(lastLocation != null) {
                    startPosition = lastLocation;
                }

                LocationSingleton loc = LocationSingleton.getInstance();
                if(loc.isGPSLocationExist()) {
                    LatLng userPosition = loc.getLocationInLatLng();
                    if(settings.isWithinAppBoundary(userPosition)) {
                        startPosition = userPosition;
                    }
                }

                moveCameraToPosition(startPosition);
            }

            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    String str = marker.getSnippet();
                    // The snippet holds the id written by setExistingDeliveryAddressesOnMap as
                    // text.
                    DeliveryAddressServerModel address = findAddressById(Integer.parseInt(str));
                    if (address != null) {
                        setThisAddressIsCurrent(address);
                    }

                    mNavigationHandler.loadFirstStepDeliveryRestaurants(address);

                    previousOpened = DELIVERY_OPEN;
                    PreferencesUtils.saveIsDelivery(getActivity(), true);
                    setExistingDeliveryAddressesOnMap();
                    // Returning false keeps the map's default marker handling, which centres the
                    // camera on the marker and fires a camera change.
                    return false;
                }
            });

            // Draws the saved addresses already known, from the arguments or an earlier server
            // response.
            setExistingDeliveryAddressesOnMap();

    }

    public class DeliveryLocationRequestListener extends BaseRequestListener<ResponseServerModel<DataDeliveryServerModel>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (checkFailAndContinue(spiceException)) {

            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<DataDeliveryServerModel> response) {
            // Only a successful response with data replaces the list; failures keep the current
            // markers.
            if (response.isSuccess() && (response.getData() != null)) {
                mAddresses.clear();
                mAddresses.addAll(response.getData().getDeliveryLocations());
                if (mCurrentExistingDeliveryAddress != null) {
                    if ((mCurrentExistingDeliveryAddress.getDeliveryLocationId() != null)) {
                        mPreviousCurrentDeliveryId = mCurrentExistingDeliveryAddress.getDeliveryLocationId();
                    }
                }
                // Restores the selection by id, covering both a restored id and the current
                // address, with an animated move, restaurant preload and the geocoded address
                // rebuilt from the model.
                if (mPreviousCurrentDeliveryId > 0) {
                    DeliveryAddressServerModel model = findAddressById(mPreviousCurrentDeliveryId);
                    if (model != null) {
                        mCurrentExistingDeliveryAddress = model;
                        mAnimateCameraInFirstOpen = true;
                        moveCameraToPosition(mCurrentExistingDeliveryAddress.getLatLng());
                        mAnimateCameraInFirstOpen = false;
                        setThisAddressIsCurrent(mCurrentExistingDeliveryAddress);
                        mNavigationHandler.loadFirstStepDeliveryRestaurants(mCurrentExistingDeliveryAddress);
                        setVisibilityControls(View.VISIBLE);
                        mCurrentAddress = generateAddressFromDeliveryModel(mCurrentExistingDeliveryAddress);
                    }
                }

                // Redraws after the selection is settled, so the current address's marker is left
                // out.
                setExistingDeliveryAddressesOnMap();
            }
        }
    }

    /**
     * Ellipsizing is turned off while DecreaseTextSize works on the view with the max, min and
     * step dimensions, then middle truncation is restored before the text is set.
     */
    public void setAddressToTextView(String text){
        mAddressTextView.setEllipsize(null);
        DecreaseTextSize.decreaseTextSize(getActivity().getResources().getDimension(R.dimen.max_Address_Height),
                getActivity().getResources().getDimension(R.dimen.min_Address_Height),
                getActivity().getResources().getDimension(R.dimen.step_Address_Height),
                mAddressTextView,
                text);
        mAddressTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mAddressTextView.setText(text);
    }

    /**
     * Linear search returning the first address whose id equals id, or null when the list has
     * none.
     */
    public DeliveryAddressServerModel findAddressById(Integer id) {
        for (DeliveryAddressServerModel addressServerModel : mAddresses) {
            if (addressServerModel.getDeliveryLocationId().equals(id)) {
                return addressServerModel;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the GPS listener registered in initActions, so location updates stop reaching
        // this fragment.
        LocationSingleton.getInstance().deleteListener(mConnectGPSListener);
    }

    /**
     * After the server adds an outside-zone address, the returned id is stored on it, a
     * NewDeliveryAddressEvent is posted, the address is saved in Settings and its restaurants are
     * preloaded; navigation then follows the same explicit-false rule as onDeliverHere.
     */
    public class AddAddressRequestListener extends BaseRequestListener<ResponseServerModel<Integer>> {

        @Override
        public void onRequestSuccess(ResponseServerModel<Integer> deliveryLocation) {
            boolean isDisplayRestaurantList = true;
            if (deliveryLocation.isSuccess()) {
                mCurrentExistingDeliveryAddress.setDeliveryLocationId(deliveryLocation.getData());

                EventBus.getDefault().post(new NewDeliveryAddressEvent(mCurrentExistingDeliveryAddress));
                Settings.getInstance().setCurrentAddress(mCurrentExistingDeliveryAddress);
                mNavigationHandler.loadFirstStepDeliveryRestaurants(mCurrentExistingDeliveryAddress);

                AppConfigServerModel appConfig = Settings.getInstance().getAppConfigServerModel();
                if (appConfig != null && appConfig.getDisplayDeliveryRestaurantListScreen() != null
                      && appConfig.getDisplayDeliveryRestaurantListScreen() == false) {
                    isDisplayRestaurantList = false;
                }
                if (isDisplayRestaurantList) {
                    openRestaurantDeliveryFragment(mCurrentExistingDeliveryAddress);
                } else {
                    openMenuRestaurantFragment(mCurrentExistingDeliveryAddress);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (checkFailAndContinue(spiceException)) {

            }
        }
    }
}
