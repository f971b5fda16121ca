/*
 * Shows a menu item's option groups as a step-by-step list, where the user picks elements group by
 * group and then adds the configured dish to the basket. initActions loads the section item, its
 * menu section, the currency code and the restaurant id from the arguments and the database. It
 * then wires the adapter, a price-total header, item animations and a bottom action panel. The
 * adapter reports progress through the OnProgressChangeListener callbacks, which update the step
 * counters, the total header, the toolbar title and whether the panel offers NEXT or
 * ADD_TO_BASKET. ChangeDishComponentAction events, coming back from EditDishComponentFragment,
 * refresh the adapter item and the totals.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter;
import ie.welvitec.welvitec_android.adapter.DishComponentsAdapter;
import ie.welvitec.welvitec_android.adapter.decoration.BottomSpaceDecoration;
import ie.welvitec.welvitec_android.adapter.decoration.DividerItemDecoration;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.event.ChangeDishComponentAction;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.holder.dish.DishComponentActionPanelViewHolder;
import ie.welvitec.welvitec_android.holder.dish.SectionTotalViewHolder;
import ie.welvitec.welvitec_android.holder.dish.SelectedOptionElementViewHolder;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.MenuSectionDBService;
import ie.welvitec.welvitec_android.service.db.greendao.OptionElementDBService;
import ie.welvitec.welvitec_android.service.db.greendao.SectionItemDBService;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.view.WrapContentLinearLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

/**
 * Fragment for showing a list of dish components like sizes options, drinks options, ingredients options...
 */
