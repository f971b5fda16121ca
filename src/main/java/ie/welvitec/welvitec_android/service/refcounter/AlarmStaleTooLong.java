/*
 * Schedules and receives a one-shot alarm that fires 12 hours of elapsed real time after
 * startTimer, and posts TimeToGoToMapScreenEvent on the default EventBus when it goes off.
 * startTimer first cancels any pending alarm, so each call restarts the countdown, and cancelTimer
 * removes it. Both build the PendingIntent the same way, which is what lets the cancel match the
 * alarm that was set.
 */
package ie.welvitec.welvitec_android.service.refcounter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.WakefulBroadcastReceiver;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.TimeToGoToMapScreenEvent;

public class AlarmStaleTooLong extends WakefulBroadcastReceiver implements IAlarmTimerStarter {
  /**
   * Fixed so every PendingIntent built here matches the earlier ones when cancelling.
   */
  private static final int REQUEST_CODE = 93;
  /**
   * 12 h × 60 min × 60 s × 1000 ms = 43,200,000 ms.
   */
  public static final long INTERVAL_MS = 43200000; // 12 hrs

  @Override
  public void onReceive(Context context, Intent intent) {
    // Posted without stickiness, so only subscribers registered at that moment receive it.
    EventBus.getDefault().post(new TimeToGoToMapScreenEvent());
  }

  private static PendingIntent  createIntent(@NonNull Context context) {
    Intent myIntent = new Intent(context.getApplicationContext(), AlarmStaleTooLong.class);
    // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before this new one is made.
    PendingIntent mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), REQUEST_CODE, myIntent,
        PendingIntent.FLAG_CANCEL_CURRENT);
    return mPendingIntent;
  }


  @Override
  public void startTimer(@NonNull Context context) {
    // Cancelling first keeps at most one alarm pending.
    cancelTimer(context);

    PendingIntent pendingIntent = createIntent(context);
    AlarmManager alarmManager = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));

    // From API 19, set() is inexact and may be delayed, so setExact keeps the 12 hour timing.
    if (Build.VERSION.SDK_INT >= 19) {
      // ELAPSED_REALTIME counts from boot including sleep and ignores wall-clock changes, but it
      // does not wake the device.
      long when = SystemClock.elapsedRealtime() + INTERVAL_MS;
      alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, when, pendingIntent);
    } else {
      long when = SystemClock.elapsedRealtime() + INTERVAL_MS;
      alarmManager.set(AlarmManager.ELAPSED_REALTIME, when, pendingIntent);
    }
  }


  @Override
  public void cancelTimer(@NonNull Context context) {
    PendingIntent pendingIntent = createIntent(context);
    AlarmManager alarmManager = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
    alarmManager.cancel(pendingIntent);
  }
}
