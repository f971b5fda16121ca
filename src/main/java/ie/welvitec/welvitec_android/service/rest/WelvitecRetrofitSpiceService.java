package ie.welvitec.welvitec_android.service.rest;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import ie.welvitec.welvitec_android.BuildConfig;
import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.AdminUrlDBService;

import retrofit.Endpoint;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;

/**
 * This class intercepts all outgoing async requests and adds new arguments to each request:
 *
 * USER_AGENT
 * COOKIE parameters
 * DeviceId and wlid query parameters
 *
 * The base url is read from the database, falling back to BASE_URL.
 */
public class WelvitecRetrofitSpiceService extends RetrofitGsonSpiceService {

    /**
     * Used whenever the database holds no current URL.
     */
    public static final String BASE_URL = "https://api.orderapp.example/";

    /**
     * Returned by getThreadCount, so at most three requests run at the same time.
     */
    protected static final int THREAD_COUNT = 3;

    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_ACCEPT_JSON = "application/json";
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_COOKIE = "Cookie";

    public static final String QUERY_DEVICE_ID = "DeviceId";
    public static final String WLID = "wlid";

    private String url;

    @Override
    public void onCreate() {
        super.onCreate();

        // Loads url before any other work in onCreate. getServerUrl returns whatever was loaded
        // last.
        getBaseUrlFromDb();
        addRetrofitInterface(AccountRestService.class);
        addRetrofitInterface(MapRestService.class);
        addRetrofitInterface(OrderRestService.class);
        addRetrofitInterface(PaymentRestService.class);
        addRetrofitInterface(RestaurantRestService.class);
        addRetrofitInterface(SharingRestService.class);
        getBaseUrlFromDb();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Sets url to BASE_URL on every call that finds no stored URL, so a removed URL stops being used
     * at the next read.
     */
    private void getBaseUrlFromDb(){
        AdminUrlDBService mAdminUrlDBService=DaoServiceFactory.getInstance().
                getService(AdminUrlDBService.class);
        //if we don't have value in the database
        // we should "by default" refer to the main server
        String currentUrl=BASE_URL;
        if(mAdminUrlDBService.getCurrentUrl()!=null){
            currentUrl=mAdminUrlDBService.getCurrentUrl().getUrlName();
        }
        url=currentUrl;
    }

    @Override
    protected String getServerUrl() {
        return url;
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {

        // super.createRestAdapterBuilder() takes its endpoint from getServerUrl, so url must be
        // loaded before that call below.
        this.getBaseUrlFromDb();
        RequestInterceptor requestInterceptor = new RequestInterceptor() {

            @Override
            public void intercept(RequestFacade request) {
                // Content-Type is set to application/json on every request, including GETs with no
                // body.
                request.addHeader(HEADER_CONTENT_TYPE, HEADER_ACCEPT_JSON);
                request.addHeader(HEADER_USER_AGENT, generateUserAgent());
                // The cookie is read from Settings when each request is sent, so a cookie stored
                // after login applies to later calls without rebuilding the adapter.
                request.addHeader(HEADER_COOKIE, Settings.getInstance().getCookie());

                // DeviceId and wlid are appended to every call on every interface registered here.
                request.addQueryParam(QUERY_DEVICE_ID, getAndroidId());
                request.addQueryParam(WLID, Integer.toString(BuildConfig.WHITE_LABEL_ID));
             }
        };

        // In debuggable builds FULL logs the headers and bodies of every request and response
        // under the tag REQUEST_REST_LOG; other builds log nothing.
        return super.createRestAdapterBuilder()
                .setEndpoint(new Endpoint() {
                    // The adapter lives as long as this service, so the current URL is read for
                    // each request; a URL made current on the admin screen is used from then on.
                    @Override
                    public String getUrl() {
                        getBaseUrlFromDb();
                        return url;
                    }

                    @Override
                    public String getName() {
                        return "default";
                    }
                })
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                        ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("REQUEST_REST_LOG"));
    }

    /**
     * Fills the user_Agent_Android resource with package name, build string and Android release,
     * then trims the result.
     */
    private String generateUserAgent() {
        String packageName = getApplicationContext().getPackageName();
        String buildName = Build.VERSION.RELEASE;
        String build = BuildConfig.VERSION_NAME;


        String user_agent = getBaseContext().getResources().getString(
                R.string.user_Agent_Android, packageName, build, buildName);

        return user_agent.trim();
    }

    /**
     * The ANDROID_ID secure setting, sent as the DeviceId query parameter.
     */
    protected String getAndroidId() {
        return android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    @Override
    public int getThreadCount() {
        return THREAD_COUNT;
    }
}
