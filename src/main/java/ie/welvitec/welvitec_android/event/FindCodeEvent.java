/*
 * Carries one code string, stored and returned unchanged without checks.
 */
package ie.welvitec.welvitec_android.event;

public class FindCodeEvent {
	private String mCode;

	public FindCodeEvent(String code)
	{
		mCode = code;
	}

	public String getCode() {
		return mCode;
	}
}
