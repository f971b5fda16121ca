/*
 * Carries one user name string, stored and returned unchanged.
 */
package ie.welvitec.welvitec_android.event;

public class NewUserNameEvent {
	private String mUserName;

	public NewUserNameEvent(String name) {
		mUserName = name;
	}

	public String getUserName() {
		return mUserName;
	}
}
