/*
 * Keeps one server order for the basket and sends its follow-up requests (tip, bump, voucher,
 * submit) through a single RoboSpice SpiceManager. createOrder drops the previous order locally
 * and starts a create request; when its reply carries an order id, the id is stored, a
 * VoucherApplyEvent is posted and deferred follow-ups are replayed with that id. Follow-ups made
 * while the create is pending are held one per type, while follow-ups made before any create
 * exists are dropped, except bump, which is sent at once. init must start the SpiceManager before
 * any request runs, and cancelLast asks the server to cancel only when an order id is known.
 */
package ie.welvitec.welvitec_android.service.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.event.VoucherApplyEvent;
import ie.welvitec.welvitec_android.fragment.BasketFragment;
import ie.welvitec.welvitec_android.fragment.SubmitOrderFragment;
import ie.welvitec.welvitec_android.fragment.VoucherCodeFragment;
import ie.welvitec.welvitec_android.fragment.bump.BumpFragment;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.net.ApplyCodeToOrder;
import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.NotifyBumpServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.SaveOrderResponseDmServerModel;
import ie.welvitec.welvitec_android.model.net.SubmitOrderResponseDm;
import ie.welvitec.welvitec_android.service.request.network.ApplyVoucherRequest;
import ie.welvitec.welvitec_android.service.request.network.BumpRequest;
import ie.welvitec.welvitec_android.service.request.network.CancelOrderRequest;
import ie.welvitec.welvitec_android.service.request.network.CreateOrderRequest;
import ie.welvitec.welvitec_android.service.request.network.IRequestWithUnstableOrderId;
import ie.welvitec.welvitec_android.service.request.network.SubmitOrderRequest;
import ie.welvitec.welvitec_android.service.request.network.UpdateTipRequest;
import ie.welvitec.welvitec_android.service.rest.WelvitecRetrofitSpiceService;
import ie.welvitec.welvitec_android.util.BaseRequestListener;

import java.util.HashMap;
import java.util.List;

import org.apache.http.annotation.NotThreadSafe;

import timber.log.Timber;

/**
 * All state is read and written without locking, so every call and every RoboSpice callback must
 * come from the same thread.
 */
@NotThreadSafe
public final class OrderManager {

  /**
   * Sentinel for "no order id yet"; requests built before the create reply carry it until
   * changeOrderId replaces it on replay.
   */
  public static final int INVALID_ORDER_ID = 0;

  private static final OrderManager INSTANCE = new OrderManager();

  /**
   * Every request goes through this one manager, which executes nothing until init starts it.
   */
  private SpiceManager mSpiceManager = new SpiceManager(WelvitecRetrofitSpiceService.class);

  //ORDER REQUESTS
  private CreateOrderRequest mOrderRequest;


  /**
   * Listener of the latest createOrder; StubCreateListener forwards only replies of the current
   * create to it.
   */
  private BasketFragment.CreateOrderListener createOrderListener;

  /**
   * At most one pending request per type: a second tip before the id arrives replaces the first,
   * whose listener is never called.
   */
  private HashMap<DEFERRABLE_ORDER_REQUESTS, RequestListenerPair<?>> deferredRequests = new HashMap<>(4);


  private OrderManager() {

  }

  public static OrderManager getInstance() {
    return INSTANCE;
  }

  /**
   * RoboSpice needs start before execute, so this must run before createOrder or any follow-up.
   */
  public void init(@NonNull Context context) {
    mSpiceManager.start(context);
  }

  /**
   * Follow-up request objects copy this value when they are built, so later changes do not reach
   * them unless they are replayed.
   */
  public int mOrderId = INVALID_ORDER_ID;

  //===UI METHODS===


