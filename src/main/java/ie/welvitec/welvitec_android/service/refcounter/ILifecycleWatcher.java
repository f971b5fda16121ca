/*
 * Foreground and background callbacks; ForegroundWatcher maps them to the stale alarm.
 */
package ie.welvitec.welvitec_android.service.refcounter;

public interface ILifecycleWatcher {
  void goingForeground();

  void goingBackground();
}
