/*
 * Holds one basket change kind from Event and a boxed section item id. Both are stored unchecked,
 * and there are getters but no setters.
 */
package ie.welvitec.welvitec_android.event;

public class BasketChangeEvent {

	public enum Event {ADD_ONE, ROB_ONE, CLEAR_ALL}
	private Event mEvent;
	private Long mSectionItem;

	public BasketChangeEvent(Event changeCountEvent, Long sectionitem) {
		mEvent = changeCountEvent;
		mSectionItem = sectionitem;
	}

	public Event getEvent() {
		return mEvent;
	}

	public Long getSectionItemId() {
		return mSectionItem;
	}
}