  public void createOrder(CoordinatesServerModel mCoordinatesServerModel, int deliveryLocationId,
                          int paymentAccountId, @Nullable Integer pickupLocationType, @Nullable Integer pickupLocationId,
                          String mCurrentPreOrderKey, BasketFragment.CreateOrderListener listener) {
    // Runs first so deferred requests and the id of the old order cannot attach to the new one;
    // nothing is sent to the server here.
    cancelLastOrderLocally();

    createNewOrder(mCoordinatesServerModel,
        deliveryLocationId, paymentAccountId, pickupLocationType, pickupLocationId,
        mCurrentPreOrderKey, listener);
  }

  //===IMPL METHODS===


  private void cancelLastOrderLocally() {
    // Deferred requests were built for the previous order and must not be replayed against the new
    // one.
    deferredRequests.clear();

    if (mOrderRequest != null) {
      // Marks the in-flight create as cancelled, so its StubCreateListener drops any reply that
      // still arrives.
      mOrderRequest.cancel();
    }
    mOrderRequest = null;

    // Resetting the id makes follow-ups made from now on wait for the new create's reply.
    mOrderId = INVALID_ORDER_ID;
  }

  /**
   * Does nothing, and never calls the listener, while no order id is known; it leaves mOrderId and
   * mOrderRequest unchanged.
   */
  private void cancelLastOrderRemotely(@NonNull BaseRequestListener<ResponseServerModel<Void>> cancelOrderListener) {
    if (mOrderId != INVALID_ORDER_ID) {
      Timber.d("cancelLastOrderRemotely");
      CancelOrderRequest r = new CancelOrderRequest(mOrderId);
      executeRequestRightNow(r, cancelOrderListener);
    }
  }

  private void createNewOrder(CoordinatesServerModel mCoordinatesServerModel,
                              int deliveryLocationId, int paymentAccountId,
                              @Nullable Integer pickupLocationType, @Nullable Integer pickupLocationId,
                              String mCurrentPreOrderKey, BasketFragment.CreateOrderListener listener) {
    // Stored before execute because StubCreateListener reads this field when the reply comes.
    createOrderListener = listener;

    Restaurant restaurant = Basket.getInstance().getRestaurant();
    // Sent as 1 only when the basket's restaurant has a physical restaurant id above 0; a null
    // restaurant or physical id gives 0.
    boolean mPickup = restaurant != null && restaurant.getPhysicalRestaurantId() != null && restaurant.getPhysicalRestaurantId() > 0;
    // Products and restaurant are taken from the Basket singleton as they are at this moment.
    mOrderRequest = new CreateOrderRequest(Basket.getInstance().getProducts(),
        mCoordinatesServerModel, deliveryLocationId,
        pickupLocationType, pickupLocationId, mPickup ? 1 : 0, paymentAccountId,
        Basket.getInstance().getRestaurant(), mCurrentPreOrderKey);
    // The stub is built after mOrderRequest is assigned, because its field captures the current
    // request to recognise stale replies.
    mSpiceManager.execute(mOrderRequest, new StubCreateListener());
  }

