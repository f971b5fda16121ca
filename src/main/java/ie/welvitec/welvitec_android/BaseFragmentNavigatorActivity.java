/*
 * Base activity that shows screens as fragments added into one container and stacked on the
 * fragment back stack. Each back stack entry is named with the fragment's tag. Each new fragment
 * is added over the previous one, which is then hidden; closing shows the one below again before
 * popping. Two bound services, a SpiceManager and EventBus registration follow the activity
 * lifecycle, and each fragment receives the toolbar, the menu service and this activity as its
 * navigation handler. onCreate fixes the order: bind services, set the layout, map views, set the
 * toolbar mode, init actions, then open a default fragment or restore existing ones.
 */
package ie.welvitec.welvitec_android;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.joshdholtz.sentry.Sentry;
import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.UpdateTitleEvent;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.service.MenuLoaderService;
import ie.welvitec.welvitec_android.service.RestaurantStatusLoaderService;
import ie.welvitec.welvitec_android.service.rest.WelvitecRetrofitSpiceService;

import java.util.List;

public abstract class BaseFragmentNavigatorActivity extends AppCompatActivity implements BaseFragment.NavigationHandler {

    /**
     * Started with the application context in onStart and asked to stop in onStop.
     */
    public SpiceManager mSpiceManager = new SpiceManager(
            WelvitecRetrofitSpiceService.class);

    @Bind(R.id.container)
    protected ViewGroup mContentContainer;
    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;

    /**
     * Set only when the connection callback fires, which happens after binding. Fragments created
     * before that receive null through setMenuLoadService.
     */
    protected MenuLoaderService mMenuLoaderService;
    protected ServiceConnection mServiceConnection;
    protected ServiceConnection mServiceRestaurantStatusConnection;
    protected RestaurantStatusLoaderService mRestaurantStatusLoaderService;

    /**
     * Log tag taken from the concrete subclass's simple name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * BIND_AUTO_CREATE creates the service if needed. The reference is set on connect and cleared
     * on disconnect, so it can be null at any time.
     */
    protected void bindServiceStatus() {
        Intent i = new Intent(this,
                RestaurantStatusLoaderService.class);

        mServiceRestaurantStatusConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mRestaurantStatusLoaderService = ((RestaurantStatusLoaderService.MenuBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mRestaurantStatusLoaderService = null;
            }
        };

        bindService(i, mServiceRestaurantStatusConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only if bindServiceStatus has created the connection.
     */
    protected void unbindServiceStatus() {
        if (mServiceRestaurantStatusConnection != null) {
            unbindService(mServiceRestaurantStatusConnection);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindServiceMenu();
        bindServiceStatus();

        // The layout must contain R.id.container and R.id.toolbar, because the binder requires
        // both in mapViews and setToolbarMode reads the container's layout params.
        setContentView(getActivityLayout());
        mapViews();

        // --- Set toolbar ---
        setToolbarMode(BaseFragment.NavigationHandler.ToolbarMode.OVERLAP);

        // --- Init actions on views ---
        initActions();

        // --- Open default fragment ---
        if (savedInstanceState == null) {
            // A null bundle means a fresh start. Otherwise the fragment manager has already
            // recreated the fragments, and only their wiring and visibility are redone.
            openDefaultFragment();
        } else {
            restoreFragments();
        }
    }

    /**
     * Below API 16 the fullscreen window flag is used; from 16 the title feature, the system UI
     * flag and the action bar are used instead. requestWindowFeature must run before content is
     * set; any exception here is logged and swallowed.
     */
    private void hideStatusBar() {
        try {
            if (Build.VERSION.SDK_INT < 16) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Hide the status bar
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                View decorView = getWindow().getDecorView();
                if (decorView != null) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        } catch (Exception e) {
            Log.e(TAG,
                    "Swallow exception when trying to hide the status bar.", e);
        }
    }

    @Override
    protected void onDestroy() {
        // Both services are unbound before super.onDestroy.
        unbindServiceMenu();
        unbindServiceStatus();
        super.onDestroy();
    }

    abstract protected int getActivityLayout();

    protected void mapViews() {
        ButterKnife.bind(this);
    }

    protected void initActions() {
        // The arrow shows only with more than one entry; at root (zero or one entry) it is
        // removed.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            showNavigationIcon();
        } else {
            hideNavigationIcon();
        }
    }

    protected void bindServiceMenu() {
        Intent i = new Intent(this,
                MenuLoaderService.class);

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mMenuLoaderService = ((MenuLoaderService.MenuBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mMenuLoaderService = null;
            }
        };
        bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    protected void unbindServiceMenu() {
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
    }

    protected void showNavigationIcon() {
        mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void hideNavigationIcon() {
        mToolbar.setNavigationIcon(null);
        mToolbar.setNavigationOnClickListener(null);
    }

    /**
     * Restored fragments lose their references to the handler, toolbar and service, so every
     * BaseFragment is rewired; the menu service may still be null this early. Then every entry but
     * the last is hidden. For example, with three entries, entries 0 and 1 are hidden and entry 2
     * stays visible. This relies on entry names matching fragment tags.
     */
    protected void restoreFragments() {
        // Get fragment manager
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null || fm.getFragments() == null) {
            return;
        }

        // Get actual displayed fragments
        List<Fragment> restoredFragments = fm.getFragments();
        for (Fragment restoredFragment : restoredFragments) {
            if (restoredFragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) restoredFragment;
                baseFragment.setNavigationHandler(this);
                baseFragment.setToolbar(mToolbar);
                baseFragment.setMenuLoadService(mMenuLoaderService);
            }
        }

        // Begin transaction
        FragmentTransaction ft = fm.beginTransaction();

        // Show only last fragment
        for (int i = 0; i < fm.getBackStackEntryCount() - 1; i++) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
            ft.hide(fm.findFragmentByTag(entry.getName()));
        }

        // Commit transaction
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openFragment(Class<? extends BaseFragment> fragmentClass,
                             boolean addToBackStack, Bundle args) {
        doOpenFragment(fragmentClass, addToBackStack, args);
    }


    /**
     * The arrow shows when something is already stacked, since the new fragment will cover it.
     * Fragments are added, not replaced, so the covered one keeps its state.
     * commitAllowingStateLoss allows the commit after state is saved, but that change can be lost
     * on restore. Any exception is reported to Sentry, and then nothing is added.
     */
    protected void doOpenFragment(Class<? extends BaseFragment> fragmentClass,
                                  boolean addToBackStack, Bundle args) {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                showNavigationIcon();
            }

            // --- Hide keyboard ---
            hideKeyboard();

            // --- Build fragment ---
            BaseFragment fragment = createFragment(fragmentClass, args);

            // --- Begin transaction ---
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();

            // --- Init transaction animation ---
            fragment.initTransactionAnimation(transaction);

            // --- Add defined fragment ---
            String tag = getTag(fragment);

            transaction.add(R.id.container, fragment, tag);

            // --- Add to stack ---
            if (addToBackStack) {
                // The entry name equals the tag, which restoreFragments, onBackPressed,
                // hideLastFragment and updateFromBackPressed look up with findFragmentByTag.
                transaction.addToBackStack(tag);
            }

            // The commit is queued on the main thread. hideLastFragment posts its hide behind it,
            // so the hide sees the new entry and hides the one second from the top.
            transaction.commitAllowingStateLoss();

            // --- Hide last fragment ---
            hideLastFragment(0);

        } catch (Exception e) {
            Sentry.captureException(e, "Error opening fragment");
        }
    }

