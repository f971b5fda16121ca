package ie.welvitec.welvitec_android.event;

/**
 * Informs subscribers about state of network
 */
public class NetworkStateEvent {
	/**
	 * Enum which determine the state of network
	 */
	public enum Status {CONNECTED, DISABLED};

	/**
	 * State of network
	 */
	protected Status mStatus;

	/**
	 * Constructor for {@link NetworkStateEvent}
	 *
	 * @param status new status of network
	 */
	public NetworkStateEvent(Status status) {
		// Status is stored as given; null is not rejected here.
		mStatus = status;
	}

	/**
	 * Getter for state of network
	 */
	public Status getStatus() {
		return mStatus;
	}

}
