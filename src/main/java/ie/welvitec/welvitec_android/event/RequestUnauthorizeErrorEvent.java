package ie.welvitec.welvitec_android.event;

/**
 * Information about status 401 from request
 */
public class RequestUnauthorizeErrorEvent {
}
