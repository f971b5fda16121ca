/*
 * Carries a single LOG_IN or LOG_OUT value, fixed at construction.
 */
package ie.welvitec.welvitec_android.event;

public class LoginEvent {

	public enum Event {LOG_IN, LOG_OUT}
	private Event mEvent;

	public LoginEvent(Event changeCountEvent) {
		mEvent = changeCountEvent;
	}

	public Event getEvent() {
		return mEvent;
	}
}
