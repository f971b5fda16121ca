/*
 * Starts or cancels an alarm timer; AlarmStaleTooLong implements it for ForegroundWatcher.
 */
package ie.welvitec.welvitec_android.service.refcounter;

import android.content.Context;
import android.support.annotation.NonNull;

public interface IAlarmTimerStarter {
  void startTimer(@NonNull Context context);

  void cancelTimer(@NonNull Context context);
}
