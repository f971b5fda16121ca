/*
 * Bound service that loads restaurant menus and reports each outcome as an UpdateMenuEvent. It
 * keeps one entry per virtual restaurant id in mRequests. loadMenu stamps each request with a
 * creation time, and bringToTop cancels a pending request and sends it again with a time just
 * before the oldest one still pending. Listeners remove only their own map entry, so an outdated
 * request cannot clear the entry of the one that replaced it. cancelLoad cancels and forgets every
 * pending request.
 */
package ie.welvitec.welvitec_android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.UpdateMenuEvent;
import ie.welvitec.welvitec_android.model.net.menu.MenuServerModel;
import ie.welvitec.welvitec_android.service.request.network.GetMenuRequest;
import ie.welvitec.welvitec_android.service.rest.WelvitecRetrofitSpiceService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MenuLoaderService extends Service {

    protected SpiceManager mSpiceManager = new SpiceManager(WelvitecRetrofitSpiceService.class);
    /**
     * Holds the latest request sent for each virtual restaurant id. Its values feed
     * getEarliestRequestTime and cancelLoad.
     */
    protected Map<Long, GetMenuRequest> mRequests = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mSpiceManager.start(this);
    }

    @Override
    public void onDestroy() {
        mSpiceManager.shouldStop();
        super.onDestroy();
    }

    public void bringToTop(long virtualRestaurantId) {
        if (mRequests.containsKey(virtualRestaurantId)) {
            GetMenuRequest request = mRequests.remove(virtualRestaurantId);
            // The old request is cancelled, and its menu version number is reused so the same
            // version is asked for again.
            request.cancel();
            // The old entry is removed first, so it does not count toward the minimum. Example:
            // with other requests created at 1000 and 1500 and the clock at 2000, the new request
            // gets 999. If no other request is pending, the minimum is the current time and the
            // request gets that time minus 1.
            loadMenu(virtualRestaurantId, request.getMenuVersionNumber(), getEarliestRequestTime() - 1);
        }
    }

    protected long getEarliestRequestTime() {
        // Starting from the current time means an empty map yields now.
        long earliestTime = System.currentTimeMillis();

        for(GetMenuRequest request : mRequests.values())
            earliestTime = Math.min(earliestTime, request.getCreationTime());

        return earliestTime;
    }

    public void loadMenu(long virtualRestaurantId, long menuVersionNumber) {
        this.loadMenu(virtualRestaurantId, menuVersionNumber, System.currentTimeMillis());
    }

    protected void loadMenu(long virtualRestaurantId, long menuVersionNumber, long creationTime) {
        final GetMenuRequest request = new GetMenuRequest(menuVersionNumber, virtualRestaurantId, creationTime);
        // put replaces any pending entry for the same id without cancelling it. The earlier
        // request's listener then finds a different entry and leaves the map alone.
        mRequests.put(virtualRestaurantId, request);
        mSpiceManager.execute(request, new MenuRequestListener(request));
    }

    public void cancelLoad() {
        for(GetMenuRequest request : mRequests.values()) {
            request.cancel();
        }

        // After clear, a listener that still fires finds no entry: on failure it passes the check
        // and posts FAIL, and on success it posts SUCCESS.
        mRequests.clear();
    }

    protected MenuBinder mBinder;

    @Nullable
    @Override
    public synchronized IBinder onBind(Intent intent) {
        if(mBinder == null)
            mBinder = new MenuBinder();
        return mBinder;
    }

    public class MenuBinder extends Binder {
        public MenuLoaderService getService() {
            return MenuLoaderService.this;
        }
    }

    class MenuRequestListener implements RequestListener<MenuServerModel> {
        protected GetMenuRequest mRequest;

        public MenuRequestListener(GetMenuRequest request) {
            mRequest = request;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // This request's own entry is removed before the event is posted, on both failure and
            // success, so receivers never see it still pending.
            GetMenuRequest current = mRequests.get(mRequest.getVirtualRestaurantId());
            // Another request has since taken this id, for example through bringToTop, so this
            // stale failure is dropped silently. A null entry, as after cancelLoad, falls through
            // and posts FAIL.
            if (current != null && current != mRequest)
                return;
            mRequests.remove(mRequest.getVirtualRestaurantId());
            EventBus.getDefault().post(new UpdateMenuEvent(mRequest.getVirtualRestaurantId(), UpdateMenuEvent.Status.FAIL));
        }

        @Override
        public void onRequestSuccess(MenuServerModel menu) {
            // Unlike failure, success is posted even when the entry belongs to a newer request;
            // only the removal is skipped.
            if (mRequests.get(mRequest.getVirtualRestaurantId()) == mRequest)
                mRequests.remove(mRequest.getVirtualRestaurantId());
            EventBus.getDefault().post(new UpdateMenuEvent(mRequest.getVirtualRestaurantId(), UpdateMenuEvent.Status.SUCCESS));
        }
    }
}