public class DishComponentsFragment extends BaseFragment implements DishComponentsAdapter.OnProgressChangeListener {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.nextContainer)
    View mNextContainer;

    @Bind(R.id.flags)
    View mFlags;

    protected SectionItemDBService mSectionItemDBService;
    protected SectionItem mSectionItem;

    protected DishComponentActionPanelViewHolder mPanelViewHolder;
    protected DishComponentsAdapter mAdapter;

    protected String mIsoCurrencyCode;

    protected SectionTotalViewHolder mSectionTotalViewHolder;

    protected OptionElementDBService mOptionElementDBService;
    protected MenuSectionDBService mMenuSectionDBService;

    /**
     * One-based step shown in the toolbar; onItemAdd caps it at the total step count the adapter
     * reports.
     */
    protected int mStep = 1;

    /**
     * Stays empty when the arguments carry no restaurant id, because the same empty default is
     * passed to getString.
     */
    protected String mRestaurantId = "";

    protected MenuSection mMenuSection;

    /**
     * The same decoration instance is also handed to the action panel holder, so both work on one
     * object.
     */
    protected BottomSpaceDecoration mBottomSpaceDecoration;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_dish_components;
    }

    /**
     * With a known step count and 3 item options at mStep 2, the title is formatted with 2 and 3.
     * When branching makes the total unknown, or there are no options, only the running
     * countStepWithNextItems is shown.
     */
    protected void updateToolbar() {
        if (!mShowAllCountSteps || mSectionItem.getItemOptions().size() <= 0) {
            String title = getString(R.string.component_Title_With_Next_Step, countStepWithNextItems);
            mToolbar.setTitle(title);
        } else {
            int totalSteps = mSectionItem.getItemOptions().size();
            String title = getString(R.string.component_Title, mStep, totalSteps);
            mToolbar.setTitle(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers calls made before initActions has loaded the section item.
        removeToolbarTitle();
        if (mSectionItem != null) {
            updateToolbar();
        }
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        if (mSectionItem != null) {
            updateToolbar();
        }
    }

    /**
     * Running step count used for the title when branching hides the total. onItemAdd raises it by
     * one for each added item and lowers it again when that item ends its branch or the list.
     */
    int countStepWithNextItems = 1;

    /**
     * Cleared once by updateFlagCanEditDishes and never set back to true in this class.
     */
    private boolean mShowAllCountSteps = true;

    /**
     * Clears mShowAllCountSteps and refreshes the title as soon as any option element names a
     * specific next option set. Groups without elements are skipped.
     */
    private void updateFlagCanEditDishes(List<ItemOption> itemOptions) {
        // When any option element leads to a specific next option set, the total step count is unknown
        if (itemOptions != null) {
            for (ItemOption item : itemOptions) {
                if(item == null || item.getOptionElements() == null)continue;
                for (OptionElement element : item.getOptionElements()) {
                    if (element.hasSpecificNextOptionSet()) {
                        mShowAllCountSteps = false;
                        updateToolbar();
                        // One match is enough, so the scan stops at the first element found.
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void initActions() {
        //Add tracking
        Map<String,String> eventParamWrapper = new HashMap<>(1);
        eventParamWrapper.put("screen_key","Restaurant Menu Options Screen");
        WelvitecEventTracker.getInstance().logEvent("Restaurant Menu Options Screen", eventParamWrapper);


        mSectionItemDBService = DaoServiceFactory.getInstance().getService(SectionItemDBService.class);
        mOptionElementDBService = DaoServiceFactory.getInstance().getService(OptionElementDBService.class);
        mMenuSectionDBService = DaoServiceFactory.getInstance().getService(MenuSectionDBService.class);

        // The arguments must hold the id of a stored section item, because its menu section id is
        // read on the next lines.
        mSectionItem = mSectionItemDBService.readById(getArguments().getLong(DishFragments.ARG_SECTION_ITEM_ID));
        // The same key is passed on to EditDishComponentFragment, so both sides use
        // Settings.ARG_ISO_CURRENCY_CODE_KEY.
        mIsoCurrencyCode = getArguments().getString(Settings.ARG_ISO_CURRENCY_CODE_KEY);
        mRestaurantId = getArguments().getString(DishFragments.RESTAURANT_ID, "");
        mMenuSection = mMenuSectionDBService.readById(mSectionItem.getMenuSectionId());

//        <editor-fold desc="Recycler view settings">
        mAdapter = new DishComponentsAdapter(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only view type 2, a selected option row, reacts to taps; other types fall
                // through the switch.
                int viewType = mAdapter.getItemViewType(position);
                switch (viewType) {
                    // The header sits at position 0, so tapping position 3 opens the option at
                    // index 2 of the selected items.
                    case 2:
                        //go to edit fragment
                        Bundle args = new Bundle();
                        //the section total header occupies position 0
                        args.putLong(EditDishComponentFragment.ARG_ITEM_OPTION_ID, ((Basket.SelectedItemOption)
                                mAdapter.getSelectedItems().get(position - 1)).getItemOption().getId());
                        args.putString(Settings.ARG_ISO_CURRENCY_CODE_KEY, mIsoCurrencyCode);
                        mNavigationHandler.openFragment(EditDishComponentFragment.class, true, args);
                        break;
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        }, this, mSectionItem.getItemOptions(), mIsoCurrencyCode, true);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // Runs after mSectionItem is loaded, because it may call updateToolbar, which reads the
        // item options.
        updateFlagCanEditDishes(mSectionItem.getItemOptions());

        //List width is taken from the display width
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The adapter gets the full display width in pixels, not the width of the RecyclerView.
        int width = size.x;
        mAdapter.setWidthList(width);
        mRecyclerView.setItemAnimator(new SlideInLeftAnimator() {
            @Override
            protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
                // selected option elements slide in from the left, the rest from the right
                final int origin = holder instanceof SelectedOptionElementViewHolder ? -1 : 1;
                int screenWidth = holder.itemView.getRootView().getWidth();
                // On a root view 1080 pixels wide, a selected element starts at -1080 and slides
                // in from the left, while any other row starts at +1080.
                ViewCompat.setTranslationX(holder.itemView, origin * screenWidth);
            }

            @Override
            public boolean animateChange(final RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, ItemHolderInfo preLayoutInfo, ItemHolderInfo postLayoutInfo) {
                // Only the left and top of the pre- and post-layout info reach the
                // coordinate-based overload of the base animator.
                return super.animateChange(oldHolder, newHolder, preLayoutInfo.left, preLayoutInfo.top, postLayoutInfo.left, postLayoutInfo.top);
            }
        });


        // Leaves bottom space the height of the next panel.
        mBottomSpaceDecoration = new BottomSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.dish_component_panel_next_height));
        mRecyclerView.addItemDecoration(mBottomSpaceDecoration);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
        dividerItemDecoration.setMargins(getResources().getDimensionPixelSize(R.dimen.indent_normal), 0);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mSectionTotalViewHolder = new SectionTotalViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_section_total, mRecyclerView, false), mIsoCurrencyCode);
        mSectionTotalViewHolder.setName(mSectionItem.getName());
        mSectionTotalViewHolder.setSectionItemPrice(mSectionItem.getPrice());
        mSectionTotalViewHolder.updateView(mAdapter.getSelectedItems());
        // The header is added before the adapter is attached, so it takes position 0 from the
        // first layout on.
        mAdapter.addHeader(mSectionTotalViewHolder.itemView);
        mRecyclerView.setAdapter(mAdapter);
//        </editor-fold>

        mPanelViewHolder = new DishComponentActionPanelViewHolder(mNextContainer, mBottomSpaceDecoration);
        mPanelViewHolder.setOnActionListener(new DishComponentActionPanelViewHolder.OnActionListener() {
            @Override
            public void onAction(DishComponentActionPanelViewHolder.ActionType actionType) {
                switch (actionType) {
                    case NEXT:
                        onNextItem();
                        break;
                    case ADD_TO_BASKET:
                        onAddToBasket();
                        break;
                }
            }
        });
        // This default holds when there are no item options; the checks below may override it.
        mPanelViewHolder.setVisibility(mAdapter.isAvailableSkip() ? View.VISIBLE : View.GONE);

        updateToolbar();

        // A first group whose min and max counts differ shows the panel at once. It offers
        // ADD_TO_BASKET when it is the only group and NEXT when more follow; a fixed-count group
        // falls back to the skip rule. For example, min 0 and max 3 in a single group gives
        // ADD_TO_BASKET.
        if (!mSectionItem.getItemOptions().isEmpty()) {
            ItemOption firstItem = mSectionItem.getItemOptions().get(0);
            if (mSectionItem.getItemOptions().size() == 1) {
                // equals compares the boxed counts by value instead of by reference.
                if (!firstItem.getMinSelectCount().equals(firstItem.getMaxSelectCount())) {
                    mPanelViewHolder.setActionType(DishComponentActionPanelViewHolder.ActionType.ADD_TO_BASKET);
                    mPanelViewHolder.setVisibility(View.VISIBLE);
                } else {
                    mPanelViewHolder.setVisibility(mAdapter.isAvailableSkip() ? View.VISIBLE : View.GONE);
                }
            } else {
                if (!firstItem.getMinSelectCount().equals(firstItem.getMaxSelectCount())) {
                    mPanelViewHolder.setActionType(DishComponentActionPanelViewHolder.ActionType.NEXT);
                    mPanelViewHolder.setVisibility(View.VISIBLE);
                } else {
                    mPanelViewHolder.setVisibility(mAdapter.isAvailableSkip() ? View.VISIBLE : View.GONE);
                }
            }
        }

    }

    /**
     * The adapter advances its step first, then refreshes the last selected row, and only then
     * runs the step animation.
     */
    public void onNextItem() {
        //animation code is handled by adapter
        mAdapter.nextStep();
        mAdapter.notifyLastSelectedItemChanged();
        mAdapter.animateNextStep();
    }

    public void onAddToBasket() {
        // The basket entry gets every option selected so far, and the screen is then closed
        // through onClose.
        Basket.SelectedSectionItem product = new Basket.SelectedSectionItem(mSectionItem);
        product.getSelectedItemOptions().addAll(mAdapter.getSelectedItems());
        Basket.getInstance().addProduct(product);

        Log.i("TAG", "PRODUCT ADDED to the basket - 2");
        //Log event and pass category and action in map
        Map<String, String> eventWrapper = new HashMap<>(2);
        eventWrapper.put("category_key", "Restaurants");
        eventWrapper.put("action_key", "Add Item To Basket");
        WelvitecEventTracker.getInstance().logEvent("Add Item To Basket", eventWrapper);
        //Track product added to the basket
        WelvitecEventTracker.getInstance().logEventAddedToBasket(mRestaurantId, "complex", mMenuSection.getName(), mSectionItem.getName());
        onClose();
    }

    @EventBusReceiver
    public void onEventMainThread(ChangeDishComponentAction action) {
        // The total is refreshed before its price text is copied to the panel, so the panel shows
        // the updated amount.
        mAdapter.updateItem(action.getItemOption());
        mSectionTotalViewHolder.updateView(mAdapter.getSelectedItems());
        mPanelViewHolder.setPriceText(mSectionTotalViewHolder.getPriceText());
    }

    @Override
    public void onItemAdd(@Nullable Basket.SelectedItemOption selectedItemOption, int step, int totalStepCount, @Nullable Long lastInListItemOptionId) {
        // With step 4 and a total of 3, mStep becomes 3, while the raw step still selects the
        // add-to-basket branch below.
        mStep = Math.min(step, totalStepCount);
        // The counter rises for every added item and may drop back by one below, leaving it
        // unchanged when the item ends a branch or the list.
        countStepWithNextItems++;
        //The step counter is not increased when the first found selected element ends the branch or the list
        if (selectedItemOption != null) {
            ItemOption reallySelectedItemOption = selectedItemOption.getItemOption();
            final Set<Long> selectedOptionElementsIds = selectedItemOption.getOptionElementIds();
            for (Long selectedOptionElementId : selectedOptionElementsIds) {
                OptionElement oe = reallySelectedItemOption.findOptionElementBy(selectedOptionElementId);
                if (oe == null) {
                    continue;
                }
                boolean isLastItemOptionInBranch = oe.isLastOption();
                boolean isLastInList = lastInListItemOptionId != null && lastInListItemOptionId.equals(reallySelectedItemOption.getId());

                if (isLastItemOptionInBranch || isLastInList) {
                    countStepWithNextItems--;
                }
                // Only the first selected element that is found in the option is checked; the loop
                // always stops after it.
                break;
            }
        }
        mSectionTotalViewHolder.updateView(mAdapter.getSelectedItems());
        //when all steps are passed show add button instead of arrow
        if (step > totalStepCount) {
            // A step past the total means every group is done, so the panel switches to
            // ADD_TO_BASKET and shows the current price.
            mPanelViewHolder.setActionType(DishComponentActionPanelViewHolder.ActionType.ADD_TO_BASKET);
            mPanelViewHolder.setVisibility(View.VISIBLE);
            mPanelViewHolder.setPriceText(mSectionTotalViewHolder.getPriceText());

            updateToolbar();

        } else if (mStep == mSectionItem.getItemOptions().size() && mStep > 1) {
            // On the last group of several, a group with a range of counts allows adding at once,
            // while a fixed-count group keeps the skip rule.
            ItemOption item = mSectionItem.getItemOptions().get(mSectionItem.getItemOptions().size() - 1);


            if (!item.getMinSelectCount().equals(item.getMaxSelectCount())) {
                mPanelViewHolder.setActionType(DishComponentActionPanelViewHolder.ActionType.ADD_TO_BASKET);
                mPanelViewHolder.setVisibility(View.VISIBLE);
            } else {

                mPanelViewHolder.setVisibility(mAdapter.isAvailableSkip() ? View.VISIBLE : View.GONE);
            }
            updateToolbar();
        } else {
            // For any step before the last, only the title and the skip-based visibility are
            // refreshed.
            updateToolbar();
            mPanelViewHolder.setVisibility(mAdapter.isAvailableSkip() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemCountChanged(ItemOption itemOption, int count) {
        mSectionTotalViewHolder.updateView(mAdapter.getSelectedItems());
        // A fixed-count group hides the panel. Otherwise, with min 1 and max 3, a count of 0 hides
        // it and a count of 1 shows it.
        if (itemOption.getMinSelectCount().equals(itemOption.getMaxSelectCount())) {
            mPanelViewHolder.setVisibility(View.GONE);
        } else {
            mPanelViewHolder.setVisibility(count >= itemOption.getMinSelectCount() ? View.VISIBLE : View.GONE);
        }
    }
}
