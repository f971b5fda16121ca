/*
 * Bound service that fetches cuisine types through a SpiceManager. When a fetch succeeds, it reads
 * all cuisine types back from the local database and posts them on the default EventBus. Clients
 * bind, call getService() on the returned binder, then call loadCuisines(). A failed fetch is
 * resent from the listener, which shares the mReloads counter with loadCuisines.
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

import ie.welvitec.welvitec_android.event.CuisinesWasLoadedEvent;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.CuisineTypeDBService;
import ie.welvitec.welvitec_android.service.request.network.CuisineTypesRequest;
import ie.welvitec.welvitec_android.service.rest.WelvitecRetrofitSpiceService;

import java.util.List;

public class CuisineTypeLoadService extends Service {
    public CuisineTypeLoadService() {

    }

    /**
     * Runs requests through WelvitecRetrofitSpiceService. It is started in onCreate and asked to
     * stop in onDestroy, and loadCuisines relies on it having been started.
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

    /**
     * A failed load is sent again at most this many times, so an offline device or a failing
     * server does not loop requests without end.
     */
    protected static final int MAX_RELOADS = 3;
    /**
     * Number of resends used in the current load. loadCuisines sets it to zero, so each call gets
     * a fresh budget.
     */
    protected int mReloads;

    public void loadCuisines() {
        mReloads = 0;
        final CuisineTypesRequest request = new CuisineTypesRequest();
        mSpiceManager.execute(request, new CuisineRequestListener());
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
        public CuisineTypeLoadService getService() {
            return CuisineTypeLoadService.this;
        }
    }

    class CuisineRequestListener implements RequestListener<List<Long>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The post-increment compares the old count. With MAX_RELOADS at 3, failures seen at
            // counts 0, 1 and 2 resend, so one load makes at most four attempts; the fourth
            // failure only bumps the counter.
            if (mReloads++ < MAX_RELOADS)
                mSpiceManager.execute(new CuisineTypesRequest(), new CuisineRequestListener());
        }

        @Override
        public void onRequestSuccess(List<Long> s) {
            // The event carries the whole cuisine table as returned by readAll, not the list of
            // ids the request delivered.
            CuisineTypeDBService mCuisineTypeDBService = DaoServiceFactory.getInstance().getService(CuisineTypeDBService.class);
            EventBus.getDefault().post(new CuisinesWasLoadedEvent(mCuisineTypeDBService.readAll()));
        }
    }


}
