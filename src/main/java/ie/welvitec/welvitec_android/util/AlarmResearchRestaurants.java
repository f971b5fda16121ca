/*
 * Keeps a repeating alarm that posts a TimeForResearchRestaurantsEvent on the default EventBus
 * each time it fires. startAlarm cancels any earlier alarm for the same PendingIntent before
 * scheduling, so calling it twice still leaves a single schedule, and canselAlarm stops the
 * repeats.
 */
package ie.welvitec.welvitec_android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.TimeForResearchRestaurantsEvent;

public class AlarmResearchRestaurants extends WakefulBroadcastReceiver {
    /**
     * In milliseconds; used both as the delay before the first alarm and as the repeat period.
     */
    public static final Long INTERVAL_FOR_RESEARCH = 5000l;

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new TimeForResearchRestaurantsEvent());
    }

    public static void startAlarm(Context context) {
        Intent myIntent = new Intent(context.getApplicationContext(), AlarmResearchRestaurants.class);

        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 10, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(mPendingIntent);
        // From KitKat, repeating alarms are inexact either way, so setInexactRepeating is used
        // there; older versions get setRepeating. Started at time T, the first alarm is due near
        // T+5000 ms and then every 5000 ms, though the platform may stretch short periods.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL_FOR_RESEARCH, INTERVAL_FOR_RESEARCH, mPendingIntent);
        }else {
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL_FOR_RESEARCH, INTERVAL_FOR_RESEARCH, mPendingIntent);
        }
    }

    /**
     * Builds a PendingIntent equal to startAlarm's (same class, same request code), which is what
     * lets cancel match the scheduled alarm.
     */
    public static void canselAlarm(Context context) {
        Intent myIntent = new Intent(context.getApplicationContext(), AlarmResearchRestaurants.class);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 10, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(mPendingIntent);
    }
}
