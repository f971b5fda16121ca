/*
 * Declares one callback that passes an int order id to implementing requests.
 */
package ie.welvitec.welvitec_android.service.request.network;

public interface IRequestWithUnstableOrderId {
    void changeOrderId(int oldId);
}
