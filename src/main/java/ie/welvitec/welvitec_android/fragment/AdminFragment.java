/*
 * Keeps a list of base URLs stored through AdminUrlDBService, lets the user add new ones and lets
 * the user pick which one is current. initActions runs from BaseFragment.onActivityCreated after
 * ButterKnife has bound the views, and it loads every stored URL into a UrlAdapter. Each change
 * re-reads the whole list and replaces the adapter instead of updating it. Tapping a row marks
 * that URL current, resets the saved session, empties the cached menu, restaurant and favorite
 * tables, posts NewBaseUrlEvent and finishes the host activity.
 */
package ie.welvitec.welvitec_android.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.webkit.URLUtil;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.BaseRecyclerAdapter;
import ie.welvitec.welvitec_android.adapter.UrlAdapter;
import ie.welvitec.welvitec_android.dao.model.AdminUrl;
import ie.welvitec.welvitec_android.event.NewBaseUrlEvent;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.AdminUrlDBService;
import ie.welvitec.welvitec_android.service.db.greendao.FavoritesDBService;
import ie.welvitec.welvitec_android.service.db.greendao.ItemOptionDBService;
import ie.welvitec.welvitec_android.service.db.greendao.MenuDBService;
import ie.welvitec.welvitec_android.service.db.greendao.MenuSectionDBService;
import ie.welvitec.welvitec_android.service.db.greendao.OptionElementDBService;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantToCuisineDBService;
import ie.welvitec.welvitec_android.service.db.greendao.SectionItemDBService;

import java.util.List;

public class AdminFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {
    @Bind(R.id.rv_admin_url)
    RecyclerView mRecyclerUrl;

    /**
     * Rebuilt by initAdapter on every reload, so onItemClick resolves a position against the list
     * from the most recent readAll.
     */
    UrlAdapter mUrlAdapter;
    protected LinearLayoutManager mLayoutManager;
    protected AdminUrlDBService mAdminUrlDBService;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_admin;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.setTitle(R.string.admin_Add_Link);
    }

    @Override
    protected void initActions() {
        // The service is looked up here, once the activity exists. onItemClick and addNewLink both
        // use this field, so it must be set before they run.
        mAdminUrlDBService = DaoServiceFactory.getInstance().getService(AdminUrlDBService.class);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerUrl.setLayoutManager(mLayoutManager);
        initAdapter(mAdminUrlDBService.readAll());
    }

    /**
     * Creates a fresh UrlAdapter that uses this fragment as its click listener and swaps it into
     * the RecyclerView. It is used for the first load and after each add or selection.
     */
    private void initAdapter(List<AdminUrl> loadDataList) {
        mUrlAdapter = new UrlAdapter(this, loadDataList);
        mRecyclerUrl.setAdapter(mUrlAdapter);
    }


    @Override
    public void onItemClick(int position) {
        // The click only gives a position, so the stored id is read from the adapter's model at
        // that position.
        AdminUrl item = mUrlAdapter.getModel(position);
        // The list is re-read after setCurrentUrl so the adapter holds the rows with the updated
        // current flag.
        mAdminUrlDBService.setCurrentUrl(item.getId());
        initAdapter(mAdminUrlDBService.readAll());
        refreshApp();
    }

    private void refreshApp() {
        // Clears the signed-in account and cookie and sets the login timestamp to now on the
        // Settings singleton, then calls save() on it.
        Settings.getInstance().setUserAccountDetail(null);
        Settings.getInstance().setCookie("");
        Settings.getInstance().setmTimeLogin(System.currentTimeMillis());
        Settings.getInstance().save();
        // Each cache service is fetched from DaoServiceFactory and emptied with deleteAll.
        // AdminUrlDBService is not among them, so the URL list and the new current selection
        // survive the reset.
        FavoritesDBService mFavoritesDBService = DaoServiceFactory.getInstance().getService(FavoritesDBService.class);
        mFavoritesDBService.deleteAll();
        MenuDBService mMenuDBService = DaoServiceFactory.getInstance().getService(MenuDBService.class);
        mMenuDBService.deleteAll();
        MenuSectionDBService mMenuSectionDBService = DaoServiceFactory.getInstance().getService(MenuSectionDBService.class);
        mMenuSectionDBService.deleteAll();
        SectionItemDBService mSectionItemDBService = DaoServiceFactory.getInstance().getService(SectionItemDBService.class);
        mSectionItemDBService.deleteAll();
        ItemOptionDBService mItemOptionDBService = DaoServiceFactory.getInstance().getService(ItemOptionDBService.class);
        mItemOptionDBService.deleteAll();
        OptionElementDBService mOptionElementDBService = DaoServiceFactory.getInstance().getService(OptionElementDBService.class);
        mOptionElementDBService.deleteAll();
        RestaurantDetailsDBService mRestaurantDetailsDBService = DaoServiceFactory.getInstance().getService(RestaurantDetailsDBService.class);
        mRestaurantDetailsDBService.deleteAll();
        RestaurantToCuisineDBService mRestaurantToCuisineDBService = DaoServiceFactory.getInstance().getService(RestaurantToCuisineDBService.class);
        mRestaurantToCuisineDBService.deleteAll();
        // Announces the base URL change with an event that carries no fields, then finishes the
        // activity hosting this fragment.
        EventBus.getDefault().post(new NewBaseUrlEvent());
        getActivity().finish();
    }


    /**
     * Long presses do nothing. The empty method only satisfies
     * BaseRecyclerAdapter.OnItemClickListener.
     */
    @Override
    public void onItemLongClick(int position) {

    }

    @OnClick(R.id.ll_add_link)
    public void addLink() {
        // autoDismiss(false) keeps the dialog open after OK, so an invalid URL can be corrected;
        // the positive callback dismisses it only after a valid URL is saved. The input callback
        // is empty because the text is read straight from the edit text when OK is pressed. The
        // false argument to input disallows empty input.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_Title)
                .autoDismiss(false)
                .content(R.string.admin_Enter_Link)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI)
                .input("URL", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                    }
                })
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (URLUtil.isValidUrl(dialog.getInputEditText().getText().toString())) {
                            addNewLink(dialog.getInputEditText().getText().toString());
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getContext(), R.string.admin_Url_Not_Valid, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Stores the URL as a new AdminUrl with its current flag false, so adding a link never changes
     * the active base URL. The list is then re-read so the new row appears.
     */
    private void addNewLink(String s) {
        AdminUrl adminUrl = new AdminUrl();
        adminUrl.setUrlName(s);
        adminUrl.setFlagCurrnetUrl(false);
        mAdminUrlDBService.save(adminUrl);
        initAdapter(mAdminUrlDBService.readAll());

    }

}
