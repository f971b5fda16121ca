/*
 * Carries no data; its class type is the whole message it gives.
 */
package ie.welvitec.welvitec_android.event;

public class CloseLoginScreensEvent {
}
