/*
 * Empty class with no fields, so only its type carries meaning.
 */
package ie.welvitec.welvitec_android.event;

public class AllowGetContactsEvent {
}