    @Override
    public void openRootFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        // The pops queued by clearBackStack may not have run when doOpenFragment checks the count
        // and shows the arrow, so hideNavigationIcon is called last.
        clearBackStack();
        openFragment(fragmentClass, true, args);
        hideNavigationIcon();
    }

    @Override
    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // An inclusive pop by id removes that entry and every entry above it. Pops are queued, so
        // the count read by this loop does not shrink while it runs; with three entries, the pop
        // queued for entry 0 already removes all three.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            int backStackId = getSupportFragmentManager().getBackStackEntryAt(i).getId();
            fm.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public int getBackStackSize() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * newInstance needs a public no-argument constructor. Its failure propagates to the caller,
     * which reports it to Sentry.
     */
    protected BaseFragment createFragment(Class<? extends BaseFragment> fragmentClass,
                                          Bundle args) throws Exception {
        BaseFragment fragment = fragmentClass.newInstance();
        fragment.setHasOptionsMenu(true);
        fragment.setArguments(args);
        fragment.setNavigationHandler(this);
        fragment.setToolbar(mToolbar);
        fragment.setMenuLoadService(mMenuLoaderService);
        return fragment;
    }

    @Override
    public void closeFragment(BaseFragment closedFragment) {
        // The fragment below is shown and rewired before AppCompatActivity's back handling pops
        // the top entry; this class's own onBackPressed is bypassed. Nothing is popped while
        // finishing.
        hideKeyboard();
        updateFromBackPressed(true);

        if (!isFinishing()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                Sentry.captureException(e, "Error closing fragment");
            }
        }
    }

    /**
     * Same pop, but the fragment below stays hidden, and the pop runs even while finishing.
     */
    protected void closeFragmentWithoutShowLast(BaseFragment closedFragment) {
        hideKeyboard();
        updateFromBackPressed(false);
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Sentry.captureException(e, "Error closing fragment");
        }
    }

    @Override
    public void closeAndOpenFragment(BaseFragment closedFragment, Class<? extends BaseFragment> fragmentClass,
                                     boolean addToBackStack, Bundle args) {
        // The current fragment is closed first, without revealing the one below it, and only then
        // is the new one opened; the pop would otherwise run the pending add first and pop the
        // new fragment instead.
        closeFragmentWithoutShowLast(closedFragment);
        openFragment(fragmentClass, addToBackStack, args);
    }

    @Override
    public void openActivity(Intent intent, boolean saveCurrentActivity) {
        startActivity(intent);

        if (!saveCurrentActivity) {
            finish();
        }
    }

    // ////////////////// OTHER METHODS ////////////////////
    protected String getTag(Fragment fragment) {
        // A fragment of class Foo with hash code 42 gets the tag Foo_42; the hash keeps two
        // instances of one class apart.
        return fragment.getClass().getSimpleName() + "_" + fragment.hashCode();
    }

    @Nullable
    @Override
    public String getLastOpenedFragmentTag() {
        // Stays empty when either caught exception is thrown by the lookup.
        String tag = "";
        try {
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager()
                    .getBackStackEntryAt(
                            getSupportFragmentManager()
                                    .getBackStackEntryCount() - 1);
            tag = backEntry.getName();
        } catch (NullPointerException npex) {
        } catch (ArrayIndexOutOfBoundsException ioex) {
        }
        return tag;
    }

    /**
     * With zero or one entry, the activity finishes, so the root fragment is never popped here.
     * Otherwise the top fragment's onClose runs and the title update event is posted. This method
     * pops nothing itself; closeFragment and closeFragmentWithoutShowLast pop through
     * super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            String tag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onClose();
                EventBus.getDefault().post(new UpdateTitleEvent());
            }
        }
    }

    protected void onClose() {
        // Do nothing by default
    }

    /**
     * Hides the entry second from the top, the fragment that was just covered; with one entry or
     * none, nothing is committed. It runs on the main looper after the given delay.
     */
    protected void hideLastFragment(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Get fragment manager
                FragmentManager fragMan = getSupportFragmentManager();

                // Begin transaction
                FragmentTransaction transaction = fragMan.beginTransaction();

                // Check if need to hide fragment
                if (fragMan.getBackStackEntryCount() > 1) {
                    Fragment hideFragment = fragMan.findFragmentByTag(
                            getSupportFragmentManager().getBackStackEntryAt(fragMan.getBackStackEntryCount() - 2)
                                    .getName());

                    // Hide current fragment
                    transaction.hide(hideFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }, delay);
    }

    /**
     * With more than one entry, the entry just below the top gets onResumeFromBackStack plus a
     * fresh toolbar and menu service. When show is true it is made visible before the pop.
     * Exceptions are only logged.
     */
    private void updateFromBackPressed(boolean show) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 1) {
                String tag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName();
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    baseFragment.onResumeFromBackStack();
                    baseFragment.setToolbar(mToolbar);
                    baseFragment.setMenuLoadService(mMenuLoaderService);
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (show) {
                    transaction.show(fragment);
                }
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void setToolbarMode(BaseFragment.NavigationHandler.ToolbarMode toolbarMode) {
        // The cast requires the container's parent to be a RelativeLayout. OVER moves the content
        // below the toolbar by the actionBarSize height (0 if the attribute is missing); OVERLAP
        // sets the top margin to 0 so the content starts under the toolbar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentContainer.getLayoutParams();
        switch (toolbarMode) {
            case OVER:
                int[] toolbarAttr = new int[]{
                        R.attr.actionBarSize
                };
                TypedArray typedArray = obtainStyledAttributes(toolbarAttr);
                lp.topMargin = typedArray.getDimensionPixelSize(0, 0);
                typedArray.recycle();
                break;
            case OVERLAP:
                lp.topMargin = 0;
                break;
        }
        mContentContainer.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to every non-null fragment the manager holds, hidden ones included;
        // super.onActivityResult is not called.
        if (getSupportFragmentManager() == null || getSupportFragmentManager().getFragments() == null)
            return;
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            if (frag != null) {
                frag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onStart() {
        // EventBus registration needs at least one public onEvent method, which onEvent(Object)
        // below supplies.
        mSpiceManager.start(getApplicationContext());
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Mirrors onStart; the SpiceManager is asked to stop only if it was started.
        EventBus.getDefault().unregister(this);
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
        super.onStop();
    }

    /**
     * Takes Object, so it receives every event posted on the default bus; it does nothing unless a
     * subclass overrides it.
     */
    @EventBusReceiver
    public void onEvent(Object event) {
    }

    /**
     * Nothing happens when no view has focus or its window token is null.
     */
    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (getCurrentFocus() != null) {
            IBinder binder = getCurrentFocus().getWindowToken();
            if (binder != null) {
                inputManager.hideSoftInputFromWindow(binder, 0);
            }
        }
    }

    /**
     * Called only on a fresh start from onCreate; subclasses must open their first fragment here.
     */
    abstract protected void openDefaultFragment();
}
