package ie.welvitec.welvitec_android.event;

/**
 *	Time for pooling unloaded restaurants which loaded in first pack.
 */
public class TimeForUpdateRestaurantsEvent {
}
