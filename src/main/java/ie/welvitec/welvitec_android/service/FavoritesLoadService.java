/*
 * Bound service that fetches favorites through a SpiceManager and posts them on the default
 * EventBus as a FavoritesDownloadedEvent. Clients bind, take the service from MenuBinder and call
 * loadFavorites. Each call sends one request with no resend.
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

import ie.welvitec.welvitec_android.dao.model.Favorites;
import ie.welvitec.welvitec_android.event.FavoritesDownloadedEvent;
import ie.welvitec.welvitec_android.service.request.network.GetFavorites;
import ie.welvitec.welvitec_android.service.rest.WelvitecRetrofitSpiceService;

import java.util.List;

public class FavoritesLoadService extends Service {

    /**
     * Started in onCreate and asked to stop in onDestroy; loadFavorites relies on it having been
     * started.
     */
    protected SpiceManager mSpiceManager = new SpiceManager(WelvitecRetrofitSpiceService.class);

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

    public void loadFavorites() {
        mSpiceManager.execute(new GetFavorites(), new GetFavoritesListener());
    }

    protected MenuBinder mBinder;

    @Nullable
    @Override
    public synchronized IBinder onBind(Intent intent) {
        if (mBinder == null)
            mBinder = new MenuBinder();
        return mBinder;
    }

    public class MenuBinder extends Binder {
        public FavoritesLoadService getService() {
            return FavoritesLoadService.this;
        }
    }

    public class GetFavoritesListener implements RequestListener<List<Favorites>> {
        /**
         * Failures are dropped without any event, so receivers cannot tell a failed fetch from one
         * that is still running.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(List<Favorites> result) {
            // A null or empty result posts nothing, so a receiver only ever gets a non-empty list.
            if (result != null && result.size() > 0)
                EventBus.getDefault().post(new FavoritesDownloadedEvent(result));
        }

    }
}
