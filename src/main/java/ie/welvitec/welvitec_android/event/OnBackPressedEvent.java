/*
 * Carries no data; receivers can distinguish it only by its type.
 */
package ie.welvitec.welvitec_android.event;

public class OnBackPressedEvent {
}
