/*
 * Adds an end-edge side drawer to the fragment navigator and ties its lock state and toolbar icon
 * to how deep the back stack is. At root level the drawer is unlocked and the toolbar has no icon.
 * Once fragments stack up, the drawer is locked closed and a back arrow appears that hides the
 * keyboard and goes back. Opening, chaining and closing fragments each update the cached
 * mDrawerEnabled flag around the base class's work, and updateDrawer turns that flag into drawer
 * and toolbar state.
 */
package ie.welvitec.welvitec_android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.joshdholtz.sentry.Sentry;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.EventBaseFragmentCreated;
import ie.welvitec.welvitec_android.fragment.BaseDrawerMenuFragment;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.fragment.DrawerMenuFragment;

import java.util.List;

public abstract class BaseFragmentDrawerNavigatorActivity extends BaseFragmentNavigatorActivity implements BaseDrawerMenuFragment.NavigationHandler {

    /**
     * Cached flag that setDrawerEnabled compares against, so a refresh only happens on a real
     * change.
     */
    protected boolean mDrawerEnabled;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected DrawerLayout mDrawerLayout;

    @Override
    protected void mapViews() {
        super.mapViews();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        setToolbarMode(BaseFragment.NavigationHandler.ToolbarMode.OVERLAP);
    }

    @Override
    protected void initActions() {
        // Replaces the base class's arrow logic with the drawer setup. mapViews must already have
        // run so that mDrawerLayout and mToolbar are set.
        initDrawer();
    }

    @Override
    protected void restoreFragments() {
        super.restoreFragments();

        // Zero or one restored entry counts as root level. The flag is forced rather than compared
        // because after recreation the field starts false. For example, two restored entries give
        // false, and setDrawerEnabled would then skip updateDrawer, leaving no back arrow.
        setDrawerEnabledIgnoreCacheState(getSupportFragmentManager().getBackStackEntryCount() <= 1);
    }

    protected void setDrawerEnabledIgnoreCacheState(boolean drawerEnabled) {
        mDrawerEnabled = drawerEnabled;
        updateDrawer();
    }

    /**
     * Skips the refresh when the value is unchanged, so repeated calls do not reinstall the
     * toolbar listener.
     */
    protected void setDrawerEnabled(boolean drawerEnabled) {
        if (mDrawerEnabled != drawerEnabled) {
            mDrawerEnabled = drawerEnabled;
            updateDrawer();
        }
    }