  /**
   * Each cast relies on each key being stored only by the public method with the matching request
   * and listener types; a mismatch throws ClassCastException here.
   */
  @SuppressWarnings("unchecked")
  private void executePostponedRequest() {

    {
      // Replays are dispatched in the fixed order tip, bump, voucher, submit; each request is
      // rewritten first because it was built with INVALID_ORDER_ID.
      RequestListenerPair<?> pair = deferredRequests.get(DEFERRABLE_ORDER_REQUESTS.UPDATE_TIP);
      if (pair != null)
      {
        SpiceRequest<ResponseServerModel<Void>> request = (SpiceRequest<ResponseServerModel<Void>>) pair.request;
        ((IRequestWithUnstableOrderId) request).changeOrderId(mOrderId);

        SubmitOrderFragment.NewOrderTip listener = (SubmitOrderFragment.NewOrderTip)pair.listener;
        executeRequestRightNow(request, listener);
      }
    }
    {
      RequestListenerPair<?> pair = deferredRequests.get(DEFERRABLE_ORDER_REQUESTS.BUMP);
      if (pair != null) {
        SpiceRequest<ResponseServerModel<NotifyBumpServerModel>> request = (SpiceRequest<ResponseServerModel<NotifyBumpServerModel>>) pair.request;
        ((IRequestWithUnstableOrderId) request).changeOrderId(mOrderId);

        BumpFragment.BumpListener listener = (BumpFragment.BumpListener) pair.listener;
        executeRequestRightNow(request, listener);
      }
    }
    {
      RequestListenerPair<?> pair = deferredRequests.get(DEFERRABLE_ORDER_REQUESTS.APPLY_VOUCHER);
      if (pair != null) {
        SpiceRequest<ResponseServerModel<List<ApplyCodeToOrder>>> request = (SpiceRequest<ResponseServerModel<List<ApplyCodeToOrder>>>) pair.request;
        ((IRequestWithUnstableOrderId) request).changeOrderId(mOrderId);

        VoucherCodeFragment.ConfirmVoucherListener listener = (VoucherCodeFragment.ConfirmVoucherListener) pair.listener;
        executeRequestRightNow(request, listener);
      }
    }
    {
      RequestListenerPair p = deferredRequests.get(DEFERRABLE_ORDER_REQUESTS.SUBMIT);
      if (p != null) {
        SpiceRequest<ResponseServerModel<SubmitOrderResponseDm>> request = (SpiceRequest<ResponseServerModel<SubmitOrderResponseDm>>) p.request;
        ((IRequestWithUnstableOrderId) request).changeOrderId(mOrderId);

        SubmitOrderFragment.SubmitOrderListener listener = (SubmitOrderFragment.SubmitOrderListener) p.listener;
        executeRequestRightNow(request, listener);
      }
    }
  }

  /**
   * Three cases: no create yet, so the request is dropped and its listener never hears back;
   * create pending (id still 0), so it is postponed; id known, so it runs now.
   */
  private <T> void executeRequest(SpiceRequest<T> request, BaseRequestListener<T> listener,
                                  @NonNull DEFERRABLE_ORDER_REQUESTS requestType) {
    if (createOrderRequestWasCreated()) {
      if (lastCreatedOrderRequestNotFinished()) {
        postponeRequest(request, listener, requestType);
      } else {
        executeRequestRightNow(request, listener);
      }
    }
  }

  private <T> void executeRequestRightNow(SpiceRequest<T> request, BaseRequestListener<T> listener) {
    mSpiceManager.execute(request, listener);
  }

  /**
   * A null type drops the request; a repeated type overwrites the earlier pair.
   */
  private <T> void postponeRequest(SpiceRequest<T> request, BaseRequestListener<T> listener, DEFERRABLE_ORDER_REQUESTS requestType) {
    if (requestType != null)
      this.deferredRequests.put(requestType, new RequestListenerPair<>(request, listener));
  }

  private boolean createOrderRequestWasCreated() {
    return mOrderRequest != null;
  }

  /**
   * Also true after a failed create or a reply without an id, so follow-ups keep waiting until the
   * next createOrder clears them.
   */
  private boolean lastCreatedOrderRequestNotFinished() {
    return mOrderId == INVALID_ORDER_ID;
  }

  /**
   * mOrderId may still be 0 here; executeRequest then defers the request and replay sets the real
   * id.
   */
  public void applyVoucher(int mPaymentId, String mVoucherCode, VoucherCodeFragment.ConfirmVoucherListener confirmVoucherListener) {
    ApplyVoucherRequest r = new ApplyVoucherRequest(mOrderId, mPaymentId, mVoucherCode);
    executeRequest(r, confirmVoucherListener, DEFERRABLE_ORDER_REQUESTS.APPLY_VOUCHER);
  }

