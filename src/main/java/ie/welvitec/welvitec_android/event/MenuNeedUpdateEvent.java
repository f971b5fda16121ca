/*
 * Describes a menu version change, from oldVersion to newVersion, for one virtual restaurant. A
 * version of -1 makes construction fail.
 */
package ie.welvitec.welvitec_android.event;

public class MenuNeedUpdateEvent {

	public final long virtualRestaurantId;

	public final long oldVersion;

	public final long newVersion;

	public MenuNeedUpdateEvent(long virtualRestaurantId, long oldVersion, long newVersion) {
		// Thrown whether or not JVM assertions are enabled; for example, arguments (7, -1, 4) fail
		// here.
		if (oldVersion == -1L || newVersion == -1L) {
			throw new AssertionError("this event should be used only when updating menu, not requesting new one");
		}

		this.virtualRestaurantId = virtualRestaurantId;
		this.oldVersion = oldVersion;
		this.newVersion = newVersion;
	}
}
