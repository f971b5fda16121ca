package ie.welvitec.welvitec_android.event;

/**
 *	Starts of search restaurant for specific service area.
 */
public class TimeForResearchRestaurantsEvent {
}
