/*
 * Feeds a sticky-header RecyclerView with a restaurant menu. Position 0 is a header row showing
 * the restaurant's name, opening state, phone, minimum order and distance or delivery fee. Every
 * later position is a dish row, laid out over a sized image when the item has an image URL and a
 * non-zero aspect ratio. Section titles come through the sticky-header callbacks, which group rows
 * by the id of the MenuSection each item maps to. Dish data is read under DATA_LOCK from the base
 * adapter's list and item-to-section map. A map from list index to selected count drives each
 * row's count badge and add/remove buttons, and button and row taps go to the listeners passed to
 * the constructor.
 */
package ie.welvitec.welvitec_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.util.AsyncImageLoader;
import ie.welvitec.welvitec_android.util.CuisineResourceIconHelper;
import ie.welvitec.welvitec_android.util.CurrencyUtil;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.util.TouchListenerWithAlfaEffect;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE_COMBINATION;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuSectionAdapter extends MenuBaseSectionRecyclerAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<MenuSectionAdapter.HeaderView> {

    protected Context mContext;
    /**
     * Starts as the formatter for no currency code. updateFormatValues replaces it once a
     * restaurant is known, and it then uses that restaurant's ISO currency.
     */
    private NumberFormat formatPrice = CurrencyUtil.Formatter.priceForCode(null);
    /**
     * Used only for the opening hour and minute in the closed message. It is built from
     * Settings.NUMBER_FORMAT in the constructor.
     */
    private NumberFormat formatValue;
    /**
     * Key is an index into getList() and value is how many of that item are selected. A key is
     * removed instead of being lowered below 1. Rows whose index is a key show the count badge and
     * the add/remove buttons.
     */
    private Map<Integer, Integer> mExpandedItemPositions = new HashMap<>();
    private ClickButtonsItemListener mButtonsListener;
    private ClickPhoneListener mClickPhoneListener;

    /**
     * Value 0 also serves as a position: onBindViewHolder and getHeaderId compare positions
     * against it. Changing it would change which row is treated as the restaurant header.
     */
    private static final int TYPE_RESTAURANT_HEADER = 0;
    private static final int TYPE_MENU_ITEM_WITH_IMAGE = 2;
    private static final int TYPE_MENU_ITEM = 1;

    @Nullable private RestaurantDetails mRestaurantDetails;
    @Nullable private Restaurant mRestaurant;

    private int mWidthList = 0;

    /**
     * Pixel width given to image rows. It stays 0 until this is called, which gives those rows a
     * zero-size image and a zero-height data area. Set it before image rows are bound.
     */
    public void setWidthList(int widthList) {
        this.mWidthList = widthList;
    }

    /**
     * Both restaurant arguments may be null. Missing ones can be supplied later through
     * setRestaurant and setRestaurantDetails.
     */
    public MenuSectionAdapter(Context context, @Nullable Restaurant restaurant, @Nullable RestaurantDetails restaurantDetails, ClickButtonsItemListener listener, ClickItemListener itemListener, ClickPhoneListener clickPhoneListener) {
        super(itemListener);
        mRestaurantDetails = restaurantDetails;
        mClickPhoneListener = clickPhoneListener;
        mButtonsListener = listener;
        this.mRestaurant = restaurant;
        mContext = context;
        formatValue = new DecimalFormat(Settings.NUMBER_FORMAT);
        updateFormatValues();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View view;

        // Any view type other than the header and image types falls back to the plain dish row.
        switch (viewType) {
            case TYPE_RESTAURANT_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_menu_additionnal_data, parent, false);
                viewHolder = new RestaurantDataTopHeader(view);
                break;
            case TYPE_MENU_ITEM_WITH_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_menu_with_image, parent, false);
                viewHolder = new DishItemHolderWithImage(view);
                break;
            case TYPE_MENU_ITEM:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_menu, parent, false);
                viewHolder = new DishItemHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Rebuilds counts from a basket. Each entry adds one to the existing count of every row whose
     * absolute id matches, so two entries for the same dish on a cleared map give a count of 2.
     * Each added unit also logs an Add Item To Basket event. A null list changes nothing.
     */
    public void reCreateExpandedItems(@Nullable List<Basket.SelectedSectionItem> mProducts) {
        if (mProducts != null) {
            for (Basket.SelectedSectionItem selectedSectionItem : mProducts) {
                this.addSelectedItemById(selectedSectionItem.getSectionItem().getId());
            }
        }
    }

    /**
     * formatPrice is only replaced when a restaurant is present, so it keeps the price format with
     * no currency symbol until one is given. Dish rows and the header's minimum-order text both
     * format prices with it.
     */
    private void updateFormatValues() {
        if (mRestaurant != null) {
            String mIsoCurrency =  mRestaurant.getIsoCurrency();
            formatPrice = CurrencyUtil.Formatter.priceForCode(mIsoCurrency);
        }
    }

    /**
     * A null argument keeps the current details. A non-null one redraws every row, not just the
     * header.
     */
    public void setRestaurantDetails(@Nullable RestaurantDetails restaurantDetails) {
        if(restaurantDetails != null) {
            this.mRestaurantDetails = restaurantDetails;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Also swaps the price formatter, but only row 0 is redrawn. Dish rows already on screen pick
     * up the new currency format the next time they are bound.
     */
    public void setRestaurant(@Nullable Restaurant restaurant) {
        if(restaurant != null) {
            this.mRestaurant = restaurant;
            updateFormatValues();
            this.notifyItemChanged(0);
        }
    }

    @Nullable
    public SectionItem findRealSectionItem(long id) {
        // Linear search by getId, which is a different field from the getAbsId the selection
        // methods match on. Returns null when no item has that id.
        synchronized (DATA_LOCK) {
            SectionItem defaultItem = null;
            for (SectionItem item : getList()) {
                if (item.getId() == id) {
                    return item;
                }
            }
            return defaultItem;
        }
    }

    @Override
    public void clear() {
        // Drops the counts first, so no index keys are left pointing into the emptied list.
        mExpandedItemPositions.clear();
        super.clear();
    }

    @NonNull
    public Map<Integer, Integer> getMapSelectedItems() {
        // Returns the adapter's own map, not a copy. Any change a caller makes shows up when rows
        // are next bound.
        return mExpandedItemPositions;
    }

    /**
     * position must be valid for getItem, because the event label reads that item's name before
     * the count changes. Example: the first call for index 3 stores 3→1 and the next stores 3→2.
     * notifyItemChanged then rebinds the row, so its badge reads 2 ×.
     */
    private void addSelectedItemPosition(int position) {
        HashMap<String, String> event = new HashMap<>(2);
        event.put("category_key", "Restaurants");
        event.put("action_key", "Add Item To Basket");
        event.put("label_key", getItem(position).getName());
        WelvitecEventTracker.getInstance().logEvent("Add Item To Basket", event);


        if (!mExpandedItemPositions.containsKey(position)) {
            mExpandedItemPositions.put(position, 1);
        } else {
            mExpandedItemPositions.put(position, mExpandedItemPositions.get(position) + 1);
        }

        notifyItemChanged(position);

    }

    /**
     * Every index whose item's absolute id matches is incremented, so an item listed twice gets
     * both rows counted. An unknown id does nothing. The lock is held across the whole scan,
     * including the nested notifications.
     */
    public void addSelectedItemById(long id) {
        synchronized (DATA_LOCK) {
            int c = getList().size();
            for (int cs = 0; cs < c; cs++) {
                if (getList().get(cs).getAbsId().equals(id)) {
                    addSelectedItemPosition(cs);
                }
            }
        }
    }

    /**
     * The position must already have a count, because its value is unboxed directly. A count of 1
     * or less removes the key, which hides the badge and buttons on rebind. Higher counts drop by
     * one, for example 3→2.
     */
    private void minusSelectedItem(int position) {
        if (mExpandedItemPositions.get(position) <= 1) {
            mExpandedItemPositions.remove(position);
        } else {
            mExpandedItemPositions.put(position, mExpandedItemPositions.get(position) - 1);
        }
        notifyItemChanged(position);
    }

    public void clearSelectedItem() {
        mExpandedItemPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Mirror of addSelectedItemById: it decrements each matching index. Because of
     * minusSelectedItem's precondition, only ids that are currently counted should be passed.
     */
    public void minusSelectedItemById(long id) {
        synchronized (DATA_LOCK) {
            for (int cs = 0; cs < getList().size(); cs++) {
                if (getList().get(cs).getAbsId().equals(id)) {
                    minusSelectedItem(cs);
                }
            }
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // For valid positions only position 0 passes this test. It binds the restaurant header
        // with whatever restaurant and details the adapter holds now.
        if (position <= TYPE_RESTAURANT_HEADER) {
            ((RestaurantDataTopHeader) holder).updateView(mRestaurant, mRestaurantDetails);
        } else {
            // The view type is recomputed here to choose the cast. It agrees with the holder
            // onCreateViewHolder built as long as the item at this position has not changed type
            // since then.
            if (getItemViewType(position) == TYPE_MENU_ITEM_WITH_IMAGE) {
                synchronized (DATA_LOCK) {
                    SectionItem sectionItem = getItem(position);
                    ((DishItemHolderWithImage) holder).updateView(sectionItem);
                }
            } else {
                synchronized (DATA_LOCK) {
                    SectionItem sectionItem = getItem(position);
                    ((DishItemHolder) holder).updateView(sectionItem);
                }
            }
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose items map to the same MenuSection return the same id, which is how the sticky
        // headers group them. The restaurant row at position 0 is given -1 instead.
        if (position == TYPE_RESTAURANT_HEADER) {
            return -1;
        } else {
            synchronized (DATA_LOCK) {
                long headerId = getItems().get(getList().get(position)).getId();
                return headerId;
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        int typeContent = TYPE_MENU_ITEM;
        if (position == 0) {
            typeContent = TYPE_RESTAURANT_HEADER;
        } else {
            synchronized (DATA_LOCK) {
                SectionItem si = getItem(position);
                // A null or zero ratio, or a missing URL, falls back to the plain row. This also
                // keeps showContentWithImage from dividing by zero. Example: ratio 1.5 with a URL
                // set gives an image row, while the same item with an empty URL gives a plain row.
                if (si != null && si.getRatio() != null && si.getRatio() != 0 && si.getImageUrl() != null && !si.getImageUrl().equals(""))
                    typeContent = TYPE_MENU_ITEM_WITH_IMAGE;
            }
        }
        return typeContent;
    }

    @Override
    public HeaderView onCreateHeaderViewHolder(ViewGroup parent) {
        // The root of this section layout is itself the TextView that HeaderView writes to.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_menu, parent, false);
        return new HeaderView(view);
    }


    @Override
    public void onBindHeaderViewHolder(HeaderView holder, int position) {
        synchronized (DATA_LOCK) {
            // Uses the same item-to-section map as getHeaderId, so each header shows the section
            // its id was taken from.
            SectionItem sectionItem = getList().get(position);
            MenuSection menuSection = getItems().get(sectionItem);
            holder.updateView(menuSection);
        }
    }

    public MenuSection getMenuSection(SectionItem sectionItem) {
        return getItems().get(sectionItem);
    }

    /**
     * Indicates if the price of this item can increase upwards.
     */
    private boolean canPriceBeIncreased(@Nullable SectionItem sectionItem) {
        // A missing item or a missing flag both count as false, so the from prefix is hidden by
        // default.
        if (sectionItem != null && sectionItem.getPriceCanIncrease() != null)
            return sectionItem.getPriceCanIncrease();
        else
            return false;
    }

    /**
     * Indicates if the menu item has options/variants.
     */
    private boolean isComplexMenu(SectionItem sectionItem) {
        // Null and empty option lists both mean a simple item, which leaves the arrow invisible.
        return !(sectionItem.getItemOptions() == null || sectionItem.getItemOptions().size() == 0);
    }

    /**
     * Sticky section title. It hides itself when the section or its name is missing.
     */
    class HeaderView extends RecyclerView.ViewHolder {

        TextView mHeaderText;

        HeaderView(View itemView) {
            super(itemView);
            mapViews(itemView);
        }

        protected void mapViews(View rootView) {
            mHeaderText = (TextView) rootView;
        }

        public void updateView(MenuSection model) {
            if (model != null && model.getName() != null) {
                mHeaderText.setVisibility(View.VISIBLE);
                mHeaderText.setText(model.getName());
            } else {
                mHeaderText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Header row for position 0. It extends DishItemHolder but replaces mapViews, so only the
     * restaurant views below are looked up.
     */
    private class RestaurantDataTopHeader extends DishItemHolder {

        private ImageView mIconRestaurant;
        private TextView mNameRestaurant;
        private TextView mAddressRestaurant;
        private TextView mTimeOpenRestaurant;
        private TextView mPhoneRestaurant;
        private TextView mMinOrder;
        private TextView mPriceDelivery;
        private View groupWebOpened;
        private TextView mTitleDeliveryPrice;
        private ImageView mBackground;
        private TextView mMenuMessage;

        /**
         * The DishItemHolder constructor already dispatches to this class's mapViews, so the
         * header layout never goes through ButterKnife and needs none of the dish ids. The next
         * call looks the views up a second time. updateView then fills them with whatever data the
         * adapter holds when the holder is created.
         */
        RestaurantDataTopHeader(View itemView) {
            super(itemView);
            mapViews(itemView);
            updateView(mRestaurant, mRestaurantDetails);
        }

        @Override
        protected void mapViews(View rootView) {
            mIconRestaurant = (ImageView) rootView.findViewById(R.id.iconRestaurant);
            mNameRestaurant = (TextView) rootView.findViewById(R.id.nameRestaurant);
            mAddressRestaurant = (TextView) rootView.findViewById(R.id.addressRestaurant);
            mTimeOpenRestaurant = (TextView) rootView.findViewById(R.id.whenOpenText);
            mPhoneRestaurant = (TextView) rootView.findViewById(R.id.phoneRestaurant);
            mMinOrder = (TextView) rootView.findViewById(R.id.minOrder);
            mPriceDelivery = (TextView) rootView.findViewById(R.id.deliveryPrice);
            groupWebOpened = rootView.findViewById(R.id.groupWhenOpen);
            mBackground = (ImageView) rootView.findViewById(R.id.backgroundRestaurant);
            mTitleDeliveryPrice = (TextView) rootView.findViewById(R.id.title_deliveryPrice);
            mMenuMessage = (TextView) rootView.findViewById(R.id.menuMessage);
            // Dials getPhoneNumber, not the display number shown in the row. Does nothing until
            // details are present.
            rootView.findViewById(R.id.groupPhoneNumber).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mRestaurantDetails != null) {
                        mClickPhoneListener.callPhone(mRestaurantDetails.getPhoneNumber());
                    }
                }
            });
        }


        /**
         * Restaurant and details may each be null, and each fills its own part of the row. When
         * both are present, the details name replaces the restaurant name set just below.
         */
        public void updateView(Restaurant restaurant, RestaurantDetails restaurantDetails) {
            if (restaurant != null) {

                mNameRestaurant.setText(restaurant.getName());

                // Reads the adapter's mRestaurant rather than the parameter, and takes the icon
                // from the first cuisine type only.
                if (mRestaurant != null && mRestaurant.getCuisineTypes() != null && mRestaurant.getCuisineTypes().size() != 0) {
                    mIconRestaurant.setImageResource(CuisineResourceIconHelper.getIdIcon(mContext, mRestaurant.getCuisineTypes().get(0)));
                }
                BaseFragment.TintBackgroundColor(mContext, mIconRestaurant.getDrawable(), R.color.white);
            }

            if (restaurantDetails != null) {
                mNameRestaurant.setText(restaurantDetails.getName());

                if(restaurantDetails.getPppImageUrl() != null) {
                    AsyncImageLoader.getInstance().loadImage(mBackground, restaurantDetails.getPppImageUrl());
                }

                // The closed banner shows only when the open state is known and false. A null open
                // state hides it, the same as an open restaurant.
                if (restaurantDetails.getOpen() != null && !restaurantDetails.getOpen()) {
                    groupWebOpened.setVisibility(View.VISIBLE);
                    String closeMessage = mContext.getString(R.string.menu_status_close,
                            formatValue.format(restaurantDetails.getOpenTimeHour()),
                            formatValue.format(restaurantDetails.getOpenTimeMinute()));
                    mTimeOpenRestaurant.setText(closeMessage);

                    boolean havePreOrderTimes = false;
                    if (restaurantDetails.getTimesForPreorderIfConsist() != null && restaurantDetails.getTimesForPreorderIfConsist().size() > 0)
                        havePreOrderTimes = true;
                    Boolean allowPreOrdersBoxed = restaurantDetails.getAllowPreOrdersAndTableService();
                    boolean allowPreOrdersAndTableService = allowPreOrdersBoxed == null ? false : allowPreOrdersBoxed;
                    PICKUP_TYPE_COMBINATION pickupType = PICKUP_TYPE_COMBINATION.fromValue(restaurantDetails.getPickupLocationTypeCodes());
                    // Example: pre-order times exist, the pickup type is TABLE_SERVICE_ONLY and
                    // the allow flag is null, which counts as false, so the pre-order suffix is
                    // left off. With the flag true, or with any other pickup type, the suffix is
                    // appended.
                    boolean haveTableServiceAndShouldDisablePreOrders = (pickupType == PICKUP_TYPE_COMBINATION.TABLE_SERVICE_ONLY && !allowPreOrdersAndTableService);

                    if (havePreOrderTimes && !haveTableServiceAndShouldDisablePreOrders) {
                        String t = mTimeOpenRestaurant.getText().toString();
                        String preOrderSuffix = mContext.getString(R.string.menu_Status_Preorder);
                        mTimeOpenRestaurant.setText(t + " " + preOrderSuffix);
                    }
                } else {
                    groupWebOpened.setVisibility(View.GONE);
                }

                // A missing or empty display number shows the none text in black instead of the
                // accent color used for a real number.
                if (restaurantDetails.getDisplayPhoneNumber() != null && !restaurantDetails.getDisplayPhoneNumber().isEmpty()) {
                    mPhoneRestaurant.setText(restaurantDetails.getDisplayPhoneNumber());
                    mPhoneRestaurant.setTextColor(ContextCompat.getColor(mContext, R.color.accent));
                } else {
                    mPhoneRestaurant.setText(mContext.getString(R.string.none));
                    mPhoneRestaurant.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                }

                if (restaurantDetails.getPhysicalAddress() != null && !restaurantDetails.getPhysicalAddress().isEmpty()) {
                    mAddressRestaurant.setText(restaurantDetails.getPhysicalAddress());
                    mAddressRestaurant.setVisibility(View.VISIBLE);
                } else {
                    mAddressRestaurant.setVisibility(View.GONE);
                }

                if (restaurantDetails.getMinOrder() != null) {
                    // Every comma the formatter emits is turned into a dot, so 12,50 becomes
                    // 12.50.
                    mMinOrder.setText(formatPrice.format(restaurantDetails.getMinOrder()).replaceAll(",", "."));
                } else {
                    mMinOrder.setText(mContext.getString(R.string.none));
                }

                // With a physical address, the cell is titled distance and shows kilometres, but
                // that text is set only when the restaurant is also known. Without an address it
                // shows the delivery fee, left blank for a null or zero fee.
                if (restaurantDetails.getPhysicalAddress() != null && !restaurantDetails.getPhysicalAddress().isEmpty()) {
                    if (restaurant != null) {
                        mPriceDelivery.setText(restaurant.getDistanceKm() + mContext.getString(R.string.killometers));
                    }
                    mPriceDelivery.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    mTitleDeliveryPrice.setText(mContext.getString(R.string.distance));

                } else {
                    mTitleDeliveryPrice.setText(mContext.getString(R.string.delivery));

                    if (restaurantDetails.getDeliveryFee() != null && restaurantDetails.getDeliveryFee() > 0) {
                        mPriceDelivery.setText(formatPrice.format(restaurantDetails.getDeliveryFee()).replaceAll(",", "."));
                        mPriceDelivery.setTextColor(ContextCompat.getColor(mContext, R.color.black));

                    } else {
                        mPriceDelivery.setText("");

                    }
                }
                if(restaurantDetails.getMenuMessage() != null) {
                    mMenuMessage.setVisibility(View.VISIBLE);
                    mMenuMessage.setText(restaurantDetails.getMenuMessage());
                } else {
                    mMenuMessage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Plain dish row. It holds the selection badge, the add/remove buttons, the computed starting
     * price and a shimmer placeholder for items that have not loaded.
     */
    class DishItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.dishName)
        TextView mName;
        @Bind(R.id.dishDescription)
        TextView mDescription;
        @Bind(R.id.valuePrice)
        TextView mDishPrice;
        @Bind(R.id.from)
        TextView mFrom;

        @Bind(R.id.fl_arrow)
        View mArrow;

        @Bind(R.id.img_arrow)
        ImageView arrowImage;

        @Bind(R.id.preloadName)
        View mPreloadName;
        @Bind(R.id.preloadPrice)
        View mPreloadPrice;
        @Bind(R.id.preloadDescriptionOne)
        View mPreloadDescriptionOne;
        @Bind(R.id.preloadDescriptionTwo)
        View mPreloadDescriptionTwo;
        @Bind(R.id.groupDataMenu)
        View mDataView;
        @Bind(R.id.groupPreload)
        View mPreloadView;
        /**
         * Not bound by ButterKnife. mapViews sets it and uses it to find the row's click target.
         */
        View mRootView;

        @Bind(R.id.groupCountDishesButtons)
        View mGroupCountButtons;

        @Bind(R.id.countSelectedItem)
        TextView mCountDishesText;

        @Bind(R.id.addDish)
        ImageView mAddDishButton;
        @Bind(R.id.robDish)
        ImageView mRobDishButton;

        @Bind(R.id.emptyVeiw)
        View emptyView;


        DishItemHolder(View itemView) {
            super(itemView);
            mapViews(itemView);
        }

        /**
         * ButterKnife.bind must run first, because every listener below is attached to a field it
         * fills.
         */
        protected void mapViews(View rootView) {
            ButterKnife.bind(this, rootView);
            mRootView = rootView;

            // Both buttons fade to half alpha while touched.
            mAddDishButton.setOnTouchListener(new TouchListenerWithAlfaEffect(0.5f, mAddDishButton, false));
            mRobDishButton.setOnTouchListener(new TouchListenerWithAlfaEffect(0.5f, mRobDishButton, false));
            mAddDishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows being removed or not yet laid out report NO_POSITION. The click is
                    // dropped rather than calling getItem(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    synchronized (DATA_LOCK) {
                        SectionItem sectionItem = getItem(getAdapterPosition());
                        // Only reports the item to the listener. The count map is not changed
                        // here.
                        mButtonsListener.addDish(sectionItem);
                    }
                }
            });
            mRobDishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is reported only for a row that currently has a count. The selection
                    // methods never store NO_POSITION (-1) as a key, so rows that are being
                    // removed are skipped too.
                    if (mExpandedItemPositions.keySet().contains(getAdapterPosition())) {
                        synchronized (DATA_LOCK) {
                            SectionItem sectionItem = getItem(getAdapterPosition());
                            mButtonsListener.robDish(sectionItem);
                        }
                    }
                }
            });
            mRootView.findViewById(R.id.groupDataMenu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row body reports the adapter position, not the item.
                    if (mItemListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mItemListener.clickedItem(getAdapterPosition());
                    }
                }
            });
        }

        /**
         * An item that is missing or has no name shows the animated placeholder instead of data.
         */
        public void updateView(SectionItem sectionItem) {
            if (sectionItem != null && sectionItem.getName() != null) {
                showContent(sectionItem);
            } else {
                showPreload();
            }
        }

        /**
         * Each of the four placeholder bars gets its own Animation instance, loaded from the same
         * resource.
         */
        void showPreload() {
            mPreloadView.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.move_left_right_animation);
            mPreloadName.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(mContext, R.anim.move_left_right_animation);
            mPreloadPrice.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(mContext, R.anim.move_left_right_animation);
            mPreloadDescriptionOne.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(mContext, R.anim.move_left_right_animation);
            mPreloadDescriptionTwo.startAnimation(animation);

        }

        void showContent(SectionItem sectionItem) {
            mPreloadView.setVisibility(View.GONE);
            mDataView.setVisibility(View.VISIBLE);

            // Only the last row in the adapter shows the trailing empty view.
            if (getAdapterPosition() == getItemCount() - 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // Each branch sets background, badge and buttons because rows are recycled. Without
            // that, a row bound once as selected would keep the pressed color and badge for an
            // unselected item. Example: a count of 2 shows 2 ×.
            if (mExpandedItemPositions.keySet().contains(getAdapterPosition())) {
                mGroupCountButtons.setVisibility(View.VISIBLE);
                mDataView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.item_pressed));
                mCountDishesText.setVisibility(View.VISIBLE);
                mCountDishesText.setText(String.valueOf(mExpandedItemPositions.get(getAdapterPosition())) + " \u00D7");
            } else {
                mDataView.setBackgroundResource(R.drawable.selector_item_list);
                mGroupCountButtons.setVisibility(View.GONE);
                mCountDishesText.setVisibility(View.GONE);
            }

            mName.setText(sectionItem.getName());

            // Show the "from" prefix if the price can increase upwards
            mFrom.setVisibility(canPriceBeIncreased(sectionItem) ? View.VISIBLE : View.GONE);

            // INVISIBLE rather than GONE keeps the arrow's space reserved in the layout.
            mArrow.setVisibility(isComplexMenu(sectionItem) ? View.VISIBLE : View.INVISIBLE);

            if (sectionItem.getDescription() != null && !sectionItem.getDescription().isEmpty()) {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(sectionItem.getDescription());
            } else {
                mDescription.setVisibility(View.GONE);
            }

            double price = sectionItem.getPrice();

            /**
             * Add the minimum price of a required option to the base price.
             */
            for (ItemOption item : sectionItem.getItemOptions()) {
                // Finds the cheapest element price for each option group. A null or zero-priced
                // element makes the group free at once. Example: base 5.00, group A (minimum 1)
                // with elements 2.00 and 1.50 adds 1.50, and group B (minimum 2) with 0.50 and a
                // free element adds 0, so the shown price is 6.50. A group with no elements keeps
                // MAX_VALUE. It then adds 0 when its minimum is 0, MAX_VALUE when it is 1, and
                // infinity when it is 2 or more.
                double minPriceList = Double.MAX_VALUE;
                for (OptionElement element : item.getOptionElements()) {
                    if (element.getPrice() == null || element.getPrice() == 0) {
                        minPriceList = 0;
                        break;
                    } else {
                        minPriceList = Math.min(minPriceList, element.getPrice());
                    }
                }
                price += (item.getMinSelectCount() * minPriceList);
            }

            mDishPrice.setText(formatPrice.format(price).replaceAll(",", "."));

            // Logs to Crashlytics when the formatted price is longer than 8 characters or contains
            // ∞, as the empty-group case above can produce. The text already set on the row is
            // left unchanged.
            if (mDishPrice.getText().toString().trim().length() > 8 || mDishPrice.getText().toString().trim().contains("∞")) {

                String message = "Error display prices. ";
                if (mRestaurant != null) {
                    if (mRestaurant.getVirtualRestaurantId() != null) {
                        message += "RestaurantId =  " + mRestaurant.getVirtualRestaurantId() + ". ";
                    }
                    if (mRestaurant.getMenuVersionNumber() != null) {
                        message += "Menu Version  =  " + mRestaurant.getMenuVersionNumber() + ". ";
                    }
                }
                if (sectionItem.getId() != null) {
                    message += "SectionItem Id = " + sectionItem.getId();
                }
                message += "SectionItem Name = " + sectionItem.getName();
                Crashlytics.log(message);
            }
        }
    }

    /**
     * Dish row drawn over an image. It follows the same flow as DishItemHolder, and its
     * showContent finishes by sizing and loading the picture.
     */
    class DishItemHolderWithImage extends RecyclerView.ViewHolder {

        // = Bind Data Menu
        @Bind(R.id.dishName_img)
        TextView mName_img;
        @Bind(R.id.dishDescription_img)
        TextView mDescription_img;
        @Bind(R.id.valuePrice_img)
        TextView mDishPrice;
        @Bind(R.id.from_img)
        TextView mFrom;
        @Bind(R.id.fl_arrow_img)
        View mArrow;
        @Bind(R.id.img_arrow_img)
        ImageView arrowImage;
        @Bind(R.id.preloadName_img)
        View mPreloadName;
        @Bind(R.id.preloadPrice_img)
        View mPreloadPrice;
        @Bind(R.id.preloadDescriptionOne_img)
        View mPreloadDescriptionOne;
        @Bind(R.id.preloadDescriptionTwo_img)
        View mPreloadDescriptionTwo;
        @Bind(R.id.groupDataMenu_img)
        View mDataView;
        @Bind(R.id.groupDataMenuWithImage_img)
        View mDataViewWithImage;

        @Bind(R.id.dishImage_img)
        ImageView mDishImage;
        @Bind(R.id.img_gradient_img)
        ImageView mGradientImage;

        @Bind(R.id.groupPreload_img)
        View mPreloadView;
        /**
         * Not bound by ButterKnife. mapViews sets it, and the Glide callbacks use it to invalidate
         * the row.
         */
        View mRootView;

        @Bind(R.id.groupCountDishesButtons_img)
        View mGroupCountButtons;

        @Bind(R.id.countSelectedItem_img)
        TextView mCountDishesText;

        @Bind(R.id.addDish_img)
        ImageView mAddDishButton;
        @Bind(R.id.robDish_img)
        ImageView mRobDishButton;

        @Bind(R.id.emptyVeiw_img)
        View emptyView;


        DishItemHolderWithImage(View itemView) {
            super(itemView);
            mapViews(itemView);
        }


        void showPreload() {
            mPreloadView.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.move_left_right_animation);
            mPreloadName.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(mContext, R.anim.move_left_right_animation);
            mPreloadPrice.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(mContext, R.anim.move_left_right_animation);
            mPreloadDescriptionOne.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(mContext, R.anim.move_left_right_animation);
            mPreloadDescriptionTwo.startAnimation(animation);
        }


        /**
         * As in DishItemHolder, binding comes first because the listeners are attached to the
         * bound fields. The row tap target is groupDataMenu_img.
         */
        protected void mapViews(View rootView) {
            ButterKnife.bind(this, rootView);
            mRootView = rootView;
            mAddDishButton.setOnTouchListener(new TouchListenerWithAlfaEffect(0.5f, mAddDishButton, false));
            mRobDishButton.setOnTouchListener(new TouchListenerWithAlfaEffect(0.5f, mRobDishButton, false));
            mAddDishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    synchronized (DATA_LOCK) {
                        SectionItem sectionItem = getItem(getAdapterPosition());
                        mButtonsListener.addDish(sectionItem);
                    }
                }
            });
            mRobDishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mExpandedItemPositions.keySet().contains(getAdapterPosition())) {
                        synchronized (DATA_LOCK) {
                            SectionItem sectionItem = getItem(getAdapterPosition());
                            mButtonsListener.robDish(sectionItem);
                        }
                    }
                }
            });
            mRootView.findViewById(R.id.groupDataMenu_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mItemListener.clickedItem(getAdapterPosition());
                    }
                }
            });
        }

        public void updateView(SectionItem sectionItem) {
            if (sectionItem != null && sectionItem.getName() != null) {
                showContent(sectionItem);
            } else {
                showPreload();
            }
        }

        /**
         * Uses the same selection, description and option-price rules as
         * DishItemHolder.showContent, applied to the _img views.
         */
        void showContent(SectionItem sectionItem) {
            mPreloadView.setVisibility(View.GONE);
            mDataView.setVisibility(View.VISIBLE);

            if (getAdapterPosition() == getItemCount() - 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            if (mExpandedItemPositions.keySet().contains(getAdapterPosition())) {
                mGroupCountButtons.setVisibility(View.VISIBLE);
                mDataView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.item_pressed));
                mCountDishesText.setVisibility(View.VISIBLE);
                mCountDishesText.setText(String.valueOf(mExpandedItemPositions.get(getAdapterPosition())) + " \u00D7");
            } else {
                mDataView.setBackgroundResource(R.drawable.selector_item_list);
                mGroupCountButtons.setVisibility(View.GONE);
                mCountDishesText.setVisibility(View.GONE);
            }

            mName_img.setText(sectionItem.getName());

            // Show the "from" prefix if the price can increase upwards
            mFrom.setVisibility(canPriceBeIncreased(sectionItem) ? View.VISIBLE : View.GONE);

            mArrow.setVisibility(isComplexMenu(sectionItem) ? View.VISIBLE : View.INVISIBLE);

            if (sectionItem.getDescription() != null && !sectionItem.getDescription().isEmpty()) {
                mDescription_img.setVisibility(View.VISIBLE);
                mDescription_img.setText(sectionItem.getDescription());
            } else {
                mDescription_img.setVisibility(View.GONE);
            }

            double price = sectionItem.getPrice();

            /**
             * Add the minimum price of a required option to the base price.
             */
            for (ItemOption item : sectionItem.getItemOptions()) {
                double minPriceList = Double.MAX_VALUE;
                for (OptionElement element : item.getOptionElements()) {
                    if (element.getPrice() == null || element.getPrice() == 0) {
                        minPriceList = 0;
                        break;
                    } else {
                        minPriceList = Math.min(minPriceList, element.getPrice());
                    }
                }
                price += (item.getMinSelectCount() * minPriceList);
            }

            mDishPrice.setText(formatPrice.format(price).replaceAll(",", "."));
            if (mDishPrice.getText().toString().trim().length() > 8 || mDishPrice.getText().toString().trim().contains("∞")) {

                String message = "Error display prices. ";
                if (mRestaurant != null) {
                    if (mRestaurant.getVirtualRestaurantId() != null) {
                        message += "RestaurantId =  " + mRestaurant.getVirtualRestaurantId() + ". ";
                    }
                    if (mRestaurant.getMenuVersionNumber() != null) {
                        message += "Menu Version  =  " + mRestaurant.getMenuVersionNumber() + ". ";
                    }
                }
                if (sectionItem.getId() != null) {
                    message += "SectionItem Id = " + sectionItem.getId();
                }
                message += "SectionItem Name = " + sectionItem.getName();
                Crashlytics.log(message);
            }

            // Runs last, so the image sizing and the white text apply after the shared fields are
            // filled.
            showContentWithImage(sectionItem);


        }

        /**
         * Example: mWidthList 1080 and ratio 1.5 give a 1080×720 image. On the last row the data
         * area gets 720 plus the menu_Bottom_EmptyView dimension. The same size is sent to the
         * image URL as ?h=720&w=1080.
         */
        private void showContentWithImage(SectionItem sectionItem) {
            mDataViewWithImage.setVisibility(View.VISIBLE);
            mGradientImage.setVisibility(View.VISIBLE);
            int emptyViewHeight = 0;
            if (getAdapterPosition() == getItemCount() - 1) {
                emptyViewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.menu_Bottom_EmptyView);
            }
            // The int cast truncates, so a width of 1000 with ratio 1.5 gives 666.
            int newHeight = (int) (mWidthList / sectionItem.getRatio());

            mDishImage.getLayoutParams().width = mWidthList;
            mDishImage.getLayoutParams().height = newHeight;
            mDataView.getLayoutParams().height = newHeight + emptyViewHeight;

            String url = sectionItem.getImageUrl() + getUrlParameters(mWidthList, mDishImage.getLayoutParams().height);

            // Both callbacks only invalidate the row and return false, which leaves Glide to put
            // the image or error state on the target itself. DiskCacheStrategy.ALL keeps both the
            // source and the resized result on disk.
            Glide.with(mContext).load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    mRootView.invalidate();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mRootView.invalidate();
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL).into(mDishImage);

            // The text colors are set to white on every bind of an image row.
            mName_img.setTextColor(Color.WHITE);
            mDescription_img.setTextColor(Color.WHITE);
            mFrom.setTextColor(Color.WHITE);
            mDishPrice.setTextColor(Color.WHITE);
            mCountDishesText.setTextColor(Color.WHITE);
        }

        private String getUrlParameters(int width, int height) {
            return "?h=" + height + "&w=" + width;
        }

    }

    /**
     * Receives getPhoneNumber when the header's phone group is tapped, once restaurant details are
     * present.
     */
    public interface ClickPhoneListener {
        void callPhone(String phoneNumber);
    }
}
