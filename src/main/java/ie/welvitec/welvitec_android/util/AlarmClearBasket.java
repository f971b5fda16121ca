/*
 * Schedules a one-shot alarm at a given wall-clock time and, when it fires, posts a
 * ClearBasketEvent on the default EventBus. startAlarm and canselAlarm build equal PendingIntents,
 * so a later cancel or restart finds and replaces the earlier alarm.
 */
package ie.welvitec.welvitec_android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.ClearBasketEvent;

public class AlarmClearBasket extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only subscribers registered on the default bus when the alarm fires receive the event;
        // the broadcast does nothing else.
        EventBus.getDefault().post(new ClearBasketEvent());
    }

    public static void startAlarm(Context context, long timeForClearing) {
        Intent myIntent = new Intent(context.getApplicationContext(), AlarmClearBasket.class);

        // AlarmResearchRestaurants also uses request code 10, but the intents target different
        // classes, so the two PendingIntents stay distinct.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 10, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first guarantees at most one pending clear, even when startAlarm is called
        // repeatedly with new times.
        alarmManager.cancel(mPendingIntent);
        // timeForClearing is in absolute epoch milliseconds. RTC does not wake the device, so a
        // due alarm waits until the device is awake, and from KitKat set() may deliver late.
        alarmManager.set(AlarmManager.RTC, timeForClearing, mPendingIntent);
    }

    public static void canselAlarm(Context context) {
        Intent myIntent = new Intent(context.getApplicationContext(), AlarmClearBasket.class);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 10, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(mPendingIntent);
    }
}