  public void bump(CoordinatesServerModel coordinatesServerModel, BumpFragment.BumpListener bumpListener) {
    // Built before the check so the id-less drawer case and the order case share one request.
    BumpRequest r = new BumpRequest(mOrderId, coordinatesServerModel);
    if (!createOrderRequestWasCreated()) {
      // no order in this run (the drawer's Bump): sent at once with no order id
      executeRequestRightNow(r, bumpListener);
      return;
    }
    executeRequest(r, bumpListener, DEFERRABLE_ORDER_REQUESTS.BUMP);
  }

  public void submitOrder(int mPaymentId, String mChefNotes, SubmitOrderFragment.SubmitOrderListener submitOrderListener) {
    SubmitOrderRequest r = new SubmitOrderRequest(mOrderId, mPaymentId, mChefNotes);
    executeRequest(r, submitOrderListener, DEFERRABLE_ORDER_REQUESTS.SUBMIT);
  }

  /**
   * Sent immediately, never deferred, so it needs an order id that is already known.
   */
  public void cancelLast(@NonNull SubmitOrderFragment.CancelOrderListener cancelOrderListener) {
    cancelLastOrderRemotely(cancelOrderListener);
  }

  public void tip(double tipAmount, SubmitOrderFragment.NewOrderTip newOrderTip) {
    UpdateTipRequest r = new UpdateTipRequest(mOrderId, tipAmount);
    executeRequest(r, newOrderTip, DEFERRABLE_ORDER_REQUESTS.UPDATE_TIP);
  }

  /**
   * The listener is kept as a wildcard so one map can hold all four kinds; executePostponedRequest
   * casts it back.
   */
  private static class RequestListenerPair<T> {
    SpiceRequest<T> request;
    BaseRequestListener<?> listener;

    RequestListenerPair(SpiceRequest<T> request, BaseRequestListener<?> listener) {
      this.request = request;
      this.listener = listener;
    }
  }

  //===LISTENERS===

  private class StubCreateListener extends BaseRequestListener<ResponseServerModel<SaveOrderResponseDmServerModel>> {
    /**
     * Captures the create request current when this listener is made, not whatever mOrderRequest
     * becomes later.
     */
    private final CreateOrderRequest request = mOrderRequest;

    @Override
    public void onRequestSuccess(ResponseServerModel<SaveOrderResponseDmServerModel> saveOrderResponseDm) {
      super.onRequestSuccess(saveOrderResponseDm);
      // A reply that came before a newer create cancelled this one is still delivered: drop it.
      if (request.isCancelled()) {
        return;
      }

      // delegate further listening to original listener
      OrderManager.this.createOrderListener.onRequestSuccess(saveOrderResponseDm);

      // The original listener has already run, while mOrderId is still 0; a reply without data or
      // id leaves follow-ups deferred.
      SaveOrderResponseDmServerModel data = saveOrderResponseDm.getData();
      if (data != null && data.getOrderId() != null) {
        // Stored before replay so changeOrderId receives the real id, for example 0 becomes the
        // server's id.
        OrderManager.this.mOrderId = data.getOrderId();
        EventBus.getDefault().post(new VoucherApplyEvent(data.getVoucherBasketItems()));
        OrderManager.this.executePostponedRequest();
      }
    }

    /**
     * On failure the id stays 0 and mOrderRequest is kept, so pending and new follow-ups stay
     * deferred until the next createOrder.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
      super.onRequestFailure(spiceException);
      // A failure of a create that a newer create cancelled belongs to no current order: drop it.
      if (request.isCancelled()) {
        return;
      }

      // delegate further listening to original listener
      OrderManager.this.createOrderListener.onRequestFailure(spiceException);
    }
  }

  /**
   * Keys of deferredRequests, giving each follow-up kind a single slot.
   */
  private enum DEFERRABLE_ORDER_REQUESTS {
    SUBMIT,
    UPDATE_TIP,
    BUMP,
    APPLY_VOUCHER,
  }
}
