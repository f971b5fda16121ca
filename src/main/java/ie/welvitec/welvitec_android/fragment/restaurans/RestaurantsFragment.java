/*
 * Shows the list of restaurants for a delivery address or for pickup, with an optional cuisine
 * filter, and lets the user open a restaurant's menu or repeat a previous order. The refreshes
 * triggered by resume, event-bus events, search text, a cuisine change or the research alarm each
 * go through buildSearchRequest. It cancels the pending search so that only the newest
 * SearchRestaurantsListener result reaches onSearchResult. onSearchResult filters, deduplicates
 * and sorts the results into the adapter, and it may open one flagged restaurant straight away.
 * Menus are reloaded when a restaurant's server menu version is newer than the local one, and
 * concrete subclasses supply the server loading and previous-orders calls.
 */
package ie.welvitec.welvitec_android.fragment.restaurans;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.RestaurantRecyclerAdapter;
import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.event.CuisineTypeEvent;
import ie.welvitec.welvitec_android.event.CuisinesWasLoadedEvent;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.FirstPartLoadedRestaurants;
import ie.welvitec.welvitec_android.event.RestaurantDetailsUpdateEvent;
import ie.welvitec.welvitec_android.event.RestaurantUpdateEvent;
import ie.welvitec.welvitec_android.event.TimeForResearchRestaurantsEvent;
import ie.welvitec.welvitec_android.event.UpdateMenuEvent;
import ie.welvitec.welvitec_android.event.UpdateScreensAfterClearingBasket;
import ie.welvitec.welvitec_android.event.UpdateTitleEvent;
import ie.welvitec.welvitec_android.fragment.BaseDrawerMenuFragment;
import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.LoginSmsCodeFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.NewCardFragment;
import ie.welvitec.welvitec_android.fragment.SubmitOrderFragment;
import ie.welvitec.welvitec_android.fragment.TypeCuisineFragment;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.fragment.WalletFragment;
import ie.welvitec.welvitec_android.fragment.menu.KioskDishComponentsFragment;
import ie.welvitec.welvitec_android.fragment.menu.KioskEditDishComponentsFragment;
import ie.welvitec.welvitec_android.fragment.menu.MenuFragment;
import ie.welvitec.welvitec_android.misc.PreviousOrderItemsWrapper;
import ie.welvitec.welvitec_android.misc.SearchHelper;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.RestaurantSummariesResponse;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.CuisineTypeDBService;
import ie.welvitec.welvitec_android.service.db.greendao.MenuDBService;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDBService;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.request.local.SearchRestaurantRequest;
import ie.welvitec.welvitec_android.util.AlarmResearchRestaurants;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public abstract class RestaurantsFragment extends BaseDrawerMenuFragment {
    public final static String ARG_DELIVERY_ADDRESS = "deliveryAddress";
    /**
     * Sentinel id for the pseudo cuisine "All". getCuisineById maps it to null, and callers pass
     * that null straight into the search request.
     */
    public final static long   CUISINE_ID_ALL       = -1;
    public final static int    STEP_COUNT_LOAD_PREVIOUS_ORDER = 3;

    @Bind(R.id.rv_restaurants)
    RecyclerView mRecyclerView;
    @Bind(R.id.but_type_cuisine)
    TextView mCuisineText;
    @Bind(R.id.cuisineContainer)
    View mCuisineContainer;

    View mListHeader;
    View mTitleView;

    protected DeliveryAddressServerModel mAddress;
    protected CuisineTypeDBService       mCuisineTypeDBService;
    protected MenuDBService              mMenuDBService;
    protected RestaurantDBService        mRestaurantDBService;

    protected List<CuisineType> mCuisines                    = null;
    protected long              mCurrentCuisineID            = CUISINE_ID_ALL;
    /**
     * Set while a restaurant menu is being opened, so taps that arrive before navigation finishes
     * open only one menu. It is cleared again in initActions and onResumeFromBackStack.
     */
    protected boolean           mFlagOpenedMenu              = false;
    private final boolean isSearchDisabled = true;

    protected RestaurantRecyclerAdapter mRestaurantAdapter;

    protected SearchRestaurantRequest mSearchRestaurantRequest;
    SearchView mSearchView;
    MenuItem searchMenuItem;
    /**
     * Current search text, where empty means no text was entered. A non-empty value is restored
     * into the search view whenever the toolbar is rebuilt.
     */
    protected String           mLastSearchQuery = "";
    protected RestaurantRecyclerAdapter.TapForReorderListener mForReorderListener =
            new RestaurantRecyclerAdapter.TapForReorderListener() {
        @Override
        public void reorder(PreviousOrderDmServerModel order) {
            // A non-empty basket would have the previous order's items added to it, so the user is
            // asked first. Confirming clears the basket and reorders, while declining only logs
            // the choice.
            if (Basket.getInstance().getProducts().size() > 0) {
                new MaterialDialog.Builder(RestaurantsFragment.this.getActivity())
                        .title(R.string.dialog_Title)
                        .content(Settings.getInstance().convertString(
                                RestaurantsFragment.this.getString(
                                        R.string.error_Dialog_Basket_Message)))
                        .positiveText(R.string.error_Dialog_Basket_Positive)
                        .negativeText(R.string.error_Dialog_Basket_Negative)
                        .onPositive(new PositiveClickListenerErrorBasketDialog(order))
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which) {
                                Map<String, String> event =
                                        new HashMap<String, String>(2);
                                event.put("category_key", "Orders");
                                event.put("action_key", "Reorder - Hide");
                                WelvitecEventTracker.getInstance().logEvent(
                                        "Reorder - Hide", event);
                            }
                        }).show();
            } else {
                reOrder(order);
            }
        }
    };


    public RestaurantsFragment() {
        super();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_restaurants;
    }

    @Override
    protected void initActions() {
        Map<String, String> event = new HashMap<String, String>(1);
        event.put("screen_key", "Delivery/Collection Restaurants List");
        WelvitecEventTracker.getInstance().logEvent(
                "Delivery/Collection Restaurants List", event);
        Bundle bundle = getArguments();
        // All setup below runs only when arguments are present. Later methods use the adapter and
        // the database services without null checks, so this fragment expects to be created with
        // arguments.
        if (bundle != null) {
            mFlagOpenedMenu = false;
            mMenuDBService = DaoServiceFactory
                    .getInstance().getService(MenuDBService.class);
            mRestaurantDBService = DaoServiceFactory.getInstance()
                    .getService(RestaurantDBService.class);
            mCuisineTypeDBService = DaoServiceFactory.getInstance()
                    .getService(CuisineTypeDBService.class);
            // The "All" entry comes first, ahead of the locally stored cuisines, and the
            // CuisinesWasLoadedEvent handler rebuilds the list in the same order.
            mCuisines = new ArrayList<>();
            mCuisines.add(getCuisineAll());
            mCuisines.addAll(mCuisineTypeDBService.readAll());

            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);

            List<Restaurant> restaurants = new ArrayList<>();

            // add some empty entries to show busy state activity...
            restaurants.addAll(generateEmptyRestaurants());

            mRestaurantAdapter = new RestaurantRecyclerAdapter(
                    restaurants,
                    new RestaurantRecyclerAdapter.OnRestaurantClickListener() {
                        @Override
                        public void onItemClick(@Nullable Restaurant item) {
                            // A null item is a placeholder row, so nothing is logged for it, and
                            // openRestaurant ignores it as well.
                            if (item != null) {
                                Map<String, String> event = new HashMap<String, String>(3);
                                event.put("category_key", "Restaurants");
                                event.put("action_key", "Store Selected");
                                event.put("label_key", item.getName());
                                WelvitecEventTracker.getInstance().logEvent("Store Selected", event);
                            }
                            RestaurantsFragment.this.openRestaurant(item);
                        }
                    },
                    mForReorderListener
            );

            // A missing app config and a null flag both leave the cuisine selector hidden.
            Boolean showCuisine = false;
            if(Settings.getInstance().getAppConfigServerModel() != null)
            {
                showCuisine = Settings.getInstance().getAppConfigServerModel().getDisplayCuisineTypeListAndRestaurantSearchBar();
            }
            if (showCuisine != null && showCuisine) {
                mCuisineContainer.setVisibility(View.VISIBLE);
            } else {
                mCuisineContainer.setVisibility(View.GONE);
            }
            // The header is inflated against the RecyclerView to get layout params but is not
            // attached (false), because it is handed to the adapter as its header.
            mListHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_view, mRecyclerView, false);
            mRestaurantAdapter.addHeader(mListHeader);
            mRecyclerView.setAdapter(mRestaurantAdapter);

            // The address arrives as JSON. When the argument is absent, Gson yields null and the
            // address saved in Settings is used instead.
            mAddress = new Gson().fromJson(
                    bundle.getString(ARG_DELIVERY_ADDRESS),
                    DeliveryAddressServerModel.class);
            if (mAddress == null) {
                mAddress = Settings.getInstance().getCurrentAddress();
            }
            setToolbarTitle();
        }
    }

    private List<Restaurant> generateEmptyRestaurants()
    {
        final int count = 20;
        List<Restaurant> emptyList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            emptyList.add(null);
        }
        return emptyList;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        mToolbar.inflateMenu(R.menu.restaurants_menu);
        searchMenuItem = mToolbar.getMenu()
                .findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat
                .getActionView(searchMenuItem);
        // isSearchDisabled is a constant true, so the search view is hidden, although the
        // listeners below are still attached.
        mSearchView.setVisibility(isSearchDisabled ? View.GONE : View.VISIBLE);
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                setToolbarTitle();
                // Returning false lets the search view collapse normally after the title has been
                // restored.
                return false;
            }
        });
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeToolbarTitle();
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke stores the query and starts a new search. buildSearchRequest
                // cancels the search still running, so only results for the latest text reach the
                // list.
                mLastSearchQuery = query;
                researchRestaurants();
                return false;
            }
        });
        if (mAddress != null) {
            setToolbarTitle();
        }
        // Restores a query typed before the toolbar was rebuilt: the title is removed to make
        // room, the text is re-entered and submitted, and the view is expanded.
        if (!mLastSearchQuery.isEmpty()) {
            removeToolbarTitle();
            mSearchView.setQuery(mLastSearchQuery, true);
            mSearchView.setIconified(false);
        }
        // darken the cuisine selector text a bit
        DarkenBy30(mCuisineText);
    }


    @Override
    protected void setToolbarTitle() {
        // don't set the default title while one of these screens is the last opened one
        if (!(mNavigationHandler.getLastOpenedFragmentTag().startsWith(LoginSmsCodeFragment.class.getSimpleName()))
                && !(mNavigationHandler.getLastOpenedFragmentTag().startsWith(UserPhoneNumberFragment.class.getSimpleName()))
                && !(mNavigationHandler.getLastOpenedFragmentTag().startsWith(WalletFragment.class.getSimpleName()))
                && !(mNavigationHandler.getLastOpenedFragmentTag().startsWith(NewCardFragment.class.getSimpleName()))
                && !(mNavigationHandler.getLastOpenedFragmentTag().startsWith(SubmitOrderFragment.class.getSimpleName()))
                && !(mNavigationHandler.getLastOpenedFragmentTag().startsWith(KioskDishComponentsFragment.class.getSimpleName()))
                && !(mNavigationHandler.getLastOpenedFragmentTag().startsWith(KioskEditDishComponentsFragment.class.getSimpleName()))
                ) {
            // super sets the default title first. When there is an address, that title is blanked
            // and replaced by a custom title view added to the toolbar.
            super.setToolbarTitle();
            if (mAddress != null) {
                mToolbar.setTitle("");
                mTitleView = getActivity().getLayoutInflater().inflate(R.layout.tool_bar_title, null);
                TextView textView = (TextView) mTitleView.findViewById(R.id.titleBar);
                // The address is shown as an underlined, clickable title only for a delivery
                // location whose id is non-null and non-zero and that has a building or a street.
                // Building "12" with street "Main St" gives "12 Main St", while a null building
                // gives " Main St" with a leading space.
                if (mAddress.getDeliveryLocationId() != null && mAddress.getDeliveryLocationId() != 0 &&
                        (mAddress.getBuilding() != null || mAddress.getStreet() != null)) {
                    textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    textView.setText("");
                    if (mAddress.getBuilding() != null) {
                        textView.setText(mAddress.getBuilding());
                    }
                    if (mAddress.getStreet() != null) {
                        textView.setText(textView.getText().toString() + " " + mAddress.getStreet());
                    }
                    mTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // putInt unboxes the delivery location id, so it is null-checked
                            // before the map screen is opened with it.
                            if (mAddress != null && mAddress.getDeliveryLocationId() != null) {
                                bundle.putInt("currentDeliveryId", mAddress.getDeliveryLocationId());
                            }
                            if (mNavigationHandler != null) {
                                mNavigationHandler.openRootFragment(MapFragment.class, bundle);
                            }
                        }
                    });
                } else {
                    // Without a delivery location the title is the pickup caption, and tapping it
                    // does nothing.
                    textView.setText(Settings.getInstance().convertString(getString(R.string.pickup_Title_Restaurants)));
                    mTitleView.setOnClickListener(null);
                }
                mToolbar.addView(mTitleView);
            }
        }
        else {
            // Of the screens that skip the default title, only the order submission screen also
            // has its navigation icon removed.
            if (mNavigationHandler.getLastOpenedFragmentTag().startsWith(SubmitOrderFragment.class.getSimpleName())) {
                mToolbar.setNavigationIcon(null);
            }
        }
    }

    /**
     * Notifies that the hidden state of this Fragment has changed.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Timber.d("Hidden " + hidden);
        // Becoming visible again reloads chained data. The implementation in this class is empty,
        // and a subclass in this package can override it.
        if (hidden == false) {
            loadChainedDataFromServer();
        }
    }


    /**
     * Hook called on resume and whenever the fragment is shown again; it does nothing here.
     */
    void loadChainedDataFromServer() {}

    @Override
    public void onPause() {
        super.onPause();
        // Stops the research alarm while the fragment is paused. onResume starts it again, so
        // start and cancel stay paired.
        AlarmResearchRestaurants.canselAlarm(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default title is shown only when there is no query and the search view is absent or
        // collapsed. Otherwise the title stays removed to leave room for the search text.
        if (mLastSearchQuery.isEmpty()
                && (mSearchView == null || mSearchView.isIconified())) {
            setToolbarTitle();
        } else {
            removeToolbarTitle();
        }

        // Refreshes the list with the current query and cuisine each time the fragment resumes.
        mSpiceManager.execute(buildSearchRequest(mLastSearchQuery, getCuisineById(mCurrentCuisineID)),
                new SearchRestaurantsListener());
        AlarmResearchRestaurants.startAlarm(getActivity().getApplicationContext());
        loadChainedDataFromServer();
    }

    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
        // Restores the basket badges after returning: the basket restaurant's ids and product
        // count when there is one, or -1, -1 and 0 so that no badge matches.
        if (Basket.getInstance().getRestaurant() != null) {
            mRestaurantAdapter.setBasketCount(
                    Basket.getInstance().getRestaurant().getVirtualRestaurantId(),
                    Basket.getInstance().getRestaurant().getPhysicalRestaurantId(),
                    Basket.getInstance().getProducts().size());
        } else {
            mRestaurantAdapter.setBasketCount(-1L, -1L, 0);
        }
        mRestaurantAdapter.notifyDataSetChanged();
        // Allows a restaurant to be opened again after returning from its menu.
        mFlagOpenedMenu = false;
    }

    /**
     * synchronized together with mFlagOpenedMenu lets only the first call open a menu, and later
     * calls are ignored until the flag is reset. The restaurant's virtual id goes to
     * mLoaderService.bringToTop. restaurantType is 1 for pickup and 2 otherwise, and it is passed
     * to the menu along with the address and the restaurant as JSON.
     */
    protected synchronized void openRestaurant(@Nullable Restaurant model) {
        if (!mFlagOpenedMenu && model != null) {
            mFlagOpenedMenu = true;
            if (mLoaderService != null) {
                mLoaderService.bringToTop(model.getVirtualRestaurantId());
            }
            int restaurantType = model.getIsPickupType() ? 1 : 2;
            Bundle bundle = new Bundle();
            bundle.putString("address", new Gson().toJson(mAddress));
            bundle.putString("restaurantData", new Gson().toJson(model));
            bundle.putInt("restaurantType", restaurantType);
            mNavigationHandler.openFragment(MenuFragment.class, true, bundle);
        }
    }

    protected enum RequestStatus {
        SUCCESS,
        FAIL
    };

    /**
     * A failed search, or a successful one with no results, leaves the current list untouched.
     * Otherwise the results are filtered for the screen tag and collected into a HashSet, so
     * duplicates by Restaurant equality collapse. They are then sorted by display order and shown,
     * the research alarm is cancelled and the basket badges are refreshed.
     */
    protected void onSearchResult(@NonNull List<Restaurant> newModels, @NonNull RequestStatus status) {
        if (status != RequestStatus.FAIL) {
            Set<Restaurant> mModels = new HashSet<>();
            if (newModels.size() > 0) {
                String screenTag = mNavigationHandler.getLastOpenedFragmentTag();
                List<Restaurant> newModelsFiltered = SearchHelper.filterOutFor(screenTag, newModels);
                mModels.addAll(newModelsFiltered);

                AlarmResearchRestaurants.canselAlarm(getActivity());
                mRestaurantAdapter.setErrorText("");
                mRestaurantAdapter.setData(sortRestaurantsByOrder(mModels));
                Restaurant basketRestaurant = Basket.getInstance().getRestaurant();
                if (basketRestaurant != null) {
                    Long virtId = basketRestaurant.getVirtualRestaurantId();
                    Long physId = basketRestaurant.getPhysicalRestaurantId();
                    List<Basket.SelectedSectionItem> b = Basket.getInstance().getProducts();
                    // A null product list counts as zero products.
                    final int productCount = b == null ? 0 : b.size();
                    mRestaurantAdapter.setBasketCount(virtId, physId, productCount);
                } else {
                    mRestaurantAdapter.clearBasketCount();
                }
                String tagLastOpenedFragment = mNavigationHandler.getLastOpenedFragmentTag();
                // Auto-opening happens only while a delivery or pickup list is the last opened
                // screen, so a result that arrives after the user has moved on does not open a
                // menu.
                if (tagLastOpenedFragment.startsWith(DeliveryRestaurantsFragment.class.getSimpleName())
                        || tagLastOpenedFragment.startsWith(PickupRestaurantsFragment.class.getSimpleName())) {
                    for (Restaurant restaurant : mModels) {
                        // && binds tighter than ||, so this reads as (physical skip flag set and
                        // true) or (virtual skip flag set and true), and null flags count as
                        // false. Only the first match is opened. Because mModels is a HashSet,
                        // which flagged restaurant comes first is not fixed when several are
                        // flagged.
                        if (restaurant.getSkipToThisPhysicalRestaurant() != null &&
                                restaurant.getSkipToThisPhysicalRestaurant() ||
                                restaurant.getSkipToThisVirtualRestaurant() != null &&
                                        restaurant.getSkipToThisVirtualRestaurant()) {
                            openRestaurant(restaurant);
                            break;
                        }
                    }
                }
            }
        }
    }

    @NonNull
    private
    List<Restaurant> sortRestaurantsByOrder(@NonNull Set<Restaurant> r) {
        List<Restaurant> r_list = new ArrayList<>(r);
        Collections.sort(r_list, new Comparator<Restaurant>() {
            @Override
            public int compare(Restaurant lhs, Restaurant rhs) {
                Integer lo = lhs.getDisplayOrder();
                Integer ro = rhs.getDisplayOrder();
                return
                        lo == null && ro == null ? 0
                                : lo == null ? -1
                                : ro == null ? 1
                                : lo.compareTo(ro);
            }
        });
        return r_list;
    }

    @OnClick(R.id.but_type_cuisine)
    public void onOk(View _ignore) {
        // Opens the cuisine picker with the whole list as JSON and the current cuisine id. Nothing
        // happens before mCuisines has been built.
        if (mCuisines != null) {
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            String json = gson.toJson(mCuisines);
            bundle.putString("listCuisines", json);
            bundle.putLong("currentPosition", mCurrentCuisineID);
            mNavigationHandler.openFragment(TypeCuisineFragment.class, true, bundle);
            removeToolbarTitle();
        }
    }

    @Nullable
    private CuisineType getCuisineById(long id) {
        if (id != CUISINE_ID_ALL) {
            for (CuisineType type : mCuisines) {
                if (id == type.getId()) {
                    return type;
                }
            }
        }
        return null;
    }

    protected void researchRestaurants() {
        mSpiceManager.execute(buildSearchRequest(mLastSearchQuery, getCuisineById(mCurrentCuisineID)),
                new SearchRestaurantsListener());
    }

    @EventBusReceiver
    public void onEventMainThread(CuisineTypeEvent event) {
        // Ignores a null cuisine and a re-selection of the current one, so picking the same
        // cuisine starts no extra search. The label shows the "All" string for CUISINE_ID_ALL,
        // otherwise the name found in mCuisines, and it stays unchanged if the id is not found
        // there.
        if (event.getCuisine() != null && mCurrentCuisineID != event.getCuisine().getId()) {
            mCurrentCuisineID = event.getCuisine().getId();
            mRestaurantAdapter.setCurrentCuisine(event.getCuisine());
            if (mCurrentCuisineID == CUISINE_ID_ALL) {
                mCuisineText.setText(R.string.cuisine_Type_All);
            } else {
                CuisineType clickedCuisineType = getCuisineById(event.getCuisine().getId());
                if (clickedCuisineType != null) {
                    mCuisineText.setText(clickedCuisineType.getName());
                }
            }
            researchRestaurants();
        }
    }

    @EventBusReceiver
    public void onEventMainThread(UpdateScreensAfterClearingBasket _ignore) {
        mSpiceManager.execute(buildSearchRequest(mLastSearchQuery, getCuisineById(mCurrentCuisineID)),
                new SearchRestaurantsListener());
    }

    @EventBusReceiver
    public void onEventMainThread(UpdateTitleEvent _ignore) {
        setToolbarTitle();
    }

    protected SearchRestaurantRequest buildSearchRequest(String query, CuisineType cuisineType) {
        // Cancels the previous request, both on the request itself and in the spice manager,
        // before replacing it, so an older and slower search cannot overwrite newer results. Each
        // caller hands the returned request straight to execute.
        if (mSearchRestaurantRequest != null) {
            mSearchRestaurantRequest.cancel();
            mSpiceManager.cancel(mSearchRestaurantRequest);
        }
        mSearchRestaurantRequest = new SearchRestaurantRequest(query, cuisineType);
        return mSearchRestaurantRequest;
    }

    @EventBusReceiver
    public void onEventMainThread(RestaurantUpdateEvent event) {
        // Searches again only when the event reports a positive size.
        if (event.getSize() > 0) {
            mSpiceManager.execute(buildSearchRequest(mLastSearchQuery, getCuisineById(mCurrentCuisineID)),
                    new SearchRestaurantsListener());
        }
    }

    @EventBusReceiver
    public void onEventMainThread(FirstPartLoadedRestaurants event) {
        // A failed first part, or a successful one with no restaurant ids, falls back to loading
        // from the server. The empty case also shows the empty-list message and clears the
        // adapter. Any other result passes the loaded ids to restaurantsListLoaded.
        if (event.status == FirstPartLoadedRestaurants.Status.FAIL) {
            loadDataFromServer();
        } else if (event.status == FirstPartLoadedRestaurants.Status.SUCCESS
            && event.restaurantLocalIds.size() == 0) {
            mRestaurantAdapter.setErrorText(Settings.getInstance()
                    .convertString(getString(R.string.list_Restaurants_Empty)));
            mRestaurantAdapter.setData(null);
            loadDataFromServer();
        } else {
            restaurantsListLoaded(event.restaurantLocalIds);
        }
    }

    @EventBusReceiver
    public void onEventMainThread(RestaurantDetailsUpdateEvent event) {
        if (event.getIdRestaurants() != null && event.getIdRestaurants().size() > 0) {
            researchRestaurants();
        }
    }

    @EventBusReceiver
    public void onEventMainThread(TimeForResearchRestaurantsEvent _ignore) {
        researchRestaurants();
    }

    @EventBusReceiver
    public void onEventMainThread(CuisinesWasLoadedEvent event) {
        // A null list keeps the current cuisines. Otherwise the list is rebuilt with "All" first,
        // as in initActions.
        if (event.getCuisineTypes() != null) {
            mCuisines = new ArrayList<>();
            mCuisines.add(getCuisineAll());
            mCuisines.addAll(event.getCuisineTypes());
        }
    }

    /**
     * Builds the pseudo cuisine used as the first picker entry, named from resources and given the
     * id CUISINE_ID_ALL. It needs an attached activity.
     */
    protected CuisineType getCuisineAll() {
        CuisineType typeAll = new CuisineType();
        typeAll.setName(getActivity().getResources().getString(R.string.cuisine_Type_All));
        typeAll.setId(CUISINE_ID_ALL);
        return typeAll;
    }

    /**
     * Requests a menu download only for restaurants whose server menu version is higher than the
     * one stored locally: local 4 with server 5 loads version 5, while equal versions load
     * nothing. Nothing happens when there is no loader service.
     */
    protected void updateMenus(List<Restaurant> restaurants) {
        if (mLoaderService != null) {
            for (Restaurant restaurant : restaurants) {
                long virtualRestaurantId = restaurant.getVirtualRestaurantId();
                long restaurantMenuVersionNumber = restaurant.getMenuVersionNumber();
                long localMenuVersionNumber = mMenuDBService.getMenuVersionNumber(virtualRestaurantId);
                if(localMenuVersionNumber < restaurantMenuVersionNumber) {
                    mLoaderService.loadMenu(virtualRestaurantId, restaurantMenuVersionNumber);
                }
            }
        }
    }

    @EventBusReceiver
    public void onEventMainThread(UpdateMenuEvent event) {
        switch (event.status) {
            case SUCCESS: {
                // Acts only when the refreshed menu belongs to the basket's restaurant. In that
                // case the shown previous orders are emptied and then reloaded, and the basket is
                // cleared.
                if (Basket.getInstance().getRestaurant() != null
                        && Basket.getInstance().getRestaurant().getVirtualRestaurantId() != null
                        && Basket.getInstance().getRestaurant().getVirtualRestaurantId() == event.virtualRestaurantId) {
                    List<PreviousOrderDmServerModel> emptyPrevOrders = Collections.emptyList();
                    mRestaurantAdapter.setPreviousOrdersList(emptyPrevOrders);
                    loadPreviousOrders();
                    Basket.getInstance().clearBasket();
                    mRestaurantAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public class SearchRestaurantsListener implements RequestListener<List<Restaurant>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure is reported as FAIL with an empty list, which onSearchResult ignores, so
            // the list keeps what it already shows.
            onSearchResult(Collections.<Restaurant>emptyList(), RequestStatus.FAIL);
        }

        @Override
        public void onRequestSuccess(List<Restaurant> restaurants) {
            // A null body becomes an empty list, to keep onSearchResult's @NonNull parameter
            // satisfied.
            if (restaurants == null) {
                restaurants = Collections.<Restaurant>emptyList();
            }
            onSearchResult(restaurants, RequestStatus.SUCCESS);
        }
    }

    public class RestaurantSummariesRequestListener implements
            RequestListener<RestaurantSummariesResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        /**
         * Failures are ignored. On success the returned local ids go to restaurantsListLoaded.
         */
        @Override
        public void onRequestSuccess(RestaurantSummariesResponse response) {
            restaurantsListLoaded(response.getLocalIds());
        }
    }

    protected void restaurantsListLoaded(
            List<Long> listIdRestaurant) {
        // A null or empty id list does nothing. Otherwise a fresh search refreshes the list, and
        // the stored restaurants whose id is in the list are collected for a menu version check.
        // Calling contains on a list makes this scan grow with both sizes.
        if (listIdRestaurant != null && !listIdRestaurant.isEmpty()) {
            mSpiceManager.execute(buildSearchRequest(mLastSearchQuery, getCuisineById(mCurrentCuisineID)),
                    new SearchRestaurantsListener());

            List<Restaurant> allRestaurants = mRestaurantDBService.readAll();
            List<Restaurant> newRestaurants = new ArrayList<>(listIdRestaurant.size());
            for (Restaurant rest: allRestaurants) {
                if(listIdRestaurant.contains(rest.getId())) {
                    newRestaurants.add(rest);
                }
            }

            updateMenus(newRestaurants);
        }
    }


    public abstract void loadDataFromServer();

    /**
     * Confirm action of the non-empty basket dialog: it clears the basket, logs the choice and
     * repeats the stored order unless that order is null.
     */
    public class PositiveClickListenerErrorBasketDialog
            implements MaterialDialog.SingleButtonCallback {
        PreviousOrderDmServerModel mOrder;

        PositiveClickListenerErrorBasketDialog(PreviousOrderDmServerModel order) {
            mOrder = order;
        }

        @Override
        public void onClick(@NonNull MaterialDialog dialog,
                @NonNull DialogAction which) {
            Basket.getInstance().clearBasket();
            Map<String, String> event =
                    new HashMap<String, String>(2);
            event.put("category_key", "Orders");
            event.put("action_key", "Reorder - Clear and Add");
            WelvitecEventTracker.getInstance().logEvent(
                    "Reorder - Clear and Add", event);
            if (mOrder != null) {
                reOrder(mOrder);
            }
        }
    }

    public class GetPreviousOrdersListener
            implements RequestListener<ResponseServerModel<List<PreviousOrderDmServerModel>>> {
        /**
         * A failed request leaves the shown previous orders unchanged.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {

        }

        @Override
        public void onRequestSuccess(ResponseServerModel<List<PreviousOrderDmServerModel>> result) {
            Timber.d("GetPreviousOrdersListener success");
            // Only a successful response that carries data is handled.
            if (result.isSuccess() && result.getData() != null) {
                List<PreviousOrderDmServerModel> orders = new ArrayList<PreviousOrderDmServerModel>();
                for (PreviousOrderDmServerModel item : result.getData()) {
                    PreviousOrderItemsWrapper prevOrderWrapper = new PreviousOrderItemsWrapper(item);
                    // Orders that cannot be shown are skipped. A shown order is added only if it
                    // can be reordered and its restaurant exists locally. The adapter receives the
                    // growing list after each shown order, so when no order can be shown the
                    // adapter is not updated.
                    if (!prevOrderWrapper.canShowInRecentOrders()) {
                        continue;
                    }
                    if (prevOrderWrapper.canReOrder()) {
                        PreviousOrderDmServerModel prevOrderFixed = prevOrderWrapper.getFixedPreviousOrder();
                        Restaurant r;
                        // delivery type 0: delivery, otherwise pickup
                        if (item.getDeliveryType() == 0) {
                            r = mRestaurantDBService.
                                    getVirtRestaurant((long) item.getVirtualRestaurantId());
                        } else {
                            r = mRestaurantDBService.
                                    getPhysicalRestaurant((long) item.getPhysicalRestaurantId());
                        }
                        // A restaurant with a null id was not found in the local database, so the
                        // order is left out.
                        if (r.getId() == null) {
                            Timber.d("ignore me phys=%d virt=%d",
                                    item.getPhysicalRestaurantId(),
                                    item.getVirtualRestaurantId());
                            continue;
                        }
                        orders.add(prevOrderFixed);
                    }
                    mRestaurantAdapter.setPreviousOrdersList(orders);
                }
            }
        }
    }

    public abstract void loadPreviousOrders();

    /**
     * Puts the restaurant and the items of a previous order into the basket
     * and opens the basket screen.
     * @param mOrder the previous order to repeat
     */
    private void reOrder(PreviousOrderDmServerModel mOrder) {
        Map<String, String> event =
                new HashMap<String, String>(4);
        event.put("category_key", "Orders");
        event.put("action_key", "ReOrder from History");
        event.put("label_key", String.valueOf(mOrder.getOrderId()));
        // Total in hundredths, rounded to the nearest. For example, 12.5 gives "1250" and 19.99
        // gives "1999".
        event.put("value_key", String.valueOf(Math.round(mOrder.getTotalAmount() * WelvitecEventTracker.CONVERT_DOUBLE_TO_INT_CENTS)));
        WelvitecEventTracker.getInstance().logEvent(
                "ReOrder from History", event);
        // Here a deliveryType of 1 means pickup, which is looked up by physical id, and any other
        // value looks up the virtual restaurant. A missing physical id becomes 0.
        boolean isPickupType = mOrder.getDeliveryType() == 1;
        Long physicalRestaurantId = mOrder.getPhysicalRestaurantId() == null ?
                0L : mOrder.getPhysicalRestaurantId().longValue();
        Long virtualRestaurantId = mOrder.getVirtualRestaurantId().longValue();
        Restaurant cachedRestaurant = isPickupType ?
                mRestaurantDBService.getPhysicalRestaurant(physicalRestaurantId) :
                mRestaurantDBService.getVirtRestaurant(virtualRestaurantId);

        RestaurantDetailsDBService mRestaurantDetailsDBService =
                DaoServiceFactory.getInstance().getService(RestaurantDetailsDBService.class);
        RestaurantDetails d = mRestaurantDetailsDBService.readByRestaurant(cachedRestaurant);
        // An id of 0 is handled as a missing local restaurant: the ids and the pickup flag from
        // the order are copied onto it, so the basket still records where the order goes.
        if (cachedRestaurant.getId() == 0) {
            Timber.e("Got empty physical restaurant id for previous order " + mOrder.toString());
            cachedRestaurant.setPhysicalRestaurantId(physicalRestaurantId);
            cachedRestaurant.setVirtualRestaurantId(virtualRestaurantId);
            cachedRestaurant.setIsPickupType(isPickupType);
        }
        Basket.getInstance().setRestaurant(cachedRestaurant);
        // Products are appended, not replaced. The confirm dialog clears the basket first, and the
        // direct path runs only when the basket is empty.
        Basket.getInstance().getProducts().addAll(mOrder.toBasketType());

        Bundle bundle = new Bundle();
        bundle.putDouble(BasketFragment.ARG_DELIVERY_PRICE, mOrder.getDeliveryAmount());
        // The minimum order comes from the cached restaurant details, or is 0 when none are
        // stored.
        bundle.putDouble(BasketFragment.ARG_MIN_PRICE, d != null ? d.getMinOrder() : 0);
        mNavigationHandler.openFragment(BasketFragment.class, true, bundle);
    }
}
