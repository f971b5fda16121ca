/*
 * Edits the selections for one item option: the option is loaded by the id in the fragment
 * arguments and shown alone in a recycler list through DishComponentsAdapter, with a bottom panel
 * whose visibility follows the option's min and max selection counts. A panel action or an adapter
 * add callback both post a ChangeDishComponentAction on the default EventBus with the chosen
 * option and then close the fragment. initActions uses the bound view fields and the arguments, so
 * it depends on both being in place first.
 */
package ie.welvitec.welvitec_android.fragment.menu;

import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter;
import ie.welvitec.welvitec_android.adapter.DishComponentsAdapter;
import ie.welvitec.welvitec_android.adapter.decoration.BottomSpaceDecoration;
import ie.welvitec.welvitec_android.adapter.decoration.DividerItemDecoration;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.event.ChangeDishComponentAction;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.holder.dish.DishComponentActionPanelViewHolder;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.ItemOptionDBService;
import ie.welvitec.welvitec_android.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class EditDishComponentFragment extends BaseFragment implements DishComponentsAdapter.OnProgressChangeListener {

    /**
     * Argument key for the long id of the ItemOption to edit; Bundle.getLong returns 0 when the
     * key is absent.
     */
    public static final String ARG_ITEM_OPTION_ID = "itemOptionId";

    /**
     * Filled and cleared by the generated view binder.
     */
    @Bind(R.id.recyclerView) RecyclerView mRecyclerView;
    @Bind(R.id.nextContainer) View mNextContainer;
    @Bind(R.id.nextTextView) TextView mNextTextView;
    @Bind(R.id.flags) View mFlags;

    /**
     * The same instance is added to the recycler and handed to the panel view holder.
     */
    protected BottomSpaceDecoration mBottomSpaceDecoration;
    protected DishComponentActionPanelViewHolder mPanelViewHolder;

    protected ItemOption mItemOption;
    protected DishComponentsAdapter mAdapter;
    protected String mIsoCurrencyCode;

    protected ItemOptionDBService mItemOptionDBService;

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.setTitle(R.string.dish_Component_Edit);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_edit_dish_component;
    }

    @Override
    protected void initActions() {
        mItemOptionDBService = DaoServiceFactory.getInstance().getService(ItemOptionDBService.class);
        mItemOption = mItemOptionDBService.readById(getArguments().getLong(ARG_ITEM_OPTION_ID));

        mIsoCurrencyCode = getArguments().getString(Settings.ARG_ISO_CURRENCY_CODE_KEY);

        // A single-element list, so the adapter shows only the option being edited.
        List<ItemOption> itemOption = new ArrayList<>();
        itemOption.add(mItemOption);
        // The click listener is empty; selection changes come back through this fragment's
        // OnProgressChangeListener methods.
        mAdapter = new DishComponentsAdapter(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemLongClick(int position) {

            }
        }, this, itemOption,
                mIsoCurrencyCode, false);

        // Reserves bottom space equal to the next-panel height.
        mBottomSpaceDecoration = new BottomSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.dish_component_panel_next_height));
        mRecyclerView.addItemDecoration(mBottomSpaceDecoration);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        // Display.getSize gives the screen size in pixels; only the width is handed to the
        // adapter.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        mAdapter.setWidthList(width);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        mPanelViewHolder = new DishComponentActionPanelViewHolder(mNextContainer, mBottomSpaceDecoration);
        mPanelViewHolder.setOnActionListener(new DishComponentActionPanelViewHolder.OnActionListener() {
            @Override
            public void onAction(DishComponentActionPanelViewHolder.ActionType action) {
                notifySelectedItems();
                onClose();
            }
        });
        // The panel starts hidden unless the adapter allows skipping; onItemCountChanged changes
        // it later.
        mPanelViewHolder.setVisibility(!mAdapter.isAvailableSkip() ? View.GONE : View.VISIBLE);

        // Removes any compound drawables so the button shows only the done text.
        mNextTextView.setCompoundDrawables(null, null, null, null);
        mNextTextView.setText(R.string.dish_Component_Done);
    }

     /**
      * The step, step count and next menu id are ignored; this behaves the same as the panel
      * action.
      */
     @Override
    public void onItemAdd(Basket.SelectedItemOption itemOption, int step, int stepCount, @Nullable Long nextMenuId) {
        notifySelectedItems();
        onClose();
    }

    /**
     * Only the first selected item is posted; with no selection a new SelectedItemOption wrapping
     * the loaded option is posted instead.
     */
    protected void notifySelectedItems() {
        Basket.SelectedItemOption changedItem;
        List<Basket.SelectedItemOption> selectedItemOptions = mAdapter.getSelectedItems();
        if(!selectedItemOptions.isEmpty()) {
            changedItem = selectedItemOptions.get(0);
        } else {
            changedItem = new Basket.SelectedItemOption(mItemOption);
        }

        EventBus.getDefault().post(new ChangeDishComponentAction(changedItem));
    }

    /**
     * With equal min and max the panel stays hidden whatever the count. Otherwise it shows only
     * when min <= count <= max, e.g. min 1, max 3: count 0 hides, 2 shows, 4 hides. The counts are
     * compared as numbers, so both must be non-null.
     */
    @Override
    public void onItemCountChanged(ItemOption itemOption, int count) {
        if(itemOption.getMinSelectCount().equals(itemOption.getMaxSelectCount())) {
            mPanelViewHolder.setVisibility(View.GONE);
        } else {
            mPanelViewHolder.setVisibility(count < itemOption.getMinSelectCount() ||
                    count > itemOption.getMaxSelectCount() ? View.GONE : View.VISIBLE);
            // Refreshes the adapter position just after the option's elements, i.e. index equal to
            // the element count.
            mAdapter.notifyItemChanged(itemOption.getOptionElements().size());
        }
    }

    @Override
    public void initTransactionAnimation(FragmentTransaction fragmentTransaction) {
        // Enter slides up and exit slides up; the pop pair slides down when the back stack is
        // popped.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up,
                R.anim.slide_in_down, R.anim.slide_out_down);
    }
}
