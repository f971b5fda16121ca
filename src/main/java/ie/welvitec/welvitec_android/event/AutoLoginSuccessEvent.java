/*
 * Fieldless class whose type alone is the signal it sends.
 */
package ie.welvitec.welvitec_android.event;

public class AutoLoginSuccessEvent {
}
