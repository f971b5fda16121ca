/*
 * Starts the 12 hour stale alarm on going foreground and cancels it on going background.
 */
package ie.welvitec.welvitec_android.service.refcounter;

import android.content.Context;
import android.support.annotation.NonNull;

public class ForegroundWatcher implements ILifecycleWatcher {
  private Context context;
  private IAlarmTimerStarter alarm;

  public ForegroundWatcher(@NonNull Context context) {
    // Keeps the application context rather than the caller's context.
    this.context = context.getApplicationContext();
    this.alarm = new AlarmStaleTooLong();
  }

  @Override
  public void goingForeground() {
    alarm.startTimer(context);
  }

  @Override
  public void goingBackground() {
    alarm.cancelTimer(context);
  }
}
