/*
 * Common base for the app's fragments. It inflates the subclass's layout, binds views with
 * ButterKnife in onViewCreated, and then in onActivityCreated runs the subclass's initActions,
 * configures the toolbar and starts the SpiceManager and EventBus registration. onDestroyView
 * stops those services and drops the navigation handler, so handler calls rely on
 * setNavigationHandler having been called since then. Navigation, toolbar mode and data loading
 * are delegated to the host through NavigationHandler. Static helpers tint and darken drawables,
 * and showUserMessage shows a simple OK dialog.
 */
package ie.welvitec.welvitec_android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.joshdholtz.sentry.Sentry;
import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.model.net.DeliveryAddressServerModel;
import ie.welvitec.welvitec_android.service.MenuLoaderService;
import ie.welvitec.welvitec_android.service.rest.WelvitecRetrofitSpiceService;

import java.lang.reflect.Field;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    protected Toolbar mToolbar;
    protected SpiceManager mSpiceManager;
    protected NavigationHandler mNavigationHandler;
    protected String TAG = getClass().getSimpleName();
    protected MenuLoaderService mLoaderService;

    /**
     * Tints the DrawableCompat wrapper of the drawable with the color resource assetsRes. A null
     * drawable is ignored.
     */
    public static void TintBackgroundColor(Context context, Drawable drawable, int assetsRes) {
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            if (drawable != null) {
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, assetsRes));
            }
        }
    }

    public BaseFragment() {
        // Each fragment gets its own SpiceManager bound to WelvitecRetrofitSpiceService. It is
        // started in startServices and stopped in stopServices.
        mSpiceManager = new SpiceManager(WelvitecRetrofitSpiceService.class);
    }

    protected abstract int getLayoutResourceId();

    protected abstract void initActions();

    /**
     * Works only on a ColorDrawable background; any other background is left as it is. Each RGB
     * channel is lowered by 30 and floored at 0, so (80, 200, 255) becomes (50, 170, 225) and (20,
     * 40, 60) becomes (0, 10, 30). Color.rgb makes the result opaque, and it is applied as a
     * DARKEN color filter.
     */
    public static void DarkenBy30(final View v) {
        Drawable d = v.getBackground();
        if (d instanceof ColorDrawable) {
            ColorDrawable cd = (ColorDrawable) d;
            int color = cd.getColor();
            int darkenedColor = Color.rgb(
                    Math.max(0, Color.red(color) - 30),
                    Math.max(0, Color.green(color) - 30),
                    Math.max(0, Color.blue(color) - 30)
            );
            d.setColorFilter(darkenedColor, PorterDuff.Mode.DARKEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutResourceId(), container, false);
        return root;
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        mapViews(root);
    }

    protected void mapViews(View root) {
        // Binds the concrete subclass's @Bind fields and @OnClick methods. This runs in
        // onViewCreated, before onActivityCreated calls initActions, so bound views are ready
        // there.
        ButterKnife.bind(this, root);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters. initActions can use the bound views, initToolbar then resets and
        // configures the toolbar passed earlier through setToolbar, and startServices registers
        // with EventBus last.
        initActions();
        initToolbar(mToolbar);
        startServices();
    }

    public void setToolbar(Toolbar mToolbar) {
        this.mToolbar = mToolbar;
    }

    /**
     * Resets the toolbar to a blank, visible state with no title, subtitle or menu items and the
     * primary background. Subclasses add their own items after calling super. A null toolbar does
     * nothing, while a non-null one needs mNavigationHandler to be set for the setToolbarMode
     * call.
     */
    public void initToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            mToolbar = toolbar;
            mToolbar.setTitle(null);
            mToolbar.setSubtitle(null);
            mToolbar.getMenu().clear();
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setBackgroundResource(R.color.primary);
            mNavigationHandler.setToolbarMode(NavigationHandler.ToolbarMode.OVER);
            setToolbarTitle();
        }
    }

    public void setMenuLoadService(MenuLoaderService loadService) {
        mLoaderService = loadService;
    }

    protected void removeToolbarTitle() {
        if (mToolbar.findViewById(R.id.titleGroup) != null)
            mToolbar.removeView(mToolbar.findViewById(R.id.titleGroup));
    }

    /**
     * Only removes a titleGroup view left in the toolbar; it adds no title itself.
     */
    protected void setToolbarTitle() {
        if (mToolbar.findViewById(R.id.titleGroup) != null) {
            removeToolbarTitle();
        }
    }

    protected void startServices() {
        // The SpiceManager is started with the application context. This EventBus registration is
        // paired with the unregister in stopServices, which onDestroyView calls.
        mSpiceManager.start(getActivity().getApplicationContext());
        EventBus.getDefault().register(this);
    }

    protected void stopServices() {
        EventBus.getDefault().unregister(this);
        // shouldStop is called only when the manager was actually started.
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
    }

    public void onClose() {
        if (mNavigationHandler != null) {
            mNavigationHandler.closeFragment(this);
        }
    }

    public void onResumeFromBackStack() {
        // Re-applies the toolbar setup when the fragment is shown again from the back stack, since
        // a later fragment may have reconfigured that toolbar.
        initToolbar(mToolbar);
    }

    public void setNavigationHandler(NavigationHandler navigationHandler) {
        mNavigationHandler = navigationHandler;
    }

    /**
     * Gives every subclass an onEvent method, which EventBus registration requires; the base
     * version ignores all events.
     */
    @EventBusReceiver
    public void onEvent(Object anyEvent) {
    }

    protected void hideKeyBoard() {
        if (getView() != null) {
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        stopServices();
        // Cleared after stopServices, so any later use of the handler, such as in initToolbar,
        // needs setNavigationHandler to be called again.
        mNavigationHandler = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the private child fragment manager of the support Fragment via reflection
        try {
            // A missing field is turned into a RuntimeException, while an access failure is only
            // reported to Sentry and detaching continues.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            Sentry.captureException(e, "Swallowing exception when detaching");
        }
    }

    public void initTransactionAnimation(FragmentTransaction transaction) {
        // The animations are given in the order enter, exit, pop enter, pop exit.
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Returns null without showing anything when the message is null or empty, or when building or
     * showing the dialog throws. isAutoDismiss drives both autoDismiss and cancelable, so passing
     * false leaves closing the dialog to the callback.
     */
    public MaterialDialog showUserMessage(String errorMessage, MaterialDialog.SingleButtonCallback callback, boolean isAutoDismiss) {
        MaterialDialog dialog = null;
        if (errorMessage != null && !errorMessage.isEmpty()) {
            try {
                dialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.dialog_Title)
                        .content(errorMessage)
                        .autoDismiss(isAutoDismiss)
                        .cancelable(isAutoDismiss)
                        .positiveText(android.R.string.ok)
                        .onPositive(callback)
                        .show();
            } catch (Exception e) {

            }
        }

        return dialog;
    }

    /**
     * Implemented by the host screen. Fragments use it for opening and closing screens, back stack
     * queries, toolbar mode and loading restaurants and favorites.
     */
    public interface NavigationHandler {
        public void openFragment(Class<? extends BaseFragment> fragmentClass, boolean sharedTransaction, Bundle args);

        public void openFragmentsChain(List<Class<? extends BaseFragment>> fragmentClasses, boolean sharedTransaction, Bundle args);

        public void openRootFragmentsChain(Class<? extends BaseFragment> rootFragmentClass, List<Class<? extends BaseFragment>> fragmentClasses, boolean sharedTransaction, Bundle args);

        public void openRootFragment(Class<? extends BaseFragment> fragmentClass, Bundle args);

        public void closeAndOpenFragment(BaseFragment currentFragment, Class<? extends BaseFragment> fragmentClass, boolean sharedTransaction, Bundle args);

        public void closeFragment(BaseFragment currentFragment);

        public void openActivity(Intent intent, boolean closePrevious);

        public enum ToolbarMode {
            OVER, OVERLAP
        }

        public void setToolbarMode(ToolbarMode mode);

        public void loadFirstStepDeliveryRestaurants(DeliveryAddressServerModel deliveryAddressServerModel);

        public void loadFirstStepPickupRestaurants(DeliveryAddressServerModel deliveryAddressServerModel);

        public void loadFavorites();

        int getBackStackSize();

        String getLastOpenedFragmentTag();

        public void clearBackStack();
    }


}
