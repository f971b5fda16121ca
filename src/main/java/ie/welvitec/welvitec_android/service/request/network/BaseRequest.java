/*
 * Base for the Retrofit-backed requests, giving every subclass the same RoboSpice retry policy.
 */
package ie.welvitec.welvitec_android.service.request.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

public abstract class  BaseRequest<T,S> extends RetrofitSpiceRequest<T, S> {

    public BaseRequest(Class<T> clazz, Class<S> retrofiteInterface) {
        super(clazz, retrofiteInterface);
        // One retry after 2500 ms; the 1.0 multiplier keeps the delay from growing.
        setRetryPolicy(new DefaultRetryPolicy(1, 2500, 1.0f));
     }

}
