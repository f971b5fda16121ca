/*
 * Bound service that refreshes restaurant summaries for the current address in Settings and
 * reports how many came back as a RestaurantUpdateEvent. A refresh starts from loadRestaurants,
 * either called directly or triggered by a TimeForUpdateRestaurantsEvent. That event is received
 * on the main thread while the service is registered on the default EventBus, between onCreate and
 * onDestroy. The address decides the request: a non-zero delivery location id sends a delivery
 * request, and anything else sends a pickup request by coordinates. The static startAlarm
 * schedules an AlarmResrtaurantStatusUpdate broadcast one minute after the given time.
 */
package ie.welvitec.welvitec_android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.RestaurantUpdateEvent;
import ie.welvitec.welvitec_android.event.TimeForUpdateRestaurantsEvent;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.RestaurantSummariesResponse;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDBService;
import ie.welvitec.welvitec_android.service.request.network.DeliveryRestaurantSummariesAndDetailsRequest;
import ie.welvitec.welvitec_android.service.request.network.PickupRestaurantSummariesAndDetailsRequest;
import ie.welvitec.welvitec_android.service.rest.WelvitecRetrofitSpiceService;
import ie.welvitec.welvitec_android.util.AlarmResrtaurantStatusUpdate;

import java.util.concurrent.TimeUnit;

public class RestaurantStatusLoaderService extends Service {
    /**
     * 5 × 60 × 1000 = 300000 milliseconds.
     */
    public static final Long INTERVAL_RESTAURANT_SCREEN = 5L * 60L * 1000L;//5 minutes

    protected SpiceManager mSpiceManager = new SpiceManager(WelvitecRetrofitSpiceService.class);
    protected boolean mDeliveryRequest = true;
    protected RestaurantDBService mRestaurantDBService;
    protected Long mTimeUpdate = INTERVAL_RESTAURANT_SCREEN;
    public static void startAlarm(Context context, long time) {

        // A time of zero or less schedules nothing and leaves any existing alarm in place.
        if (time>0) {
            // The time is wall-clock milliseconds, to match AlarmManager.RTC. For example,
            // 1,000,000 becomes 1,060,000.
            long alarmTime = time + TimeUnit.MINUTES.toMillis(1);
            Log.d("ALARM_UPDATE","Time update = " + alarmTime);
            Intent myIntent = new Intent(context.getApplicationContext(), AlarmResrtaurantStatusUpdate.class);
            // The same request code 0 and an equal intent give a matching PendingIntent, so the
            // cancel below removes the alarm set by an earlier call and only one stays scheduled.
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, myIntent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(mPendingIntent);
            // From KitKat on, set() may batch and delay delivery, so setExact keeps the requested
            // time. RTC does not wake the device, so a sleeping device gets the broadcast once it
            // is awake.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC, alarmTime, mPendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC, alarmTime, mPendingIntent);
            }
        }
    }

    PendingIntent mPendingIntent;
    @Override
    public void onCreate() {
        super.onCreate();
        // Registration must happen before a TimeForUpdateRestaurantsEvent is posted for the event
        // to reach this service. Unregistering in onDestroy stops deliveries after the service
        // ends.
        EventBus.getDefault().register(this);
        mSpiceManager.start(this);
        mRestaurantDBService = DaoServiceFactory.getInstance().getService(RestaurantDBService.class);
    }

    @Override
    public void onDestroy() {
        mSpiceManager.shouldStop();

        EventBus.getDefault().unregister(this);
        super.onDestroy();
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
        public RestaurantStatusLoaderService getService() {
            return RestaurantStatusLoaderService.this;
        }
    }


    public void setIsDeliveryRequest(boolean isDelivery) {
        mDeliveryRequest = isDelivery;
    }

    @EventBusReceiver
    public void onEventMainThread(TimeForUpdateRestaurantsEvent event) {
        loadRestaurants();
    }

    public void loadRestaurants() {
        if (Settings.getInstance().getCurrentAddress() != null) {
            // Maximum number of restaurants asked for, passed to both kinds of request.
            int countRestaurants = 100;
            // A null or zero delivery location id falls through to the pickup request.
            if(Settings.getInstance().getCurrentAddress().getDeliveryLocationId() != null && Settings.getInstance().getCurrentAddress().getDeliveryLocationId() != 0)
                mSpiceManager.execute(new DeliveryRestaurantSummariesAndDetailsRequest(this.getApplicationContext(), Settings.getInstance().getCurrentAddress(), countRestaurants, true),
                        new RestaurantSummariesRequestListener());
            else {
                // This path needs the address to have coordinates; null coordinates would throw a
                // NullPointerException here.
                mSpiceManager.execute(new PickupRestaurantSummariesAndDetailsRequest(this.getApplicationContext(), Settings.getInstance().getCurrentAddress().getCoordinates().getLatitude(), Settings.getInstance().getCurrentAddress().getCoordinates().getLongitude(), 0, countRestaurants, true),
                        new RestaurantSummariesRequestListener());
            }
        }
    }

    public class RestaurantSummariesRequestListener implements RequestListener<RestaurantSummariesResponse> {

        /**
         * Failures are ignored: no event is posted and no resend is made.
         */
        @Override
        public void onRequestFailure(SpiceException e) {

        }

        @Override
        public void onRequestSuccess(RestaurantSummariesResponse response) {
            // The event carries only the number of local ids. Nothing is posted when the response
            // or its id list is null.
            if (response != null && response.getLocalIds() != null) {
                EventBus.getDefault().post(new RestaurantUpdateEvent(response.getLocalIds().size()));
                Log.d("ALARM_UPDATE","RESTAURANTS UPDATED!!!! size = " + response.getLocalIds().size());
            }
        }
    }

}
