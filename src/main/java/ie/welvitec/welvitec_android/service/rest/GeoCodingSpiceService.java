package ie.welvitec.welvitec_android.service.rest;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import ie.welvitec.welvitec_android.R;

import java.util.Locale;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * This Class intercents the requests and add as property to each request the google geo json key.
 *
 */
public class GeoCodingSpiceService extends RetrofitGsonSpiceService {
    /**
     * This is a separate service, so these requests get none of the cookie, user agent or DeviceId
     * added by WelvitecRetrofitSpiceService.
     */
    public static final String BASE_URL = "https://maps.googleapis.com";

    public static final String QUERY_KEY = "key";
    public static final String QUERY_LANGUAGE = "language";

    @Override
    protected String getServerUrl() {
        return BASE_URL;
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The API key from resources is added to every geocoding request.
                request.addQueryParam(QUERY_KEY,
                        getString(R.string.google_geocode_key));
                // The language is always "en", so results are in English whatever the device
                // locale is.
                request.addQueryParam(QUERY_LANGUAGE,
                        Locale.ENGLISH.getLanguage());
            }
        };
        return super
                .createRestAdapterBuilder()
                .setRequestInterceptor(requestInterceptor);
    }
}
