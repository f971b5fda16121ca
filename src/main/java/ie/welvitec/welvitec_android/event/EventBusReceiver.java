package ie.welvitec.welvitec_android.event;

/**
 * Marker annotation for subscriber methods which receive notifications of events.
 */
public @interface EventBusReceiver {

}
