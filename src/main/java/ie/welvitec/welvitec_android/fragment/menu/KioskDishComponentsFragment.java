/*
 * Walks a dish's item options one step at a time on a kiosk screen, letting the customer pick
 * option elements and then add the result to the basket. initActions reads the section item and
 * its menu section from the database and builds the selected-options strip and the action panel.
 * It then calls showNextItemOption, which either builds the choice grid for the option at
 * mCurrentPositionInSectionItem or switches to the add-to-basket state once that index equals the
 * option count. Each pick in the grid is mirrored into mSelectedAdapter, whose running price plus
 * the item price feeds both the panel and the toolbar price text. A pick, or the NEXT action, can
 * jump to the option named by an element's next-option id, and -1 ends the flow. Tapping a strip
 * entry opens KioskEditDishComponentsFragment, and its changes come back through
 * KioskChangeDishComponentEvent.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter;
import ie.welvitec.welvitec_android.adapter.KioskDishComponentsAdapter;
import ie.welvitec.welvitec_android.adapter.KioskSelectedAdapter;
import ie.welvitec.welvitec_android.adapter.decoration.GridSpaceDecoration;
import ie.welvitec.welvitec_android.adapter.decoration.GridSpacingItemDecorationWithEdge;
import ie.welvitec.welvitec_android.adapter.decoration.KioskBottomItemDecoration;
import ie.welvitec.welvitec_android.adapter.decoration.StartSpaceDecoration;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.KioskChangeDishComponentEvent;
import ie.welvitec.welvitec_android.event.UpdateTitleEvent;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.holder.dish.DishComponentActionPanelViewHolder;
import ie.welvitec.welvitec_android.holder.dish.KioskOptionElementViewHolder;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.MenuSectionDBService;
import ie.welvitec.welvitec_android.service.db.greendao.OptionElementDBService;
import ie.welvitec.welvitec_android.service.db.greendao.SectionItemDBService;
import ie.welvitec.welvitec_android.util.CurrencyUtil;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class KioskDishComponentsFragment extends BaseFragment {

    @Bind(R.id.rv_selected_options)
    RecyclerView mSelectedRecycler;
    @Bind(R.id.rv_choose_options)
    RecyclerView mChooseRecycler;
    @Bind(R.id.nextContainer)
    View mNextContainer;
    @Bind(R.id.tv_choose)
    TextView mAvailableCountForChooseText;

    protected MenuSectionDBService mMenuSectionDBService;
    protected OptionElementDBService mOptionElementDBService;
    protected SectionItemDBService mSectionItemDBService;
    protected SectionItem mSectionItem;
    protected MenuSection mMenuSection;
    protected ItemOption mCurrentItemOption;
    protected DishComponentActionPanelViewHolder mPanelViewHolder;
    /**
     * Index into mSectionItem.getItemOptions() of the step being shown. When it equals the list
     * size, showNextItemOption treats the flow as finished.
     */
    protected int mCurrentPositionInSectionItem = 0;
    protected KioskDishComponentsAdapter mChooseAdapter;
    protected KioskSelectedAdapter mSelectedAdapter;

    protected String mIsoCurrencyCode;
    protected String mRestaurantId;

    protected StartSpaceDecoration mStartSpaceDecoration;
    protected KioskBottomItemDecoration mBottomSpaceDecoration;
    protected GridSpacingItemDecorationWithEdge mGridSpacingItemDecorationWithEdge;
    protected int mWidthScreen;
    /**
     * Toolbar price view, looked up again on resume, on back-stack return and on the change event.
     * It stays null when the toolbar has no titleBarPrice view, so every use checks it first.
     */
    private TextView priceText;


    /**
     * Cleared by updateFlagCanEditDishes when any element names a specific next option, because
     * steps can then be skipped. The subtitle then shows only a step number instead of "n of
     * total". createSelectedAdapter reads this value once, when the adapter is built.
     */
    private boolean mShowAllCountSteps = true;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_kiosk_dish_components;
    }

    @Override
    protected void setToolbarTitle() {
        // Skipped while the last opened fragment is the edit screen, so this screen does not write
        // its price into the toolbar then.
        if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(KioskEditDishComponentsFragment.class.getSimpleName())) {
            priceText = (TextView) mToolbar.findViewById(R.id.titleBarPrice);
            if(priceText!=null){
                mToolbar.findViewById(R.id.titleBarPrice).setVisibility(View.VISIBLE);
            }
            updateTotalPriceText();
        }
    }

    /**
     * Update toolbar title and subtitle
     */
    protected void updateToolbar() {
        mToolbar.setTitle(mSectionItem.getName());
        if (mShowAllCountSteps) {
            // The position can equal the option count after the last step. The subtitle is then
            // clamped: with 3 options at position 3 it shows 3 of 3 rather than 4 of 3.
            if (mCurrentPositionInSectionItem + 1 <= mSectionItem.getItemOptions().size()) {
                mToolbar.setSubtitle(getString(R.string.component_Title, mCurrentPositionInSectionItem + 1, mSectionItem.getItemOptions().size()));
            } else {
                mToolbar.setSubtitle(getString(R.string.component_Title, mSectionItem.getItemOptions().size(), mSectionItem.getItemOptions().size()));
            }
        } else {
            // The step number here is position + 1 minus countEmptyItem. For example, position 2
            // shows step 3 while countEmptyItem is 0.
            mToolbar.setSubtitle(getString(R.string.component_Title_With_Next_Step, mCurrentPositionInSectionItem + 1 - countEmptyItem));
        }

        TextView textView = new TextView(getContext());
        mToolbar.addView(textView);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The same edit-screen tag check as in setToolbarTitle. mSectionItem stays null until
        // initActions has read it, which is why updateToolbar is guarded.
        if (!mNavigationHandler.getLastOpenedFragmentTag().startsWith(KioskEditDishComponentsFragment.class.getSimpleName())) {
            removeToolbarTitle();
            if (mSectionItem != null)
                updateToolbar();
            setToolbarTitle();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onResumeFromBackStack() {
        // Unlike onResume, this has no tag check. It refreshes the title and shows the price view
        // again after onPause or the strip click hid it.
        super.onResumeFromBackStack();
        if (mSectionItem != null)
            updateToolbar();
        priceText = (TextView) mToolbar.findViewById(R.id.titleBarPrice);
        if(priceText!=null){
            mToolbar.findViewById(R.id.titleBarPrice).setVisibility(View.VISIBLE);
        }
        updateTotalPriceText();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears and hides the shared toolbar price view. The resume paths and the change event
        // make it visible again.
        if(priceText != null){
            priceText.setText("");
        }
        if(mToolbar.findViewById(R.id.titleBarPrice)!=null){
            mToolbar.findViewById(R.id.titleBarPrice).setVisibility(View.GONE);
        }
    }

    private void updateFlagCanEditDishes(List<ItemOption> itemOptions) {
        // Scans every element of every option and skips null options and null element lists. The
        // first element with a specific next option clears the flag and refreshes the toolbar.
        if (itemOptions != null) {
            item_options:
            for (ItemOption itemOption : itemOptions) {
                if (itemOption != null && itemOption.getOptionElements() != null) {
                    for (OptionElement optionElement : itemOption.getOptionElements()) {
                        if (optionElement.hasSpecificNextOptionSet()) {
                            mShowAllCountSteps = false;
                            updateToolbar();
                            // This labelled break leaves both loops, so the toolbar is refreshed
                            // at most once.
                            break item_options;
                        }
                    }
                }
            }
        }

    }

    private void updateTotalPriceText() {
        // Does nothing until initActions has built the strip adapter and the panel and read the
        // item.
        if (mSelectedAdapter != null
                && mSectionItem != null
                && mPanelViewHolder != null) {
            // Total = price of the strip's selections + the item's base price. For example, an
            // item at 8.50 with 1.25 of extras gives 9.75. After formatting for the currency code,
            // every comma in the text becomes a dot.
            double totalSelectedPrice = mSelectedAdapter.getSelectedPrice();
            totalSelectedPrice += mSectionItem.getPrice();
            NumberFormat nf = CurrencyUtil.Formatter.priceForCode(mIsoCurrencyCode);
            String price = nf.format(totalSelectedPrice).replaceAll(",", ".");
            mPanelViewHolder.setPriceText(price);
            if(priceText != null){
                priceText.setText(price);
            }
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void initActions() {

        // Screen width in pixels, passed to KioskDishComponentsAdapter for sizing the grid cells.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mWidthScreen = size.x;

        mSectionItemDBService = DaoServiceFactory.getInstance().getService(SectionItemDBService.class);
        mMenuSectionDBService = DaoServiceFactory.getInstance().getService(MenuSectionDBService.class);
        mOptionElementDBService = DaoServiceFactory.getInstance().getService(OptionElementDBService.class);

        // The ARG_SECTION_ITEM_ID argument must point to an existing item, because its menu section
        // and options are read straight from it.
        mSectionItem = mSectionItemDBService.readById(getArguments().getLong(DishFragments.ARG_SECTION_ITEM_ID));
        mIsoCurrencyCode = getArguments().getString(Settings.ARG_ISO_CURRENCY_CODE_KEY);
        // Defaults to an empty string and is used only in the add-to-basket tracking event.
        mRestaurantId = getArguments().getString(DishFragments.RESTAURANT_ID, "");
        mMenuSection = mMenuSectionDBService.readById(mSectionItem.getMenuSectionId());

        mBottomSpaceDecoration = new KioskBottomItemDecoration(getResources().getDimensionPixelSize(R.dimen.dish_component_panel_next_height));

        // Must run before initSelectedRecycler so that createSelectedAdapter receives the final
        // mShowAllCountSteps.
        updateFlagCanEditDishes(mSectionItem.getItemOptions());

        initSelectedRecycler();

        // The panel must exist before showNextItemOption, because initChooseRecycler calls
        // checkPanelButton on it.
        mPanelViewHolder = new DishComponentActionPanelViewHolder(mNextContainer, null);

        mPanelViewHolder.setOnActionListener(new DishComponentActionPanelViewHolder.OnActionListener() {
            @Override
            public void onAction(DishComponentActionPanelViewHolder.ActionType action) {
                switch (action) {
                    case NEXT:
                        // NEXT advances by one when the current option has nothing in the strip or
                        // no first selected element. Otherwise that element's next option decides
                        // where to go.
                        if (!mSelectedAdapter.isSelectedOptionItemConsist(mCurrentItemOption.getId())) {
                            mCurrentPositionInSectionItem++;
                            showNextItemOption();
                        } else {
                            OptionElement lastSelectedOptionElement = mSelectedAdapter.getFirstSelectedOptionElementByItemOptionId(mCurrentItemOption.getId());
                            if (lastSelectedOptionElement == null) {
                                mCurrentPositionInSectionItem++;
                                showNextItemOption();
                            } else {
                                // This comparison is false for a null next option, so only an
                                // explicit -1 ends the flow here.
                                if (new Long(-1).equals(lastSelectedOptionElement.getNextOption())) {
                                    showAddToBasketButton();
                                } else {
                                    // For example, next option id 42 on the option at index 2
                                    // moves to position 2. A result of 0 leaves the step
                                    // unchanged.
                                    int nextPos = setNextPosition(lastSelectedOptionElement);
                                    if (nextPos > 0) {
                                        mCurrentPositionInSectionItem = nextPos;
                                        showNextItemOption();
                                    }
                                }
                            }
                        }
                        break;
                    case ADD_TO_BASKET:
                        onAddToBasket();
                        break;
                    default:
                        break;
                }
            }
        });
        showNextItemOption();
    }

    public void onAddToBasket(){
        Basket.SelectedSectionItem selectedSectionItem = new Basket.SelectedSectionItem(mSectionItem);
        // Every strip entry is copied into the basket entry, which is then added to the shared
        // Basket.
        selectedSectionItem.getSelectedItemOptions().addAll(mSelectedAdapter.getData());
        Basket.getInstance().addProduct(selectedSectionItem);
        Log.i("TAG", "PRODUCT ADDED to the basket - 3");
        WelvitecEventTracker.getInstance().logEventAddedToBasket(mRestaurantId, "complex", mMenuSection.getName(), mSectionItem.getName());

        // The screen is closed first, then UpdateTitleEvent is posted.
        onClose();
        EventBus.getDefault().post(new UpdateTitleEvent());
    }

    private void initSelectedRecycler() {
        mSelectedRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Horizontal strip of the chosen entries, with a single-span spacing decoration between
        // them.
        mSelectedRecycler.addItemDecoration(new GridSpaceDecoration(1, (int) getContext().getResources().getDimension(R.dimen.kiosk_Inner_Option_Margin), 0));

        createSelectedAdapter();

        mSelectedRecycler.setAdapter(mSelectedAdapter);
    }

    /**
     * Create Adapter for Selected Option List
     */
    public void createSelectedAdapter() {
        // Starts with an empty list. Clicking an entry opens the edit screen with the option id,
        // the currency, the whole strip as JSON and the tapped position, then hides the toolbar
        // price.
        mSelectedAdapter = new KioskSelectedAdapter(new ArrayList<Basket.SelectedItemOption>(), mShowAllCountSteps, mIsoCurrencyCode, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle args = new Bundle();
                args.putLong(KioskEditDishComponentsFragment.ARG_ITEM_OPTION_ID, mSelectedAdapter.getData().get(position).getItemOption().getId());
                args.putString(Settings.ARG_ISO_CURRENCY_CODE_KEY, mIsoCurrencyCode);
                // The edit screen gets the whole selection as JSON. ARG_STEP is the tapped position
                // in the strip.
                args.putString(KioskEditDishComponentsFragment.ARG_LIST_SELECTED, new Gson().toJson(mSelectedAdapter.getData()));
                args.putInt(KioskEditDishComponentsFragment.ARG_STEP, position);
                mNavigationHandler.openFragment(KioskEditDishComponentsFragment.class, true, args);
                if(mToolbar.findViewById(R.id.titleBarPrice)!=null){
                    mToolbar.findViewById(R.id.titleBarPrice).setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                //ignore
            }
        });
    }

    private List<Basket.SelectedItemOption> convertDbDataToBasket(List<ItemOption> itemOptions) {
        // Wraps each ItemOption in a SelectedItemOption in the same order. A null list gives an
        // empty list.
        List<Basket.SelectedItemOption> result = new ArrayList<Basket.SelectedItemOption>();
        if (itemOptions != null) {
            for (ItemOption option : itemOptions) {
                result.add(new Basket.SelectedItemOption(option));
            }
        }
        return result;
    }

    private void initChooseRecycler(ItemOption mCurrentItemOption) {
        // The parameter shadows the field. It is stored first because
        // updateAvailableCountForChooseText, checkPanelButton and the check listener read the
        // field.
        this.mCurrentItemOption = mCurrentItemOption;
        int countColumn;
        // Column count from the element count: 1 to 3 elements give 1 column, 4 to 6 give 2, and 7
        // or more give 2 on a phone and 3 otherwise.
        if (mCurrentItemOption.getOptionElements().size() <= 3) {
            countColumn = 1;
        } else if (mCurrentItemOption.getOptionElements().size() < 7) {
            countColumn = 2;
        } else {
            int deviceType = getResources().getInteger(R.integer.device_type);
            int deviceTypePhone = getResources().getInteger(R.integer.device_type_phone);
            if (deviceType == deviceTypePhone) {
                countColumn = 2;
            } else {
                countColumn = 3;
            }
        }
        mChooseRecycler.setLayoutManager(new GridLayoutManager(getContext(), countColumn, GridLayoutManager.VERTICAL, false));
        if (mBottomSpaceDecoration != null) {
            // Removing before adding keeps the bottom decoration attached only once across
            // repeated steps. Its item count is then reset for the new option.
            mChooseRecycler.removeItemDecoration(mBottomSpaceDecoration);
            mChooseRecycler.addItemDecoration(mBottomSpaceDecoration);
            mBottomSpaceDecoration.setCountItems(mCurrentItemOption.getOptionElements().size());
        }
        if (mGridSpacingItemDecorationWithEdge != null) {
            // The old spacing and start decorations are removed before new ones are added, so they
            // do not stack up step after step.
            mChooseRecycler.removeItemDecoration(mGridSpacingItemDecorationWithEdge);
        }
        mGridSpacingItemDecorationWithEdge = new GridSpacingItemDecorationWithEdge(countColumn, getContext().getResources().getDimensionPixelSize(R.dimen.divider_height), false);
        mChooseRecycler.addItemDecoration(mGridSpacingItemDecorationWithEdge);
        if (mStartSpaceDecoration != null) {
            mChooseRecycler.removeItemDecoration(mStartSpaceDecoration);
        }
        mStartSpaceDecoration = new StartSpaceDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.divider_height));
        mChooseRecycler.addItemDecoration(mStartSpaceDecoration);
        createChooseAdapter(mCurrentItemOption.getOptionElements(), countColumn);

        mChooseRecycler.setAdapter(mChooseAdapter);

        updateAvailableCountForChooseText();
        checkPanelButton();
    }

    private void updateAvailableCountForChooseText() {
        int minSelectCount = mCurrentItemOption.getMinSelectCount();
        int maxSelectCount = mCurrentItemOption.getMaxSelectCount();
        // The cases are checked in order. Min 1/max 1 gives "one", min 0/max 3 gives "up to 3",
        // min 2/max 2 gives "exactly 2", and min 1/max 3 gives "1 to 3". Min 0/max 0 falls through
        // to "exactly 0".
        if (minSelectCount == 1 && maxSelectCount == 1) {//Choose One
            mAvailableCountForChooseText.setText(getContext().getString(R.string.dish_Component_Choose_One));
        } else if (minSelectCount == 0 && maxSelectCount >= 1) {//Choose Up to
            mAvailableCountForChooseText.setText(getContext().getString(R.string.dish_Component_Choose_UpTo, maxSelectCount));
        } else if (minSelectCount == maxSelectCount) {//Choose exactly
            mAvailableCountForChooseText.setText(getContext().getString(R.string.dish_Component_Choose_Exactly, maxSelectCount));
        } else {
            mAvailableCountForChooseText.setText(getContext().getString(R.string.dish_Component_Choose_MinMax, minSelectCount, maxSelectCount));
        }
    }

    /**
     * Only optional options (minimum 0) show the panel here; a required one hides it. On the last
     * option index the panel adds to basket; otherwise it moves on.
     */
    private void checkPanelButton() {
        if (mCurrentItemOption.getMinSelectCount() == 0) {
            // The last index is the option count minus one. For example, with 4 options the panel
            // adds to basket at position 3.
            if (mSectionItem.getItemOptions().size() - 1 == mCurrentPositionInSectionItem) {
                mPanelViewHolder.setActionType(DishComponentActionPanelViewHolder.ActionType.ADD_TO_BASKET);
            } else {
                mPanelViewHolder.setActionType(DishComponentActionPanelViewHolder.ActionType.NEXT);
            }
            mPanelViewHolder.setVisibility(View.VISIBLE);
        } else {
            // With the panel hidden for a required option, the grid's check listener is what
            // advances, once the pick count reaches the maximum.
            mPanelViewHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Create Adapter for Option Element Selecting
     */
    private void createChooseAdapter(List<OptionElement> data, final int countColumns) {
        mChooseAdapter = new KioskDishComponentsAdapter(data, mIsoCurrencyCode, countColumns, mWidthScreen, new KioskOptionElementViewHolder.OnItemCheckListener() {
            @Override
            public synchronized void onItemCheck(OptionElement model, boolean isChecked) {
                // A check is recorded in both adapters. addOptionElement on the strip returns how
                // many elements are now chosen for this option.
                if (isChecked) {
                    mChooseAdapter.addOptionElement(model.getId());
                    int countItemsChosen = mSelectedAdapter.addOptionElement(mCurrentItemOption, model.getId());

                    // The step advances only when the maximum is reached. With max 2, the first
                    // pick stays on the grid and the second one moves on.
                    if (countItemsChosen >= mCurrentItemOption.getMaxSelectCount()) {
                        // The null test comes first, so unboxing the Long for the comparison with
                        // 0 and with -1 below cannot fail.
                        if (model.getNextOption() == null || model.getNextOption() == 0) {
                            mCurrentPositionInSectionItem++;
                            showNextItemOption();
                        } else if (model.getNextOption() == -1) {
                            showAddToBasketButton();
                            // -1 marks the strip as having no current step, while
                            // showNextItemOption's finishing branch uses 0.
                            mSelectedAdapter.setCurrentStepId(-1L);
                        } else {
                            int nextPos = setNextPosition(model);
                            if (nextPos > 0) {
                                mCurrentPositionInSectionItem = nextPos;
                                showNextItemOption();
                            }
                        }
                    }
                    // Scrolls the strip to its last entry so the newest choice is visible.
                    if (mSelectedAdapter.getData().size() > 0) {
                        mSelectedRecycler.scrollToPosition(mSelectedAdapter.getData().size() - 1);
                    }
                } else {
                    // An uncheck removes the id from both adapters. The price is recalculated for
                    // checks and unchecks alike.
                    mChooseAdapter.robOptionElement(model.getId());
                    mSelectedAdapter.robOptionElement(mCurrentItemOption, model.getId());
                }
                updateTotalPriceText();
            }
        });
        // Each new grid starts with no preselected element ids.
        mChooseAdapter.setSelectedElementsIdForCurrent(new ArrayList<Long>());
    }

    private void showAddToBasketButton() {
        mPanelViewHolder.setActionType(DishComponentActionPanelViewHolder.ActionType.ADD_TO_BASKET);
        mPanelViewHolder.setVisibility(View.VISIBLE);
        updateTotalPriceText();
        // Hides the grid and swaps in an adapter with null data so that no elements from the last
        // option remain. The count text is set INVISIBLE, so it keeps its space.
        mChooseRecycler.setVisibility(View.GONE);
        KioskDishComponentsAdapter emptyAdapter = new KioskDishComponentsAdapter(null, "", 1, 1, null);
        mChooseRecycler.setAdapter(emptyAdapter);
        mAvailableCountForChooseText.setVisibility(View.INVISIBLE);
    }

    private int setNextPosition(OptionElement model) {
        int nextPos = 0;
        // A null or 0 next option advances the field itself as a side effect and returns the new
        // value.
        if (model.getNextOption() == null || model.getNextOption().equals(0L)) {
            nextPos = ++mCurrentPositionInSectionItem;
        } else {
            // Otherwise the result is the index of the option whose id equals the next option, or
            // 0 when none matches. Callers move only when the result is above 0.
            for (ItemOption element :
                    mSectionItem.getItemOptions()) {
                if (element.getId().equals(model.getNextOption())) {
                    nextPos = mSectionItem.getItemOptions().indexOf(element);
                    break;
                }
            }
        }
        return nextPos;
    }

    /**
     * Subtracted from the step number in updateToolbar's subtitle when not all step counts are
     * shown.
     */
    private int countEmptyItem = 0;

    private void showNextItemOption() {
        // An index equal to the option count means every step is done. The strip's current step is
        // then set to 0.
        if (mSectionItem.getItemOptions().size() == mCurrentPositionInSectionItem) {
            showAddToBasketButton();
            mSelectedAdapter.setCurrentStepId(0L);
        } else {
            ItemOption itemOption = mSectionItem.getItemOptions().get(mCurrentPositionInSectionItem);
            // Builds the grid and sets mCurrentItemOption. The strip then gets an empty entry for
            // that option, which is marked as the current step.
            initChooseRecycler(itemOption);
            mSelectedAdapter.addEmptySelectedItemOption(mCurrentItemOption);
            mSelectedAdapter.setCurrentStepId(mCurrentItemOption.getId());
            updateToolbar();

        }
    }

    /**
     * The edit screen's result replaces the whole strip. The price is then recalculated and the
     * toolbar price shown again. greenrobot EventBus runs onEventMainThread handlers on the main
     * thread.
     */
    @SuppressWarnings("unused")
    @EventBusReceiver
    public void onEventMainThread(KioskChangeDishComponentEvent changeDishComponentAction) {
        mSelectedAdapter.setData(changeDishComponentAction.getSelectedItemOptionList());
        updateTotalPriceText();
        priceText = (TextView) mToolbar.findViewById(R.id.titleBarPrice);
        if(priceText!=null){
            mToolbar.findViewById(R.id.titleBarPrice).setVisibility(View.VISIBLE);
        }

    }
}
