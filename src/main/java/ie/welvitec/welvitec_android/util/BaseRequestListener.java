/*
 * RoboSpice request listener that turns an HTTP 401 or 403 response into a
 * RequestUnauthorizeErrorEvent on the default EventBus. onRequestFailure does only that and
 * onRequestSuccess does nothing. checkFailAndContinue repeats the same check for subclasses that
 * also need a yes/no answer.
 */
package ie.welvitec.welvitec_android.util;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.RequestUnauthorizeErrorEvent;

import retrofit.RetrofitError;

public class BaseRequestListener<T> implements RequestListener<T> {

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Only failures caused by a RetrofitError are examined. A null cause fails instanceof, and
        // a RetrofitError without a response, such as a network error, has no status and posts
        // nothing.
        if (spiceException.getCause() instanceof RetrofitError) {
            RetrofitError cause = (RetrofitError) spiceException.getCause();
            if (cause != null && cause.getResponse() != null) {
                int httpErrorCode = cause.getResponse().getStatus();
                if (httpErrorCode == 401 || httpErrorCode == 403) {
                    EventBus.getDefault().post(new RequestUnauthorizeErrorEvent());
                }
            }

        }
    }

    /**
     * Left empty so subclasses override only the callbacks they need.
     */
    @Override
    public void onRequestSuccess(T t) {

    }

    /***
     * Returns true if it makes sense to continue processing, false on an unauthorized (401/403) response.
     */
    protected boolean checkFailAndContinue(SpiceException spiceException) {
        // A subclass that calls both this method and super.onRequestFailure for one failure posts
        // the event twice.
        boolean shouldContinue = true;
        if (spiceException.getCause() instanceof RetrofitError) {
            RetrofitError cause = (RetrofitError) spiceException.getCause();
            if (cause != null && cause.getResponse() != null) {
                int httpErrorCode = cause.getResponse().getStatus();
                // Example: status 500 leaves shouldContinue true and posts nothing, while status
                // 403 posts the event and returns false.
                if (httpErrorCode == 401 || httpErrorCode == 403) {
                    EventBus.getDefault().post(new RequestUnauthorizeErrorEvent());
                    shouldContinue = false;
                }
            }

        }
        return shouldContinue;
    }
}
