package ie.welvitec.welvitec_android.service.rest;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

/**
 * Service to hold async task in Robospice and give them an archecture
 *
 * When you'll create a request you need to subscribe to this service in order to do any async API call.
 *
 * @see com.octo.android.robospice.SpiceService
 */
public class AsyncSpiceService extends SpiceService {

    /**
     * No persisters are added to this CacheManager, so requests run through this service have no
     * persistent cache behind them.
     */
    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        return new CacheManager();
    }
}
