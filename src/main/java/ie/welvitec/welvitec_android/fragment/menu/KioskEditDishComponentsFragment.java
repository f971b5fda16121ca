/*
 * Lets a kiosk user change which elements are chosen for one item option of a dish. initActions
 * reads a JSON list of every selected option and the id of the option to edit from the fragment
 * arguments, then builds a horizontal strip of all selected options and a grid of the edited
 * option's elements. Checking or unchecking an element updates both adapters, and the count
 * returned by the strip adapter drives the Done panel. Reaching the option's maximum, or any tap
 * on the action panel, posts the whole selected list on the EventBus and asks the navigation
 * handler to close the fragment.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.event.KioskChangeDishComponentEvent;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.holder.dish.DishComponentActionPanelViewHolder;
import ie.welvitec.welvitec_android.holder.dish.KioskOptionElementViewHolder;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KioskEditDishComponentsFragment extends BaseFragment {

    /**
     * Argument keys: the id of the option being edited, the JSON list of all selected options, and
     * the zero-based step used for scrolling and for the subtitle.
     */
    public static final String ARG_ITEM_OPTION_ID = "itemOptionId";
    public static final String ARG_LIST_SELECTED = "selectedList";
    public static final String ARG_STEP = "step";

    @Bind(R.id.rv_selected_options) RecyclerView mSelectedRecycler;
    @Bind(R.id.rv_choose_options) RecyclerView mChooseRecycler;
    @Bind(R.id.nextContainer) View mNextContainer;
    @Bind(R.id.tv_choose) TextView mAvailableCountForChooseText;
    @Bind(R.id.nextTextView) TextView mNextTextView;

    protected DishComponentActionPanelViewHolder mPanelViewHolder;
    protected KioskSelectedAdapter mSelectedAdapter;
    protected StartSpaceDecoration mStartSpaceDecoration;
    protected KioskDishComponentsAdapter mChooseAdapter;
    protected GridSpacingItemDecorationWithEdge mGridSpacingItemDecorationWithEdge;
    protected String mIsoCurrencyCode;
    /**
     * Filled once from the JSON argument and handed to the strip adapter through addData.
     */
    protected List<Basket.SelectedItemOption> mSelectedItemOptions = new ArrayList<>();
    /**
     * Set in initActions from the first selected entry whose option id matches the id argument.
     */
    protected ItemOption mCurrentItemOption;
    protected KioskBottomItemDecoration mBottomSpaceDecoration;
    protected int mWidthScreen;
    private TextView priceText;

    public KioskEditDishComponentsFragment() {
        // Required empty public constructor
    }

    @Override protected int getLayoutResourceId() {
        return R.layout.fragment_kiosk_dish_components;
    }

    /**
     * Order matters here: the selected list and current option must be loaded before either
     * recycler is built, and mBottomSpaceDecoration must exist before initChooseRecycler adds it.
     */
    @Override protected void initActions() {
        // The TypeToken keeps the generic element type, so Gson builds SelectedItemOption objects
        // rather than generic maps.
        Type listType = new TypeToken<List<Basket.SelectedItemOption>>() {
        }.getType();

        mSelectedItemOptions.addAll(new Gson().fromJson(getArguments().getString(ARG_LIST_SELECTED), listType));
        // The id defaults to 0 when absent, and equals compares it by value after autoboxing to
        // Long.
        long id = getArguments().getLong(ARG_ITEM_OPTION_ID, 0);

        for (Basket.SelectedItemOption selectedItemOption : mSelectedItemOptions) {
            if (selectedItemOption.getItemOption().getId().equals(id)) {
                mCurrentItemOption = selectedItemOption.getItemOption();
                break;
            }
        }

        // Width in pixels from Display.getSize, later passed to the choose adapter along with the
        // column count.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mWidthScreen = size.x;

        // Read with Settings.ARG_ISO_CURRENCY_CODE_KEY, so the caller must store the currency code
        // under that same key.
        mIsoCurrencyCode = getArguments().getString(Settings.ARG_ISO_CURRENCY_CODE_KEY);
        mBottomSpaceDecoration = new KioskBottomItemDecoration(getResources().getDimensionPixelSize(R.dimen.dish_component_panel_next_height));
        // The panel holder gets the container view and the bottom decoration.
        mPanelViewHolder = new DishComponentActionPanelViewHolder(mNextContainer, mBottomSpaceDecoration);
        mPanelViewHolder.setOnActionListener(new DishComponentActionPanelViewHolder.OnActionListener() {
            // Every action type is handled the same way: commit the selection and close.
            @Override public void onAction(DishComponentActionPanelViewHolder.ActionType action) {
                sendChangedItemOption();
            }
        });

        initSelectedRecycler();
        initChooseRecycler(mCurrentItemOption);

        // Brings the step being edited into view in the strip.
        mSelectedRecycler.scrollToPosition(getArguments().getInt(ARG_STEP, 0));

    }

    @Override public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.setTitle(R.string.dish_Component_Edit);
        // The subtitle shows the step one-based, so step 0 displays as 1.
        mToolbar.setSubtitle(getString(R.string.component_Title_With_Next_Step, getArguments().getInt(ARG_STEP, 0) + 1));
    }

    private void initSelectedRecycler() {
        mSelectedRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSelectedRecycler.addItemDecoration(new GridSpaceDecoration(1, (int) getContext().getResources().getDimension(R.dimen.kiosk_Inner_Option_Margin), 0));

        createSelectedAdapter();

        mSelectedRecycler.setAdapter(mSelectedAdapter);
    }

    /**
     * Starts the strip adapter empty, marks the edited option as its current step, then adds every
     * selected option. Its click callbacks do nothing.
     */
    public void createSelectedAdapter() {
        mSelectedAdapter = new KioskSelectedAdapter(new ArrayList<>(), false, mIsoCurrencyCode, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(int position) {
            }

            @Override public void onItemLongClick(int position) {
            }
        });
        mSelectedAdapter.setCurrentStepId(getArguments().getLong(ARG_ITEM_OPTION_ID, 0L));
        mSelectedAdapter.addData(mSelectedItemOptions);
    }

    /*
        Initialize choose options list
    */
    @SuppressWarnings("ResourceType")
    private void initChooseRecycler(ItemOption itemOption) {
        // One to three elements give one column, four to six give two, seven or more give two on
        // phones and three on other device types. For example, 5 elements give 2 columns, and 8 on
        // a non-phone give 3.
        int countColumn = 1;

        if (itemOption.getOptionElements().size() > 3 && itemOption.getOptionElements().size() < 7) {
            countColumn = 2;
        } else if (itemOption.getOptionElements().size() > 6) {
            int deviceType = getResources().getInteger(R.integer.device_type);
            if (deviceType == getResources().getInteger(R.integer.device_type_phone)) {
                countColumn = 2;
            } else {
                countColumn = 3;
            }
        }
        mChooseRecycler.setLayoutManager(new GridLayoutManager(getContext(), countColumn, GridLayoutManager.VERTICAL, false));
        // Each decoration is removed before being added, so a repeat call does not stack spacing.
        // The bottom decoration is reused, while the other two are rebuilt for the new column
        // count.
        if (mBottomSpaceDecoration != null) {
            mChooseRecycler.removeItemDecoration(mBottomSpaceDecoration);
        }
        mChooseRecycler.addItemDecoration(mBottomSpaceDecoration);

        if (mGridSpacingItemDecorationWithEdge != null) {
            mChooseRecycler.removeItemDecoration(mGridSpacingItemDecorationWithEdge);
        }
        mGridSpacingItemDecorationWithEdge = new GridSpacingItemDecorationWithEdge(countColumn,
                getContext().getResources().getDimensionPixelSize(R.dimen.divider_height), false);

        mChooseRecycler.addItemDecoration(mGridSpacingItemDecorationWithEdge);

        if (mStartSpaceDecoration != null) {
            mChooseRecycler.removeItemDecoration(mStartSpaceDecoration);
        }
        mStartSpaceDecoration = new StartSpaceDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.divider_height));

        mChooseRecycler.addItemDecoration(mStartSpaceDecoration);
        createChooseAdapter(itemOption.getOptionElements(), countColumn);
        mChooseRecycler.setAdapter(mChooseAdapter);
        updateAvailableCountForChooseText();
    }

    /**
     * Picks the prompt from min and max. For example, 1/1 gives choose one, 0/3 gives up to 3, 2/2
     * gives exactly 2, and 1/3 gives between 1 and 3. The 1/1 check runs before min==max, so a
     * single choice gets its own wording.
     */
    private void updateAvailableCountForChooseText() {
        int min = mCurrentItemOption.getMinSelectCount();
        int max = mCurrentItemOption.getMaxSelectCount();
        if (min == 1 && max == 1) {
            mAvailableCountForChooseText.setText(getContext().getString(R.string.dish_Component_Choose_One));
        } else if (min == 0 && max >= 1) {
            mAvailableCountForChooseText.setText(getContext().getString(R.string.dish_Component_Choose_UpTo, max));
        } else if (min == max) {
            mAvailableCountForChooseText.setText(getContext().getString(R.string.dish_Component_Choose_Exactly, max));
        } else {
            mAvailableCountForChooseText.setText(getContext().getString(R.string.dish_Component_Choose_MinMax, min, max));
        }
    }

    private void createChooseAdapter(List<OptionElement> optionElements, int countColumns) {
        mChooseAdapter = new KioskDishComponentsAdapter(optionElements, mIsoCurrencyCode, countColumns, mWidthScreen, new KioskOptionElementViewHolder.OnItemCheckListener() {
            // Synchronized on the anonymous listener, so check events from this adapter run one at
            // a time.
            @Override public synchronized void onItemCheck(OptionElement model, boolean checked) {
                if (checked) {
                    // For a single-choice option the strip entry's element ids are cleared first,
                    // so a new check replaces the earlier one there.
                    if (mCurrentItemOption.getMaxSelectCount() == 1) {
                        Basket.SelectedItemOption selectedItemOption = mSelectedAdapter.getSelectedItemById(mCurrentItemOption.getId());
                        selectedItemOption.getOptionElementIds().clear();
                    }
                    mChooseAdapter.addOptionElement(model.getId());
                    // addOptionElement returns the option's new count. With min 1 and max 3, a
                    // count of 1 or 2 shows Done, while 3 commits and closes at once. With max 1,
                    // the first check closes.
                    int countSelectedElement = mSelectedAdapter.addOptionElement(mCurrentItemOption, model.getId());
                    if (countSelectedElement >= mCurrentItemOption.getMinSelectCount() && countSelectedElement < mCurrentItemOption.getMaxSelectCount()) {
                        showDoneButton();
                    } else if (countSelectedElement >= mCurrentItemOption.getMaxSelectCount()) {
                        sendChangedItemOption();
                    }
                } else {
                    // Unchecking removes the element from both adapters. If the count falls below
                    // the minimum, the panel is hidden. For example, with min 2, going from 2 down
                    // to 1 hides it.
                    mChooseAdapter.robOptionElement(model.getId());
                    int countSelectedElement = mSelectedAdapter.robOptionElement(mCurrentItemOption, model.getId());
                    if (countSelectedElement < mCurrentItemOption.getMinSelectCount()) {
                        mPanelViewHolder.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Restores existing checks for the edited option from its first matching entry, the same
        // match that initActions uses.
        List<Long> checkedElements = new ArrayList<>();
        for (Basket.SelectedItemOption selectedItemOption : mSelectedItemOptions) {
            if (selectedItemOption.getItemOption().getId().equals(mCurrentItemOption.getId())) {
                checkedElements.addAll(selectedItemOption.getOptionElementIds());
                break;
            }
        }
        mChooseAdapter.setSelectedElementsIdForCurrent(checkedElements);
        // At start, Done appears only for multi-choice options whose saved count is already within
        // range. For example, min 1 and max 3 with 2 saved shows it, but an option with max 1
        // never shows it here.
        if (checkedElements.size() >= mCurrentItemOption.getMinSelectCount() && (checkedElements.size() <= mCurrentItemOption.getMaxSelectCount()) && mCurrentItemOption.getMaxSelectCount() > 1) {
            showDoneButton();
        }
    }

    private void showDoneButton() {
        mPanelViewHolder.setVisibility(View.VISIBLE);
        // Clears any icon on the label before it is set to Done.
        mNextTextView.setCompoundDrawables(null, null, null, null);
        mNextTextView.setText(R.string.dish_Component_Done);
    }

    private void sendChangedItemOption() {
        // Posts the strip adapter's full list, not only the edited option, so the receiver gets
        // every selected option. If no navigation handler is set, the fragment is not closed.
        EventBus.getDefault().post(new KioskChangeDishComponentEvent(mSelectedAdapter.getData()));
        if (mNavigationHandler != null) {
            mNavigationHandler.closeFragment(this);
        }
    }
}
