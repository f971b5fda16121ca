/*
 * Carries one message string from the server, returned unchanged by its getter.
 */
package ie.welvitec.welvitec_android.event;

public class GCMMessageEvent {

	private String mMessageFromServer;

	public GCMMessageEvent(String messageFromServer) {
		mMessageFromServer = messageFromServer;
	}

	public String getmMessageFromServer() {
		return mMessageFromServer;
	}
}
