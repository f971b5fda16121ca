/*
 * Empty class with no state; an instance conveys only its type.
 */
package ie.welvitec.welvitec_android.event;

public class ChangeCurrentUrl {
}