    /**
     * Both branches turn off the toggle's indicator; they differ only in lock mode and toolbar
     * icon. The lock mode is only changed once initDrawer has created the toggle.
     */
    protected void updateDrawer() {
        if (mDrawerEnabled) {
            if (mDrawerToggle != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                mDrawerToggle
                        .setDrawerIndicatorEnabled(false);
                mDrawerToggle.syncState();
            }
            if (mToolbar != null) {
                mToolbar.setNavigationIcon(null);
            }
        } else {
            if (mDrawerToggle != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                mDrawerToggle.syncState();
            }
            if (mToolbar != null) {
                // In locked mode the toolbar icon becomes the back arrow and acts like the back
                // key.
                mToolbar.setNavigationIcon(R.drawable.md_nav_back);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        onBackPressed();
                    }
                });
            }
        }
    }

    protected void initDrawer() {
        setToolbarMode(BaseFragment.NavigationHandler.ToolbarMode.OVERLAP);

        // Closing the drawer posts EventBaseFragmentCreated on the default EventBus, and opening
        // it hides the keyboard.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_Open, R.string.drawer_Close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                EventBus.getDefault().post(new EventBaseFragmentCreated());
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideKeyboard();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The fragment in left_drawer must be a DrawerMenuFragment or this cast throws. It
        // receives the toolbar and this activity as its navigation handler.
        DrawerMenuFragment leftMenu = (DrawerMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer);
        leftMenu.setToolbar(mToolbar);
        leftMenu.setNavigationHandler(this);
    }

    @Override
    public void openFragment(final Class<? extends BaseFragment> fragmentClass, final boolean addToBackStack, final Bundle args) {
        // While the end drawer is open, the open is delayed by twice the short animation time so
        // it follows the drawer's closing. Even a zero delay is posted, so closeDrawer below
        // always runs before the fragment is added.
        long delay = 0;
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            delay = getResources().getInteger(android.R.integer.config_shortAnimTime) * 2;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doOpenFragment(fragmentClass, addToBackStack, args);
            }
        }, delay);

        closeDrawer();
    }

    @Override
    public void openFragmentsChain(List<Class<? extends BaseFragment>> fragmentsClasses, boolean addToBackStack, Bundle args) {
        // Each class gets its own transaction and commit, and every class but the last is added
        // hidden, so only the final one shows. Any exception, including a failed instantiation, is
        // reported to Sentry and stops the rest of the chain.
        try {
            // Traverse fragments colls
            for (int i = 0; i < fragmentsClasses.size(); i++) {
                // Build fragment
                FragmentTransaction transactionNext = getSupportFragmentManager().beginTransaction();
                BaseFragment fragment = createFragment(fragmentsClasses.get(i), args);

                String tag = getTag(fragment);
                transactionNext.add(R.id.container, fragment, tag);

                // As parameter define if add to stack
                if (addToBackStack) {
                    transactionNext.addToBackStack(tag);
                }

                // Hide all fragments different than the last
                if (i != fragmentsClasses.size() - 1) {
                    transactionNext.hide(fragment);
                }

                // Commit transaction
                transactionNext.commitAllowingStateLoss();
            }

            // Update stack state
            if (fragmentsClasses.size() >= 1) {
                // Disables the drawer and refreshes the toolbar once after the chain. An empty list skips this.
                setDrawerEnabledIgnoreCacheState(false);
            }

        } catch (Exception e) {
            Sentry.captureException(e, "Error opening fragment chain");
        }
    }

    @Override
    public void openRootFragmentsChain(Class<? extends BaseFragment> rootFragmentClass, List<Class<? extends BaseFragment>> fragmentsClasses, boolean addToBackStack, Bundle args) {
        // The chain is committed first; the root class is then posted through openFragment so that
        // it ends up on top.
        openFragmentsChain(fragmentsClasses, addToBackStack, args);
        openFragment(rootFragmentClass, true, args);
    }

    @Override
    protected void doOpenFragment(Class<? extends BaseFragment> fragmentClass, boolean addToBackStack, Bundle args) {
        // A non-empty stack means the new fragment will cover another one, so the drawer is
        // locked. The first fragment on an empty stack leaves the drawer as it is.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            setDrawerEnabled(false);
        }

        super.doOpenFragment(fragmentClass, addToBackStack, args);
    }

    @Override
    public void openRootFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        super.openRootFragment(fragmentClass, args);

        // Runs after the base class has cleared the stack and hidden the arrow, putting the drawer
        // back to root state.
        setDrawerEnabled(true);
    }

    @Override
    public void closeFragment(BaseFragment closedFragment) {
        FragmentManager fm = getSupportFragmentManager();
        // Two entries before the pop leave only the root afterwards, so the drawer is unlocked
        // first. updateDrawer then reapplies the toolbar state even when the flag did not change.
        if (fm.getBackStackEntryCount() == 2) {
            setDrawerEnabled(true);
        }

        super.closeFragment(closedFragment);

        updateDrawer();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Matches the toggle to the drawer's current open state; the toggle must already exist
        // from initActions in onCreate.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void openDrawer() {
        // Opens the END edge, the same edge isDrawerOpen checks; closeDrawer closes every drawer.
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
    }

    @Override
    public boolean isDrawerOpen() {
        if (mDrawerLayout == null) return false;
        return mDrawerLayout.isDrawerOpen(GravityCompat.END);
    }
}
