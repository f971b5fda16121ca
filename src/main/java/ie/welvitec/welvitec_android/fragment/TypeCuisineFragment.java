/*
 * Shows a list of cuisine types that arrives as a JSON string in the fragment arguments, and lets
 * the user pick one. initActions sets up the recycler view, decodes the list with Gson and builds
 * the adapter, marking as current the entry whose id came in the arguments. A tap marks the tapped
 * entry as current and redraws the list. It then posts a CuisineTypeEvent carrying that entry on
 * the default EventBus, and closes the fragment through the navigation handler if one is set.
 */
package ie.welvitec.welvitec_android.fragment;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter;
import ie.welvitec.welvitec_android.adapter.CuisineTypeRecyclerAdapter;
import ie.welvitec.welvitec_android.adapter.decoration.DividerItemDecoration;
import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.event.CuisineTypeEvent;

import java.lang.reflect.Type;
import java.util.List;

public class TypeCuisineFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    @Bind(R.id.rv_cuisine)
    RecyclerView mRecyclerView;

    protected CuisineTypeRecyclerAdapter mCuisineAdapter;

    public static final String KEY_EXTRA_CURRENT_ID = "currentPosition";
    public static final String KEY_EXTRA_CUISINE_LIST = "listCuisines";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragement_list_type_cuisine;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.setTitle(R.string.cuisine_Title);
    }

    @Override
    protected void initActions() {

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(llm);

        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getActivity());
        dividerDecoration.setMargins(getResources().getDimensionPixelSize(R.dimen.indent_normal), 0);
        mRecyclerView.addItemDecoration(dividerDecoration);

        List<CuisineType> data = null;

        if (getArguments() != null) {
            String json = getArguments().getString(KEY_EXTRA_CUISINE_LIST);
            // A missing id key reads as -1, which is handed to setCurrentCuisineID unchanged.
            long id = getArguments().getLong(KEY_EXTRA_CURRENT_ID, -1);

            Type listType = new TypeToken<List<CuisineType>>() {}.getType();
            // When the list key is absent, the JSON is null and Gson returns null. No adapter is
            // then created, mCuisineAdapter stays null and the list shows nothing.
            data = new Gson().fromJson(json, listType);

            if (data != null) {
                mCuisineAdapter = new CuisineTypeRecyclerAdapter(data, this);
                mCuisineAdapter.setCurrentCuisineID(id);
                mRecyclerView.setAdapter(mCuisineAdapter);
            }
        }

    }

    @Override
    public synchronized void onItemClick(int position) {

        // findRestaurantByPosition is called twice with the same position. Both calls read the
        // same adapter entry, whose id becomes current and which is then posted.
        mCuisineAdapter.setCurrentCuisineID(findRestaurantByPosition(position).getId());
        mCuisineAdapter.notifyDataSetChanged();

        EventBus.getDefault().post(new CuisineTypeEvent(findRestaurantByPosition(position)));

        if(mNavigationHandler != null) {
            mNavigationHandler.closeFragment(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        removeToolbarTitle();
    }

    @Override
    public void onItemLongClick(int position) {
    }


    /**
     * Negative positions are clamped to the first entry, so -1 returns the item at index 0; other
     * positions index the adapter's list directly.
     */
    public CuisineType findRestaurantByPosition(int position) {
        int pos = position;
        if(pos < 0 ) {
            pos = 0;
        }
        return mCuisineAdapter.getData().get(pos);
    }

    @Override
    public void initTransactionAnimation(FragmentTransaction transaction) {
        // The argument order is enter, exit, pop enter, pop exit: the list slides up when it is
        // opened, and the down animations play when it is popped from the back stack.
        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_down, R.anim.slide_out_down);
    }
}
