/*
 * Base for screens whose toolbar carries the drawer menu. After the common BaseFragment toolbar
 * setup it inflates drawer_menu, sends menu clicks to this fragment and opens AdminFragment on a
 * long press of the toolbar. The menu action toggles the drawer through the host's navigation
 * handler.
 */
package ie.welvitec.welvitec_android.fragment;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import ie.welvitec.welvitec_android.R;

public abstract class BaseDrawerMenuFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.drawer_menu);
            toolbar.setOnMenuItemClickListener(this);
            toolbar.setLongClickable(true);
            toolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mNavigationHandler.openFragment(AdminFragment.class,true,null);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The cast requires the host to implement this class's NavigationHandler, or it throws
        // ClassCastException. A null handler passes the cast and the click is ignored. Returning
        // false reports the click as unhandled.
        NavigationHandler navigationHandler = (NavigationHandler) mNavigationHandler;
        if (navigationHandler != null) {
            switch (menuItem.getItemId()) {
                case R.id.actionMenu:
                    if (navigationHandler.isDrawerOpen()) {
                        navigationHandler.closeDrawer();
                    } else {
                        navigationHandler.openDrawer();
                    }
                    break;
            }
        }
        return false;
    }

    public interface NavigationHandler extends BaseFragment.NavigationHandler {
        public void openDrawer();

        public void closeDrawer();

        public boolean isDrawerOpen();
    }
}
