package ie.welvitec.welvitec_android.event;

public class UserPhoneRequestEvent {

	public enum Status {SUCCESS, FAIL}

	private String mMessage;
	private Status mStatus;

	/**
	 * Result of the request for an SMS code: the server's message and whether it succeeded.
	 */
	public UserPhoneRequestEvent(String message, Status status) {
		mMessage = message;
		mStatus = status;
	}

	public String getMessage() {
		return mMessage;
	}

	public Status getStatus() {
		return mStatus;
	}
}
