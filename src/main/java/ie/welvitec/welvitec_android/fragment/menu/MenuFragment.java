/*
 * Shows one restaurant's menu as a sticky-header list with a checkout bar below it. Data comes
 * from three places: the restaurant and address passed as JSON arguments, a replaceable local menu
 * search followed by a favourites request, and database polling on a Handler that retries every
 * 160 ms until a restaurant and its details of the requested type are stored. Most reads and
 * writes of the shared restaurant record take its LOCK and copy values out before any view is
 * touched. Menu results rebuild the list through updateAdapter, and restaurant and basket changes
 * refresh the bar through updateCheckout. A tapped dish must pass checks on delivery zone, opening
 * hours and the basket's restaurant before it is added or its options screen opens.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.WelvitecApplication;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.MenuBaseSectionRecyclerAdapter;
import ie.welvitec.welvitec_android.adapter.MenuSectionAdapter;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.event.BasketChangeEvent;
import ie.welvitec.welvitec_android.event.CallPhoneEvent;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.FirstPartLoadedRestaurants;
import ie.welvitec.welvitec_android.event.RestaurantDetailsUpdateEvent;
import ie.welvitec.welvitec_android.event.RestaurantUpdateEvent;
import ie.welvitec.welvitec_android.event.SetDisableMenuButtonEvent;
import ie.welvitec.welvitec_android.event.UpdateMenuEvent;
import ie.welvitec.welvitec_android.event.UpdateScreensAfterClearingBasket;
import ie.welvitec.welvitec_android.event.UpdateTitleEvent;
import ie.welvitec.welvitec_android.fragment.BaseDrawerMenuFragment;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.LoginSmsCodeFragment;
import ie.welvitec.welvitec_android.fragment.MapFragment;
import ie.welvitec.welvitec_android.fragment.NewCardFragment;
import ie.welvitec.welvitec_android.fragment.SubmitOrderFragment;
import ie.welvitec.welvitec_android.fragment.UserPhoneNumberFragment;
import ie.welvitec.welvitec_android.fragment.WalletFragment;
import ie.welvitec.welvitec_android.misc.RestaurantInfo;
import ie.welvitec.welvitec_android.misc.RestaurantInfoUtils;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.restaurant.TimeForReorder;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.MenuDBService;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDBService;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.request.local.GetFavoriteByMenu;
import ie.welvitec.welvitec_android.service.request.local.SearchMenuRequest;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.CurrencyUtil;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.util.ResponseUtil;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE_COMBINATION;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class MenuFragment
		extends BaseDrawerMenuFragment
		implements MenuBaseSectionRecyclerAdapter.ClickButtonsItemListener, MenuBaseSectionRecyclerAdapter.ClickItemListener, MenuSectionAdapter.ClickPhoneListener {

	/**
	 * Capacity hint for the placeholder list only; generateEmptySection adds 38 items, so the list
	 * grows past it.
	 */
	private static final int STUB_DATA_COUNT = 20;
	/**
	 * Section ids that mark the favourites section and the placeholder section in the adapter.
	 */
	private static final long FAVORITES_SECTION_ID = 1;
	private static final long STUB_SECTION_ID = 2;
    /**
     * Opacity of the checkout bar and flags: 1 when checkout is allowed, 0.6 when it is greyed
     * out.
     */
    private static final float ENABLED_ALPHA = 1f;
    private static final float DISABLED_ALPHA = 0.6f;

    /**
     * Last menu returned by the search; while it is null, updateAdapter leaves the placeholder
     * rows in place.
     */
    protected Menu mCurrentMenu;
	/**
	 * Built from the favourites request and cleared on every query change, so search results
	 * appear without favourites.
	 */
	protected MenuSection mFavoriteSection;
	/**
	 * Latest search request, kept so that the next search can cancel it first.
	 */
	protected SearchMenuRequest mSearchMenuRequest;
	protected SearchView mSearchView;

	@Bind(R.id.rv_menus)
	RecyclerView mRecyclerView;

	@Bind(R.id.countSelectedItem)
	TextView mCountDishes;

	@Bind(R.id.allPrice)
	TextView mAllPriceText;

	@Bind(R.id.statusRestaurant)
	TextView mStatusRestaurant;

	@Bind(R.id.groupCheckout)
	View checkoutView;

	@Bind(R.id.flags)
	View mFlags;

	@Bind(R.id.dishImage)
	View dishImage;

	@Bind(R.id.topEmptyView)
	View mEmptyView;

	/**
	 * Holds the sections and the selected-item counts; several handlers check it for null because
	 * events can arrive before initAdapter runs.
	 */
	protected MenuSectionAdapter menuHeadersAdapter;
	/**
	 * Address parsed from the arguments; setToolbarTitle draws the custom title only when it is
	 * non-null.
	 */
	protected DeliveryAddressServerModel mAddress;

	protected RestaurantDBService mRestaurantDBService;
	protected RestaurantDetailsDBService mRestaurantDetailsDBService;
	protected MenuDBService mMenuDBService;
	/**
	 * Basket total stored by updateCheckout and compared with the minimum order in goToBasket.
	 */
	protected double mSummPrice = 0;
	protected View mTitleView;
	/**
	 * Current search text; empty means no search, which is also the condition for loading
	 * favourites and for showing the title.
	 */
	protected String mLastSearchQuery = "";
	/**
	 * Stops the options screen from opening twice on quick repeated taps; onResumeFromBackStack
	 * clears it.
	 */
	protected boolean mComponentScreenWasOpened = false;

	/**
	 * Shared restaurant record, read and written under its LOCK by the UI code and by the polling
	 * runnables.
	 */
	private RestaurantInfo currentRestaurant;

	/**
	 * Requested type from the arguments (-1 when absent); polled records are accepted only if they
	 * match it.
	 */
	private int restaurantType;

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so the polling
	 * runnables run on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Argument keys; the restaurant and address values are JSON strings that initActions parses
	 * with Gson.
	 */
	public static final String ARG_RESTAURANT = "restaurantData";
	public static final String ARG_ADDRESS = "address";
	public static final String ARG_RESTAURANT_TYPE = "restaurantType";

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_menu;
	}

	/**
	 * Adds the search action to the toolbar and wires it: each text change stores the query, drops
	 * the favourites and restarts the menu search. Opening the search removes the title and
	 * closing it draws the title again. Both query callbacks return false, leaving default
	 * handling to the widget.
	 */
	@Override
	public void initToolbar(Toolbar toolbar) {
		super.initToolbar(toolbar);
		mToolbar.inflateMenu(R.menu.restaurants_menu);
		MenuItem item = mToolbar.getMenu().findItem(R.id.action_search);
		mSearchView = (SearchView) MenuItemCompat.getActionView(item);
		mSearchView.setVisibility(View.GONE);
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(@NonNull final String query) {
				mLastSearchQuery = query;
				// Favourites are fetched only after an empty-query result, so they are cleared
				// here and come back once the query is empty again.
				mFavoriteSection = null;
				getMenu();
				return false;
			}
		});
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				setToolbarTitle();
				return false;
			}
		});
		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeToolbarTitle();
			}
		});
		// The title depends on the address, which initActions parses from the arguments.
		if (mAddress != null) {
			setToolbarTitle();
		}
		// Restores a search that was active before the toolbar was rebuilt: the title is removed,
		// and the stored query is put back, submitted and shown expanded.
		if (!mLastSearchQuery.isEmpty()) {
			removeToolbarTitle();
			mSearchView.setQuery(mLastSearchQuery, true);
			mSearchView.setIconified(false);
		}
	}

	/**
	 * Tints the flags background with the primary colour once the views are bound.
	 */
	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TintBackgroundColor(getActivity(), mFlags.getBackground(), R.color.primary);
	}

	/**
	 * Logs the screen view and, only when arguments exist, sets the screen up. The order matters:
	 * the address is parsed before setToolbarTitle uses it, the database services exist before any
	 * polling runs, the layout manager is set before the adapter, and initAdapter runs before
	 * getMenu, whose listener fills that adapter.
	 */
	@Override
	protected void initActions() {
		Map<String, String> event = new HashMap<>(1);
		event.put("screen_key", "Restaurant Menu Screen");
		WelvitecEventTracker.getInstance().logEvent("Restaurant Menu Screen", event);

		if (getArguments() != null) {
			Restaurant mCurrentRestaurant = new Gson().fromJson(
					getArguments().getString(ARG_RESTAURANT),
					Restaurant.class);
			mAddress = new Gson().fromJson(
					getArguments().getString(ARG_ADDRESS),
					DeliveryAddressServerModel.class);
			restaurantType = getArguments().getInt(ARG_RESTAURANT_TYPE, -1);

			// Throws before anything else is built when the type is missing or unsupported.
			assertRightRestaurantType();

			currentRestaurant = new RestaurantInfo(restaurantType, mCurrentRestaurant, null);

			setToolbarTitle();

			mRestaurantDBService = DaoServiceFactory.getInstance().getService(RestaurantDBService.class);
			mRestaurantDetailsDBService = DaoServiceFactory.getInstance().getService(RestaurantDetailsDBService.class);
			mMenuDBService = DaoServiceFactory.getInstance().getService(MenuDBService.class);

			LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
			mRecyclerView.setLayoutManager(layoutManager);

			initAdapter();
			getMenu();

			// When the record lacks full info, polling fills it in; otherwise the two after-update
			// hooks run at once, just as they would once polling finishes.
			boolean needUpdateRestaurantInfo;
			synchronized (currentRestaurant.LOCK) {
				needUpdateRestaurantInfo = !currentRestaurant.haveFullInfo();
			}
			if (needUpdateRestaurantInfo) {
				reloadRestaurantInfo();
			} else {
				afterRestaurantWasUpdated();
				afterRestaurantDetailsWasUpdated();
			}
		}
	}

	/**
	 * Only types PICKUP (1) and DELIVERY (2) are accepted. The error is thrown explicitly, so it
	 * fires whatever the JVM assertion setting.
	 */
	private void assertRightRestaurantType() {
		if (restaurantType != RestaurantInfoUtils.DELIVERY
				&& restaurantType != RestaurantInfoUtils.PICKUP) {
			throw new AssertionError(String.format("unsupported restaurant type: %s", restaurantType));
		}
	}

	/**
	 * Creates the adapter from restaurant and details values taken under the lock, and shows
	 * placeholders until the first menu result arrives. It ends by refreshing the list and the
	 * checkout bar for the state known so far.
	 */
	private void initAdapter() {
		Restaurant r;
		RestaurantDetails rd;
		synchronized (currentRestaurant.LOCK) {
			r = Restaurant.from(currentRestaurant.getRestaurant());
			rd = RestaurantDetails.from(currentRestaurant.getRestaurantDetails());
		}
		menuHeadersAdapter = new MenuSectionAdapter(getActivity(), r, rd, this, this, this);
		mRecyclerView.setAdapter(menuHeadersAdapter);

		// The display width in pixels goes to the adapter; a 1080x1920 display, for example, gives
		// 1080.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		menuHeadersAdapter.setWidthList(width);
		menuHeadersAdapter.addAll(generateEmptySection());

		// Add the sticky headers decoration
		final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(menuHeadersAdapter);
		mRecyclerView.addItemDecoration(headersDecor);

		StickyRecyclerHeadersTouchListener touchListener =
				new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
		touchListener.setOnHeaderClickListener(
				new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
					@Override
					public void onHeaderClick(View header, int position, long headerId) {
					}
				});

		// The decoration caches header views, so it invalidates them on every full data change;
		// updateAdapter triggers this through notifyDataSetChanged.
		menuHeadersAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				headersDecor.invalidateHeaders();
			}
		});

		updateAdapter();
		updateCheckout();
	}

	/**
	 * On return from another screen, such as the basket or the options screen, the title follows
	 * the search state and the options guard is reset. The list, checkout bar and menu are then
	 * refreshed, because the basket may have changed in the meantime.
	 */
	@Override
	public void onResumeFromBackStack() {
		super.onResumeFromBackStack();
		// The title shows only when no query is stored and the search view is collapsed or not yet
		// created; otherwise it stays removed.
		if (mLastSearchQuery.isEmpty() && (mSearchView == null || mSearchView.isIconified())) {
			setToolbarTitle();
		} else {
			removeToolbarTitle();
		}
		mComponentScreenWasOpened = false;
		updateAdapter();
		updateCheckout();
		getMenu();
	}

	/**
	 * Lets other screens ask this one to draw its title again.
	 */
	@EventBusReceiver
	public void onEventMainThread(UpdateTitleEvent _ignore) {
		setToolbarTitle();
	}

	/**
	 * Draws nothing while the last opened fragment tag starts with any of the seven listed screen
	 * names, and behind the order submission screen it also removes the navigation icon. With an
	 * address whose delivery location id is neither null nor 0, the title is building and street,
	 * underlined; building "12" and street "Main St", for example, give "12 Main St". Tapping that
	 * title opens the map as the root screen with that id. Any other address shows the pickup
	 * title with no click action.
	 */
	@Override
	protected void setToolbarTitle() {
		if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(LoginSmsCodeFragment.class.getSimpleName()) &&
				!mNavigationHandler.getLastOpenedFragmentTag().startsWith(UserPhoneNumberFragment.class.getSimpleName()) &&
				!mNavigationHandler.getLastOpenedFragmentTag().startsWith(WalletFragment.class.getSimpleName()) &&
				!mNavigationHandler.getLastOpenedFragmentTag().startsWith(NewCardFragment.class.getSimpleName()) &&
				!mNavigationHandler.getLastOpenedFragmentTag().startsWith(SubmitOrderFragment.class.getSimpleName()) &&
				!mNavigationHandler.getLastOpenedFragmentTag().startsWith(KioskDishComponentsFragment.class.getSimpleName()) &&
				!mNavigationHandler.getLastOpenedFragmentTag().startsWith(KioskEditDishComponentsFragment.class.getSimpleName())) {
			if (mAddress != null) {
				super.setToolbarTitle();
				// The plain toolbar title is blanked so that only the inflated title view shows.
				mToolbar.setTitle("");
				mTitleView = getActivity().getLayoutInflater().inflate(R.layout.tool_bar_title, null);
				TextView textView = (TextView) mTitleView.findViewById(R.id.titleBar);
				if (mAddress.getDeliveryLocationId() != null &&
						mAddress.getDeliveryLocationId() != 0) {
					textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
					// Null parts are skipped and the result is trimmed, so a missing building
					// leaves just the street, and missing both leaves an empty title.
					String titleText = "";
					if (mAddress.getBuilding() != null) {
						titleText += mAddress.getBuilding();
					}
					if (mAddress.getStreet() != null) {
						titleText += (" " + mAddress.getStreet());
					}
					textView.setText(titleText.trim());
					mTitleView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							if (mAddress != null && mAddress.getDeliveryLocationId() != null) {
								bundle.putInt("currentDeliveryId",
										mAddress.getDeliveryLocationId());
							}
							if (mNavigationHandler != null) {
								mNavigationHandler.openRootFragment(MapFragment.class, bundle);
							}
						}
					});
				} else {
					textView.setText(R.string.pickup_Title_Menu);
					mTitleView.setOnClickListener(null);
				}

				mToolbar.addView(mTitleView);
			}
		} else {
			if (mNavigationHandler.getLastOpenedFragmentTag().startsWith(SubmitOrderFragment.class.getSimpleName())) {
				mToolbar.setNavigationIcon(null);
			}
		}

	}

	/**
	 * Applies on every resume the same title rule as onResumeFromBackStack.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mLastSearchQuery.isEmpty() && (mSearchView == null || mSearchView.isIconified())) {
			setToolbarTitle();
		} else {
			removeToolbarTitle();
		}
	}

	/**
	 * Plays the zoom animation on the dish icon; updateCheckout runs it on every refresh once full
	 * info is present.
	 */
	private void animShakeDish() {
		Animation animation = AnimationUtils.loadAnimation(WelvitecApplication.getContext(), R.anim.zoom_in_out);
		dishImage.startAnimation(animation);
	}

	/**
	 * Sets the dish count and total from the basket, then decides whether checkout is greyed out.
	 * Restaurant values are read under the lock first; when the record or details are missing they
	 * default to closed, no pre-order times and unknown zone. Without full info checkout stays
	 * disabled. Outside the delivery zone it is disabled with a notice. Otherwise an open
	 * restaurant allows checkout unless a non-empty basket holds another virtual id, and a closed
	 * one allows it only as a pre-order.
	 */
	private void updateCheckout() {
		int mSumCount = Basket.getInstance().getProducts().size();
		mSummPrice = Basket.getInstance().getAllDishesPrice();
		String isoCurrency = null;
		Boolean userOutsideDeliveryZone = null;
		boolean isOpen = false;
		boolean havePreOrderTimes = false;
		boolean haveTableServiceAndShouldDisablePreOrders = false;
		Long virtId = null;
		Long physId = null;
		synchronized (currentRestaurant.LOCK) {

			Restaurant r = currentRestaurant.getRestaurant();
			RestaurantDetails rd = currentRestaurant.getRestaurantDetails();
			if (r != null) {
				isoCurrency = r.getIsoCurrency();
				userOutsideDeliveryZone = r.getUserOutsideDeliveryZone();
				isOpen = r.getOpen() != null && r.getOpen();
				virtId = r.getVirtualRestaurantId();
				physId = r.getPhysicalRestaurantId();
			}
			if (rd != null) {
				Boolean allowPreOrders = rd.getAllowPreOrdersAndTableService();
				boolean allowPreOrdersAndTableService = allowPreOrders == null ? false : allowPreOrders;
				PICKUP_TYPE_COMBINATION pickupType = PICKUP_TYPE_COMBINATION.fromValue(rd.getPickupLocationTypeCodes());
				// Pre-orders are blocked when table service is the only pickup type and the
				// details do not also allow pre-orders with table service; a null flag counts as
				// not allowed.
				haveTableServiceAndShouldDisablePreOrders = pickupType == PICKUP_TYPE_COMBINATION.TABLE_SERVICE_ONLY && !allowPreOrdersAndTableService;
				List<TimeForReorder> preOrderTimes = rd.getTimesForPreorderIfConsist();
				havePreOrderTimes = preOrderTimes != null && preOrderTimes.size() > 0;
			}
		}
		NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(isoCurrency);
		mCountDishes.setText(mSumCount + "");
		// Commas in the formatted price become dots, so "3,50" is shown as "3.50".
		mAllPriceText.setText(formatter.format(mSummPrice).replaceAll(",", "."));

		if (!currentRestaurant.haveFullInfo()) {
			setDisabledCheckout(true);
		} else {
			animShakeDish();
			// Only Boolean.TRUE counts as outside the zone; null is treated as inside.
			if (userOutsideDeliveryZone != null && userOutsideDeliveryZone) {
				mStatusRestaurant.setText(R.string.cannot_Deliver);
				setDisabledCheckout(true);
			} else {
				Restaurant basketRestaurant = Basket.getInstance().getRestaurant();
				Long basketVirtId = basketRestaurant == null ? null : basketRestaurant.getVirtualRestaurantId();
				Long basketPhysId = basketRestaurant == null ? null : basketRestaurant.getPhysicalRestaurantId();
				int basketSize = Basket.getInstance().getProducts().size();
				// For example, take an open restaurant with virtual id 9 and a basket of two
				// dishes from virtual id 7: sameVirtId is false and the size is 2, so checkout is
				// disabled. An empty basket enables it.
				if (isOpen) {
					boolean sameVirtId = virtId != null && virtId.equals(basketVirtId);
					setDisabledCheckout(!sameVirtId && basketSize > 0);
				} else {
					// A closed restaurant allows checkout only with pre-order times and no
					// table-service block, and the status text reads pre-order or closed to match.
					boolean enablePreOrder = havePreOrderTimes && !haveTableServiceAndShouldDisablePreOrders;
					setDisabledCheckout(!enablePreOrder);
					mStatusRestaurant.setText(enablePreOrder ? R.string.preorder : R.string.closed);
				}
				// This check can only disable, so it overrides an earlier enable when the basket
				// has products and neither of its ids matches the current restaurant's.
				boolean sameVirtualIdInBasket = basketVirtId != null && basketVirtId.equals(virtId);
				boolean samePhysicalIdInBasket = basketPhysId != null && basketPhysId.equals(physId);
				// the basket holds dishes of another restaurant
				if (mSumCount > 0 && !sameVirtualIdInBasket && !samePhysicalIdInBasket) {
					setDisabledCheckout(true);
				}
			}
		}

	}

	/**
	 * Greys the checkout group and flags to 0.6 and shows the empty view when disabled, and
	 * reverses all three otherwise.
	 */
	protected void setDisabledCheckout(boolean disabled) {

		if (disabled) {

			checkoutView.setAlpha(DISABLED_ALPHA);
			mFlags.setAlpha(DISABLED_ALPHA);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {


			checkoutView.setAlpha(ENABLED_ALPHA);
			mFlags.setAlpha(ENABLED_ALPHA);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Without full info the list first falls back to placeholders. Once a menu exists, the list is
	 * cleared and refilled with the favourites first, then each menu section in order. Selected
	 * counts are rebuilt from the basket only when the basket's restaurant has the same virtual
	 * and physical ids as the current one. The closing notifyDataSetChanged also refreshes the
	 * sticky headers through the observer set in initAdapter.
	 */
	protected void updateAdapter() {
		if (menuHeadersAdapter != null) {
			if (!currentRestaurant.haveFullInfo()) {
				menuHeadersAdapter.clear();
				menuHeadersAdapter.addAll(generateEmptySection());
			}
			if (mCurrentMenu != null && menuHeadersAdapter != null) {
				menuHeadersAdapter.clear();
				if (mFavoriteSection != null) {
					menuHeadersAdapter.addAll(mFavoriteSection);
				}
				for (MenuSection menuSection : mCurrentMenu.getMenuSections()) {
					menuHeadersAdapter.addAll(menuSection);
				}

				Long virtId = null;
				Long physId = null;
				synchronized (currentRestaurant.LOCK) {
					Restaurant r = currentRestaurant.getRestaurant();
					if (r != null) {
						virtId = r.getVirtualRestaurantId();
						physId = r.getPhysicalRestaurantId();
					}
				}

				Restaurant basketRestaurant = Basket.getInstance().getRestaurant();
				Long basketVirtId = basketRestaurant == null ? null : basketRestaurant.getVirtualRestaurantId();
				Long basketPhysId = basketRestaurant == null ? null : basketRestaurant.getPhysicalRestaurantId();

				if (basketRestaurant != null && basketVirtId.equals(virtId) && basketPhysId.equals(physId)) {
					menuHeadersAdapter.reCreateExpandedItems(Basket.getInstance().getProducts());
				}

			}
			menuHeadersAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Cancels the previous search, both on the request and in the spice manager, before creating
	 * the next, so each keystroke replaces the search before it. A cancelled request reaches
	 * onRequestFailure as RequestCancelledException, which is ignored there.
	 */
	protected SearchMenuRequest buildSearchRequest(String query, long virtualRestaurantId) {
		if (mSearchMenuRequest != null) {
			mSearchMenuRequest.cancel();
			mSpiceManager.cancel(mSearchMenuRequest);
		}
		mSearchMenuRequest = new SearchMenuRequest(query, virtualRestaurantId);
		return mSearchMenuRequest;
	}

	/**
	 * Searches the stored query within the current virtual restaurant. Until the record has a
	 * restaurant with a virtual id nothing is sent, which is why afterRestaurantWasUpdated calls
	 * this again.
	 */
	protected void getMenu() {
		Long virtId;
		synchronized (currentRestaurant.LOCK) {
			Restaurant r = currentRestaurant.getRestaurant();
			virtId = r == null ? null : r.getVirtualRestaurantId();
		}
		if (virtId != null) {
			mSpiceManager.execute(buildSearchRequest(mLastSearchQuery, virtId),
					new SearchMenuListener());
		}
	}

	// placeholder items shown until the real menu is loaded
	protected MenuSection generateEmptySection() {
		MenuSection menuSection = new MenuSection();
		menuSection.setId(STUB_SECTION_ID);
		List<SectionItem> list = new ArrayList<>(STUB_DATA_COUNT);

		// Items get ids 3 through 40, 38 in all, and no other data.
		for (long i = 3; i < 41; i++) {
			SectionItem sectionItem = new SectionItem();
			sectionItem.setId(i);
			list.add(sectionItem);
		}
		menuSection.setSectionItems(list);

		return menuSection;
	}

	/**
	 * Keeps only favourites that the adapter already shows and copies them into a section with id
	 * 1 and the localized name. Each copy is moved into the favourites section and gets the
	 * negated id, so item 57 becomes -57. addDish and openDishComponentsFragment map a copy back
	 * to its real item through the absolute id.
	 */
	protected MenuSection generateFavoriteSection(List<SectionItem> favoritesItems) {
		MenuSection menuSection = new MenuSection();
		menuSection.setId(FAVORITES_SECTION_ID);
		menuSection.setName(getString(R.string.favorites));
		List<SectionItem> newItems = new ArrayList<>(favoritesItems.size());
		for (SectionItem section : favoritesItems) {
			if (menuHeadersAdapter.contains(section)) {
				SectionItem newSection = section.copySectionItem();
				newSection.setMenuSectionId(menuSection.getId());
				newSection.setId(-section.getId()); // generate fake id for our inner operations
				newItems.add(newSection);
			}
		}
		menuSection.setSectionItems(newItems);
		return menuSection;
	}

	/**
	 * Runs on taps of the status text and is synchronized on the fragment, so overlapping taps run
	 * one after another. It does nothing for a user outside the delivery zone or before both
	 * restaurant and details are known. A total below the minimum shows a dialog with the
	 * formatted minimum: a total of 8.00 against 10.00, for example, shows the dialog, while 12.00
	 * goes on. Otherwise the basket is tied to this restaurant and the basket screen opens, or
	 * phone login first when no session cookie is stored.
	 */
	@OnClick(R.id.statusRestaurant)
	synchronized void goToBasket() {
		Boolean userOutsideDeliveryZone = null;
		Boolean isOpen = false;
		boolean haveRestaurantDetails = false;
		boolean onlyPreOrder = false;
		Double minOrder = 0.0;
		String isoCurrency = null;
		Restaurant restaurantCopy = null;
		synchronized (currentRestaurant.LOCK) {
			Restaurant r = currentRestaurant.getRestaurant();
			RestaurantDetails rd = currentRestaurant.getRestaurantDetails();
			if (r != null) {
				userOutsideDeliveryZone = r.getUserOutsideDeliveryZone();
				isOpen = r.getOpen() != null && r.getOpen();
				isoCurrency = r.getIsoCurrency();
				restaurantCopy = Restaurant.from(r);
			}
			if (rd != null) {
				haveRestaurantDetails = true;
				List<TimeForReorder> preOrderTimes = rd.getTimesForPreorderIfConsist();
				boolean haveTimesForPreOrder = preOrderTimes != null && preOrderTimes.size() > 0;
				// A closed restaurant with pre-order times opens the basket in pre-order only
				// mode.
				if (!isOpen && haveTimesForPreOrder) {
					onlyPreOrder = true;
				}
				if (rd.getMinOrder() != null) {
					minOrder = rd.getMinOrder();
				}
			}
		}
		if (userOutsideDeliveryZone != null && userOutsideDeliveryZone) {

		} else if (restaurantCopy != null && haveRestaurantDetails) {
			if (mSummPrice < minOrder) {
				NumberFormat formatter = CurrencyUtil.Formatter.priceForCode(isoCurrency);
				new MaterialDialog.Builder(getActivity())
						.title(R.string.dialog_Title)
						.content(Settings.getInstance().convertString(getString(R.string.error_Dialog_Menu_Min_Order_Message)) + " " + formatter.format(minOrder).replaceAll(",", "."))
						.positiveText(R.string.ok_Big)
						.show();
			} else {
				final Bundle bundle = new Bundle();
				bundle.putString(BasketFragment.ARG_ADDRESS, new Gson().toJson(mAddress));
				bundle.putBoolean(BasketFragment.ARG_ONLY_PREORDER, onlyPreOrder);
				bundle.putString(Settings.ARG_ISO_CURRENCY_CODE_KEY, isoCurrency);
				bundle.putDouble(BasketFragment.ARG_MIN_PRICE, minOrder);
				// Tying the basket to this restaurant happens before either path, so the next
				// screen already sees it.
				Basket.getInstance().setRestaurant(restaurantCopy);

				if (Settings.getInstance().getCookie().isEmpty()) {
					bundle.putInt(LoginSmsCodeFragment.ARG_NEXT_PAGE, LoginSmsCodeFragment.NEXT_PAGE_BASKET);
					// The phone screen is told to continue to the basket and, when the address has
					// one, is given the delivery location.
					if (mAddress.getDeliveryLocationId() != null) {
						bundle.putInt(LoginSmsCodeFragment.ARG_DELIVERY_LOCATION_ID, mAddress.getDeliveryLocationId());
					}
					mNavigationHandler.openFragment(UserPhoneNumberFragment.class, true, bundle);
				} else {
					Map<String, String> event = new HashMap<>(2);
					event.put("category_key", "Orders");
					event.put("action_key", "Checkout");
					event.put("label_key", restaurantCopy.getName());
					WelvitecEventTracker.getInstance().logEvent("Checkout", event);
					mNavigationHandler.openFragment(BasketFragment.class, true, bundle);
				}
			}
		}
	}

	/**
	 * Handles the menu search; every failure except a cancellation shows a message and closes this
	 * screen.
	 */
	public class SearchMenuListener
			extends BaseRequestListener<Menu> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// A false result from checkFailAndContinue ends handling here.
			if (!checkFailAndContinue(spiceException)) return;
			// Cancellations come from buildSearchRequest replacing a search on each keystroke, so
			// they are not treated as errors.
			if (spiceException instanceof RequestCancelledException) return;

			// A server error body is parsed for its user message; an empty or unreadable body
			// falls through to the generic message below.
			if (spiceException.getCause() != null && spiceException.getCause() instanceof RetrofitError) {
				String json = ResponseUtil.toString(((RetrofitError) spiceException.getCause()).getResponse());
				if (json != null && !json.isEmpty()) {
					ResponseServerModel<Void> model;
					try {
						model = new Gson().fromJson(json, ResponseServerModel.class);
					} catch (JsonParseException e) {
						model = null;
					}
					if (model != null) {
						showUserMessage(model.getUserMessage(), null, true);
						closeFragment();
						return;
					}
				}
			}
			showUserMessage(Settings.getInstance().convertString(getString(R.string.error_Dialog_Restaurant_menu)), null, true);
			closeFragment();
		}

		@Override
		public void onRequestSuccess(final Menu restaurants) {
			// A null menu passes no data to the adapter, so the rows already shown stay as they
			// are.
			mCurrentMenu = restaurants;
			updateAdapter();
			// the favourites are picked from the rows just shown; a search shows none
			if (restaurants != null && mLastSearchQuery.isEmpty()) {
				mSpiceManager.execute(new GetFavoriteByMenu(restaurants.getId()), new GetFavoritesListener());
			}
		}
	}

	/**
	 * Builds the favourites section from the result and rebuilds the list; a failure leaves the
	 * list unchanged.
	 */
	public class GetFavoritesListener extends BaseRequestListener<List<SectionItem>> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (checkFailAndContinue(spiceException)) return;
		}

		@Override
		public void onRequestSuccess(List<SectionItem> result) {
			mFavoriteSection = generateFavoriteSection(result);
			updateAdapter();
		}
	}

	/**
	 * Mirrors each basket change in the adapter's selected counts and then refreshes the checkout
	 * bar. The first dish added to a basket with no restaurant ties it to the current restaurant,
	 * and clearing all unties it. Events are ignored until the adapter exists.
	 */
	@EventBusReceiver
	public void onEventMainThread(BasketChangeEvent event) {
		if (menuHeadersAdapter != null) {
			switch (event.getEvent()) {
				case ADD_ONE:
					if (Basket.getInstance().getRestaurant() == null) {
						Restaurant restaurantCopy;
						synchronized (currentRestaurant.LOCK) {
							Restaurant restaurant = currentRestaurant.getRestaurant();
							restaurantCopy = Restaurant.from(restaurant);
						}
						Basket.getInstance().setRestaurant(restaurantCopy);
					}
					menuHeadersAdapter.addSelectedItemById(event.getSectionItemId());
					break;
				case ROB_ONE:
					menuHeadersAdapter.minusSelectedItemById(event.getSectionItemId());
					break;
				case CLEAR_ALL:
					menuHeadersAdapter.clearSelectedItem();
					Basket.getInstance().setRestaurant(null);
					break;
			}
			updateCheckout();
		}
	}

	/**
	 * After another screen clears the basket, the menu is searched again.
	 */
	@EventBusReceiver
	public void onEventMainThread(UpdateScreensAfterClearingBasket event) {
		getMenu();
	}

	/**
	 * A successful menu update for this virtual restaurant empties the basket and the selected
	 * counts before the menu is reloaded. Updates for other restaurants and other statuses are
	 * ignored.
	 */
	@EventBusReceiver
	public void onEventMainThread(UpdateMenuEvent event) {
		switch (event.status) {
			case SUCCESS:
				Long virtId = null;
				synchronized (currentRestaurant.LOCK) {
					Restaurant r = currentRestaurant.getRestaurant();
					if (r != null) {
						virtId = r.getVirtualRestaurantId();
					}
				}
				if (virtId != null && virtId.equals(event.virtualRestaurantId)) {
					Basket.getInstance().clearBasket();
					menuHeadersAdapter.getMapSelectedItems().clear();
					menuHeadersAdapter.notifyDataSetChanged();
					getMenu();
				}
				break;
		}
	}

	/**
	 * Greys out checkout until the next updateCheckout decides again.
	 */
	@EventBusReceiver
	public void onEventMainThread(SetDisableMenuButtonEvent event) {
		setDisabledCheckout(true);
	}

	/**
	 * When a restaurant list load succeeds with at least one id while this screen still lacks full
	 * info, polling restarts so it can find the newly stored records.
	 */
	@EventBusReceiver
	public void onEventMainThread(FirstPartLoadedRestaurants event) {
		boolean noRestaurantsFound = event.status == FirstPartLoadedRestaurants.Status.FAIL || event.restaurantLocalIds.size() <= 0;
		if (!noRestaurantsFound) {
			if (!currentRestaurant.haveFullInfo()) {
				reloadRestaurantInfo();
			}
		}
	}

	/**
	 * Delay before each polling attempt; both runnables reschedule themselves with it.
	 */
	private static final int RELOAD_DELAY_MS = 160;

	/**
	 * With no restaurant in the record, this takes the first stored restaurant. Otherwise it looks
	 * one up by virtual id, narrowed by physical id when known; a restaurant with no virtual id
	 * finds nothing. A match of the requested type goes into the record, the after-update hook
	 * runs and the details step is scheduled. A missing or wrong-type result is retried with no
	 * limit until reloadRestaurantInfo or onDestroy removes it.
	 */
	private Runnable updateRestaurantRunnable = new Runnable() {
		@Override
		public void run() {
			boolean skippedRestaurantList;
			Long virtId;
			Long physId;
			synchronized (currentRestaurant.LOCK) {
				Restaurant cr = currentRestaurant.getRestaurant();
				skippedRestaurantList = cr == null;
				virtId = cr == null ? null : cr.getVirtualRestaurantId();
				physId = cr == null ? null : cr.getPhysicalRestaurantId();
			}

			Restaurant r = null;
			if (skippedRestaurantList) {
				List<Restaurant> restaurants = mRestaurantDBService.readAll();
				if (restaurants != null && restaurants.size() > 0) {
					r = restaurants.get(0);
				}
			} else if (virtId != null) {
				List<Restaurant> rl;
				if (physId != null) {
					rl = mRestaurantDBService.getRestaurants(Collections.singletonList(virtId), Collections.singletonList(physId));
				} else {
					rl = mRestaurantDBService.getRestaurants(Collections.singletonList(virtId));
				}
				if (rl.size() > 0) {
					r = rl.get(0);
				}
			}
			// retry until a restaurant of the expected type is stored
			boolean weAreGood = r != null && RestaurantInfoUtils.isSameType(restaurantType, r);
			if (weAreGood) {
				currentRestaurant.updateRestaurant(r);
				afterRestaurantWasUpdated();
				handler.postDelayed(updateRestaurantDetailsRunnable, RELOAD_DELAY_MS);
			} else {
				handler.postDelayed(this, RELOAD_DELAY_MS);
			}
		}
	};

	/**
	 * Reads the stored details for the current restaurant. When they exist and match the type, it
	 * copies their open flag into the restaurant and stores both under one lock, so a reader
	 * holding the lock sees the two changes together. Otherwise it retries after the delay.
	 */
	private Runnable updateRestaurantDetailsRunnable = new Runnable() {
		@Override
		public void run() {
			Restaurant r;
			synchronized (currentRestaurant.LOCK) {
				r = Restaurant.from(currentRestaurant.getRestaurant());
			}
			RestaurantDetails rd = mRestaurantDetailsDBService.readByRestaurant(r);
			boolean weAreGood = r != null && rd != null && RestaurantInfoUtils.isSameType(restaurantType, rd);
			if (weAreGood) {
				synchronized (currentRestaurant.LOCK) {
					r.setOpen(rd.getOpen());
					currentRestaurant.updateRestaurant(r);
					currentRestaurant.updateRestaurantDetails(rd);
				}
				afterRestaurantDetailsWasUpdated();
			} else {
				handler.postDelayed(this, RELOAD_DELAY_MS);
			}
		}
	};

	/**
	 * Removes any pending post of either runnable before scheduling the restaurant step, so
	 * repeated reloads do not stack polling chains; a null token removes every post of the
	 * runnable.
	 */
	public void reloadRestaurantInfo() {
		handler.removeCallbacks(updateRestaurantRunnable, null);
		handler.removeCallbacks(updateRestaurantDetailsRunnable, null);
		handler.postDelayed(updateRestaurantRunnable, RELOAD_DELAY_MS);
	}

	/**
	 * Stops polling so that no runnable touches the fragment after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		handler.removeCallbacks(updateRestaurantRunnable);
		handler.removeCallbacks(updateRestaurantDetailsRunnable);
		super.onDestroy();
	}

	/**
	 * Hands the restaurant to the adapter and records its virtual id as the last selected one,
	 * then reruns the menu search and the checkout refresh. A null restaurant restarts polling
	 * instead.
	 */
	public void afterRestaurantWasUpdated() {
		Restaurant r;
		synchronized (currentRestaurant.LOCK) {
			r = Restaurant.from(currentRestaurant.getRestaurant());
		}
		if (r == null) {
			reloadRestaurantInfo();
		} else {
			menuHeadersAdapter.setRestaurant(r);
			Settings.getInstance().setLastSelectedRestaurantVirtualId(r.getVirtualRestaurantId());

			getMenu();
			updateCheckout();
		}
	}

	/**
	 * Hands the details to the adapter and refreshes checkout; null details restart polling.
	 */
	public void afterRestaurantDetailsWasUpdated() {
		RestaurantDetails rd;
		synchronized (currentRestaurant.LOCK) {
			rd = RestaurantDetails.from(currentRestaurant.getRestaurantDetails());
		}
		if (rd == null) {
			reloadRestaurantInfo();
		} else {
			menuHeadersAdapter.setRestaurantDetails(rd);
			updateCheckout();
		}
	}

	/**
	 * Schedules only the details step and keeps the current restaurant.
	 */
	@EventBusReceiver
	public void onEventMainThread(RestaurantDetailsUpdateEvent event) {
		handler.postDelayed(updateRestaurantDetailsRunnable, RELOAD_DELAY_MS);
	}

	/**
	 * Restarts the whole polling chain from the restaurant step.
	 */
	@EventBusReceiver
	public void onEventMainThread(RestaurantUpdateEvent event) {
		reloadRestaurantInfo();
	}

	/**
	 * A favourites row has a negative id, so the real item is looked up by absolute id; if none is
	 * found, nothing happens. When the basket already holds an entry with the same id, that entry
	 * is passed to addProduct instead of a new one. The analytics event is logged only when the
	 * current restaurant has a virtual id.
	 */
	@Override
	public void addDish(SectionItem si) {
		SectionItem item = si.getId() < 0 ? menuHeadersAdapter.findRealSectionItem(si.getAbsId()) : si;
		if (item != null) {
			Basket.SelectedSectionItem product = new Basket.SelectedSectionItem(item);
			for (Basket.SelectedSectionItem p : Basket.getInstance().getProducts()) {
				if (item.getId() == p.getSectionItem().getId()) {
					product = p;
				}
			}
			Basket.getInstance().addProduct(product);

			Long virtId;
			synchronized (currentRestaurant.LOCK) {
				Restaurant r = currentRestaurant.getRestaurant();
				if (r != null && r.getVirtualRestaurantId() != null) {
					virtId = r.getVirtualRestaurantId();
				} else {
					virtId = null;
				}
			}
			if (virtId != null) {
				List<ItemOption> options = product.getSectionItem().getItemOptions();
				if (options != null && !options.isEmpty()) {

				}
				menuHeadersAdapter.getMenuSection(item);

				Map<String, String> event = new HashMap<>(3);
				event.put("category_key", "Restaurants");
				event.put("action_key", "Add Item To Basket");
				event.put("label_key", item.getName());
				WelvitecEventTracker.getInstance().logEvent("Add Item To Basket", event);
			}
		}
	}

	/**
	 * Removes the dish from the basket; the removal is logged only while the basket is still tied
	 * to a restaurant.
	 */
	@Override
	public void robDish(SectionItem dish) {
		Basket.getInstance().removeProduct(dish);
		if (Basket.getInstance().getRestaurant() != null) {
			Map<String, String> event = new HashMap<>(3);
			event.put("category_key", "Restaurants");
			event.put("action_key", "Remove Item From Basket");
			event.put("label_key", dish.getName());
			WelvitecEventTracker.getInstance().logEvent("Remove Item From Basket", event);
		}
	}

	/**
	 * Handles a row tap while holding the adapter's data lock. Checks run in order: a user outside
	 * the delivery zone is offered the map; a closed restaurant with no pre-order times shows a
	 * closed dialog; a non-empty basket from another restaurant is offered clearing; a missing
	 * item reports a wrong menu. Otherwise a dish with options opens the options screen, and one
	 * without options is added directly.
	 */
	@Override
	public void clickedItem(int position) {
		synchronized (menuHeadersAdapter.DATA_LOCK) {
			// Tapping the last row also scrolls the list to that row.
			if (position == menuHeadersAdapter.getItemCount() - 1) {
				mRecyclerView.smoothScrollToPosition(position);
			}
			SectionItem sectionItem = menuHeadersAdapter.getItem(position);

			Boolean userOutsideDeliveryZone = null;
			boolean isOpen = false;
			boolean havePreOrderTimes = false;
			Long virtualRestaurantId = null;
			Long physicalRestaurantId = null;
			synchronized (currentRestaurant.LOCK) {
				Restaurant r = currentRestaurant.getRestaurant();
				RestaurantDetails rd = currentRestaurant.getRestaurantDetails();
				if (r != null) {
					userOutsideDeliveryZone = r.getUserOutsideDeliveryZone();
					isOpen = r.getOpen() != null && r.getOpen();
					virtualRestaurantId = r.getVirtualRestaurantId();
					physicalRestaurantId = r.getPhysicalRestaurantId();
				}
				if (rd != null) {
					List<TimeForReorder> preOrderTimes = rd.getTimesForPreorderIfConsist();
					havePreOrderTimes = preOrderTimes != null && preOrderTimes.size() > 0;
				}
			}
			if (userOutsideDeliveryZone != null && userOutsideDeliveryZone) {

				new MaterialDialog.Builder(getActivity())
						.title(R.string.dialog_Title)
						.content(Settings.getInstance().convertString(getString(R.string.error_Dialog_User_Outside_Delivery_Zone)))
						.negativeText(R.string.error_Dialog_Basket_User_Outside_Negative)
						.positiveText(R.string.error_Dialog_Basket_User_Outside_Positive)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
								mNavigationHandler.openRootFragment(MapFragment.class, null);
							}
						})
						.show();

			} else {
				if (!isOpen && !havePreOrderTimes) {
					new MaterialDialog.Builder(getActivity())
							.title(R.string.dialog_Title)
							.content(Settings.getInstance().convertString(getString(R.string.error_Dialog_Restaurant_Closed)))
							.negativeText(R.string.error_Dialog_Basket_Negative)
							.show();
				} else {
					Restaurant basketRestaurant = Basket.getInstance().getRestaurant();
					Long basketVirtId = basketRestaurant == null ? null : basketRestaurant.getVirtualRestaurantId();
					Long basketPhysId = basketRestaurant == null ? null : basketRestaurant.getPhysicalRestaurantId();
					int basketSize = Basket.getInstance().getProducts().size();
					boolean sameVirtId = virtualRestaurantId != null && virtualRestaurantId.equals(basketVirtId);
					boolean samePhysId = physicalRestaurantId != null && physicalRestaurantId.equals(basketPhysId);
					// Both ids must match here: a basket from virtual 9 and physical 3, tapped on
					// a restaurant with virtual 9 and physical 4, still shows the clear-basket
					// dialog.
					if (basketSize > 0 && (!sameVirtId || !samePhysId)) {
						new MaterialDialog.Builder(getActivity())
								.title(R.string.dialog_Title)
								.content(Settings.getInstance().convertString(getString(R.string.error_Dialog_Basket_Message)))
								.positiveText(R.string.error_Dialog_Basket_Positive)
								.negativeText(R.string.error_Dialog_Basket_Negative)
								.onPositive(new PositiveClickListenerErrorBasketDialog(sectionItem))
								.show();
					} else if (sectionItem == null) {
						new MaterialDialog.Builder(getActivity())
								.title(R.string.dialog_Title)
								.content(R.string.error_Dialog_Wrong_Menu)
								.positiveText(R.string.error_Dialog_Basket_Positive)
								.onPositive(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
										if (mNavigationHandler != null) {
											mNavigationHandler.openRootFragment(MapFragment.class, null);
										}
									}
								})
								.show();
					} else {
						List<ItemOption> options = sectionItem.getItemOptions();
						if (options != null && !options.isEmpty()) {
							openDishComponentsFragment(sectionItem);
						} else {
							addDish(sectionItem);
						}
					}
				}
			}
		}
	}

	/**
	 * The kiosk feature flag decides which options screen opens.
	 */
	private Class<? extends BaseFragment> dishFragment() {
		return Settings.IsEnabled(Settings.Feature.KIOSK)
				? KioskDishComponentsFragment.class
				: DishComponentsFragment.class;
	}

	/**
	 * Opens the options screen once per visit; the guard stays set until onResumeFromBackStack
	 * clears it, so further taps are ignored meanwhile. The item is passed by absolute id, so a
	 * favourites copy opens the real item. The currency code (empty when unknown) and, when known,
	 * the virtual id as text are passed with it.
	 */
	private void openDishComponentsFragment(SectionItem sectionItem) {
		if (!mComponentScreenWasOpened) {
			mComponentScreenWasOpened = true;
			Long virtId = null;
			String isoCurrency = "";
			synchronized (currentRestaurant.LOCK) {
				Restaurant r = currentRestaurant.getRestaurant();
				if (r != null) {
					virtId = r.getVirtualRestaurantId();
					isoCurrency = r.getIsoCurrency() == null ? "" : r.getIsoCurrency();
				}
			}
			removeToolbarTitle();
			Bundle bundle = new Bundle();
			bundle.putLong(DishFragments.ARG_SECTION_ITEM_ID, sectionItem.getAbsId());
			bundle.putString(Settings.ARG_ISO_CURRENCY_CODE_KEY, isoCurrency);
			if (virtId != null) {
				bundle.putString(DishFragments.RESTAURANT_ID, virtId.toString());
			}

			mNavigationHandler.openFragment(dishFragment(), true, bundle);
		}
	}

	/**
	 * Logs the call and posts a CallPhoneEvent with the number for a subscriber to act on.
	 */
	@Override
	public void callPhone(String number) {
		Map<String, String> event = new HashMap<>(3);
		event.put("category_key", "Restaurants");
		event.put("action_key", "Phone Call");
		event.put("label_key", number);
		WelvitecEventTracker.getInstance().logEvent("Phone Call", event);

		EventBus.getDefault().post(new CallPhoneEvent(number));
	}

	/**
	 * Confirming the mixed-basket dialog empties the basket, then handles the tapped dish as
	 * clickedItem would, opening its options or adding it; with a null item it only empties the
	 * basket.
	 */
	public class PositiveClickListenerErrorBasketDialog implements MaterialDialog.SingleButtonCallback {
		SectionItem mSectionItem;

		PositiveClickListenerErrorBasketDialog(SectionItem sectionItem) {
			mSectionItem = sectionItem;
		}

		@Override
		public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
			Basket.getInstance().clearBasket();
			if (mSectionItem != null) {
				List<ItemOption> options = mSectionItem.getItemOptions();
				if (options != null && !options.isEmpty()) {
					openDishComponentsFragment(mSectionItem);
				} else {
					addDish(mSectionItem);
				}
			}

		}
	}

	/**
	 * Closes this screen through the navigation handler, when one is set.
	 */
	private void closeFragment() {
		if (mNavigationHandler != null) {
			mNavigationHandler.closeFragment(this);
		}
	}

}
