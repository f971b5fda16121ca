/*
 * Shows one past order as a list with a header and a footer, and lets the user set a tip, rate the
 * order and reorder it. initActions reads the order from the fragment arguments as JSON and builds
 * the rows. It then asks the server which restaurants serve the current address, and the listener
 * chain checks cached restaurant details to decide whether the footer's reorder button is enabled.
 * Tip and rating changes are sent to the server, and a failed or rejected call triggers
 * reloadOrder, which replaces the shared mOrder and redraws header and footer. Reordering fills
 * the Basket singleton and opens BasketFragment.
 */
package ie.welvitec.welvitec_android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.OrderListAdapter;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.PreviousOrderReloadedEvent;
import ie.welvitec.welvitec_android.event.UpdateMenuEvent;
import ie.welvitec.welvitec_android.holder.order.FooterHolder;
import ie.welvitec.welvitec_android.holder.order.HeaderHolder;
import ie.welvitec.welvitec_android.misc.PreviousOrderItemsWrapper;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.model.Settings;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderItemDm;
import ie.welvitec.welvitec_android.model.net.restaurant.DeliveryRestaurantDetails;
import ie.welvitec.welvitec_android.model.net.restaurant.PickupRestaurantDetails;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;
import ie.welvitec.welvitec_android.service.db.greendao.RestaurantDetailsDBService;
import ie.welvitec.welvitec_android.service.request.network.GetAllVirtualIdsDeliveryRestaurant;
import ie.welvitec.welvitec_android.service.request.network.GetAllVirtualIdsPickupRestaurant;
import ie.welvitec.welvitec_android.service.request.network.GetOrderRequest;
import ie.welvitec.welvitec_android.service.request.network.LoadOneDeliveryRestaurantDetails;
import ie.welvitec.welvitec_android.service.request.network.LoadOnePickupRestaurantDetails;
import ie.welvitec.welvitec_android.service.request.network.RateOrderRequest;
import ie.welvitec.welvitec_android.service.request.network.UpdateTipRequest;
import ie.welvitec.welvitec_android.service.rest.RestaurantRestService;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.CurrencyUtil;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends BaseFragment {

    /**
     * Key under which the order is passed as a JSON string in the fragment arguments; initActions
     * parses it with Gson.
     */
    public static final String ARG_PREVIOUS_ORDER = "previousOrder";

    /**
     * Maps each tip radio button id to the percentage it applies. An id that is not listed leaves
     * TipRadioButtonListener at 0 percent.
     */
    public static final int ZERO_PERCENTAGE_ID = R.id.radioZero;
    public static final int ZERO_VALUE = 0;
    public static final int TEN_PERCENTAGE_ID = R.id.radioTen;
    public static final int TEN_VALUE = 10;
    public static final int TWENTY_PERCENTAGE_ID = R.id.radioTwenty;
    public static final int TWENTY_VALUE = 20;

    /**
     * Rating radio button ids and the scores sent with RateOrderRequest and the analytics event: 0
     * for sad, 1 for neutral and 2 for happy.
     */
    public static final int SAD_ID = R.id.radioSad;
    public static final int SAD_VALUE = 0;
    public static final int NEUTRAL_ID = R.id.radioNeutral;
    public static final int NEUTRAL_VALUE = 1;
    public static final int HAPPY_ID = R.id.radioHappy;
    public static final int HAPPY_VALUE = 2;

    protected OrderListAdapter mAdapter;

    protected HeaderHolder mHeaderHolder;

    protected FooterHolder mFooterHolder;

    /**
     * Order on display. It is null when no argument was passed, and then the list holds only the
     * header and footer and no requests are made. ReloadOrderListener replaces it, so each
     * listener reads the newest copy.
     */
    protected PreviousOrderDmServerModel mOrder;

    @Bind(R.id.listDataOrder)
    ListView mList;

    @Override
    protected void mapViews(View view) {
        // Binds mList first; the header and footer holders are bound separately below, each
        // against its own inflated root.
        ButterKnife.bind(this, view);

        mFooterHolder = new FooterHolder();
        // Inflated with a null parent because the view becomes a ListView footer in initActions
        // rather than a child of the fragment layout.
        mFooterHolder.setRootView(getActivity().getLayoutInflater().inflate(
                R.layout.order_list_footer,null));

        mHeaderHolder = new HeaderHolder();
        mHeaderHolder.setRootView(getActivity().getLayoutInflater().inflate(
                R.layout.order_list_header, null));


        ButterKnife.bind(mFooterHolder, mFooterHolder.getRootView());
        ButterKnife.bind(mHeaderHolder, mHeaderHolder.getRootView());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        updateToolbar();
    }

    /**
     * Does nothing until mOrder is parsed. It is called from initToolbar, onResume and
     * initActions, so the restaurant name shows whichever of them runs last.
     */
    private void updateToolbar() {
        if (mOrder != null) {
            mToolbar.setTitle(mOrder.getRestaurantName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbar();
    }

    @Override
    protected void initActions() {
        if (this.getArguments() != null) {
            // An absent argument defaults to the empty string, which is skipped, so mOrder stays
            // null.
            String strOrder = this.getArguments().getString(ARG_PREVIOUS_ORDER, "");
            if (!strOrder.isEmpty()) {
                mOrder =  new Gson().fromJson(strOrder, PreviousOrderDmServerModel.class);
            }
        }

        // Header and footer are added before setAdapter, which older Android ListView versions
        // require.
        mList.addHeaderView(mHeaderHolder.getRootView());
        mList.addFooterView(mFooterHolder.getRootView());

        if(mOrder != null) {

            mFooterHolder.setCurrency(CurrencyUtil.symbolFrom(mOrder.getIsoCurrency()));

            updateToolbar();
            // Rows are the order's items followed by optional extra rows: a fee row when
            // getCardFee is present and positive, and a delivery charge row for delivery orders.
            // For example, two items, a fee of 0.5 and delivery type 0 give four rows.
            ArrayList<PreviousOrderItemDm> lst = new ArrayList<>();

            lst.addAll(mOrder.getPreviousOrderItemVms());

            if (mOrder.getCardFee() != null && mOrder.getCardFee() > 0) {
                PreviousOrderItemDm item = new PreviousOrderItemDm();
                item.setName(getString(R.string.basket_Product_Item_Vat));
                item.setPrice(mOrder.getCardFee());
                lst.add(item);
            }

            // delivery type 0 is delivery, 1 is pickup
            if (mOrder.getDeliveryType().intValue() == 0) {
                PreviousOrderItemDm item = new PreviousOrderItemDm();
                item.setName(getString(R.string.basket_Product_Item_Delivery));
                item.setPrice(mOrder.getDeliveryAmount());
                lst.add(item);
            }

            mAdapter = new OrderListAdapter(this.getActivity(), lst, mOrder.getIsoCurrency());

            mList.setAdapter(mAdapter);

            // Fills the header and footer and hands the footer the tip, rating and reorder
            // listeners.
            this.updateScreen();

            // Checks whether the restaurant still serves the current address. The check is skipped
            // when no address is set, and then nothing here changes the reorder button.
            RetrofitSpiceRequest<List<Long>, RestaurantRestService> request = null;
            if (Settings.getInstance().getCurrentAddress() != null
                    && mOrder.getDeliveryType() != null) {
                switch (mOrder.getDeliveryType()) {
                    case 0:
                        request = new GetAllVirtualIdsDeliveryRestaurant(Settings.getInstance().getCurrentAddress());
                        break;
                    case 1:
                        request = new GetAllVirtualIdsPickupRestaurant(Settings.getInstance().getCurrentAddress());
                        break;
                    default:
                        // Any delivery type other than 0 or 1 stops here with an AssertionError
                        // instead of sending a request.
                        throw new AssertionError("unrecognized delivery type: " + mOrder.getDeliveryType());

                }
                mSpiceManager.execute(request, new RestaurantSummariesRequestListener());
            }
        }
    }

    @EventBusReceiver
    public void onEventMainThread(UpdateMenuEvent event){
        // Only SUCCESS is handled; other statuses are ignored.
        switch (event.status) {
            case SUCCESS:
                if (mOrder != null) {
                    Integer orderRestaurantId = mOrder.getVirtualRestaurantId();
                    // Redraws only when the updated menu belongs to this order's virtual
                    // restaurant; a null id never matches.
                    if (orderRestaurantId != null && (orderRestaurantId.intValue() == event.virtualRestaurantId)) {
                        this.updateScreen();
                    }
                }
                break;
        }
    }

    private void updateScreen(){
        mHeaderHolder.updateHeader(mOrder);
        mFooterHolder.updateScreen(mOrder,
                new TipRadioButtonListener(),
                new SmileRadioButtonListener(), new ReorderClickListenr());
    }

    /**
     * The parameter shadows the field, so the order passed in is the one used; the confirmation
     * dialog passes the copy it captured.
     */
    private void reOrder(PreviousOrderDmServerModel mOrder){
        boolean isPickupType = mOrder.getDeliveryType().intValue() == 1;

        Restaurant restaurant = new Restaurant();
        // Pickup orders keep the physical restaurant id; delivery orders store 0 there and are
        // identified by the virtual id alone.
        restaurant.setPhysicalRestaurantId(isPickupType ? (long) mOrder.getPhysicalRestaurantId().intValue() : 0L);
        restaurant.setVirtualRestaurantId(mOrder.getVirtualRestaurantId().longValue());
        restaurant.setIsPickupType(isPickupType);
        Basket.getInstance().setRestaurant(restaurant);

        PreviousOrderItemsWrapper prevOrderWrapper = new PreviousOrderItemsWrapper(mOrder);
        PreviousOrderDmServerModel orderWoVouchers = prevOrderWrapper.getFixedPreviousOrder();
        // Items come from the order produced by PreviousOrderItemsWrapper rather than from mOrder
        // directly. They are appended to whatever the basket already holds, so callers empty the
        // basket first.
        Basket.getInstance().getProducts().addAll(orderWoVouchers.toBasketType());

        Bundle b = new Bundle();
        // BasketFragment receives the old delivery charge and, only when the order had one, its
        // delivery location id.
        b.putDouble(BasketFragment.ARG_DELIVERY_PRICE, mOrder.getDeliveryAmount());
        Integer deliveryLocationId = mOrder.getDeliveryLocationId();
        if (deliveryLocationId != null) {
            b.putInt(BasketFragment.ARG_PREV_ORDER_DELIVERY_LOCATION_ID, deliveryLocationId);
        }

        mNavigationHandler.openFragment(BasketFragment.class, true, b);
    }

    /**
     * Response to GetOrderRequest. On success the fetched order replaces mOrder, other screens are
     * told through PreviousOrderReloadedEvent, and the header and footer are redrawn. A failure or
     * an unsuccessful response leaves the screen as it is.
     */
    protected class ReloadOrderListener extends BaseRequestListener<ResponseServerModel<PreviousOrderDmServerModel>> {

        @Override
        public void onRequestFailure(SpiceException exception){
            if(!checkFailAndContinue(exception)){
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<PreviousOrderDmServerModel> data){
            if(data.isSuccess()){
                mOrder = data.getData();

                // notify subscribers of the reloaded order
                EventBus.getDefault().post(new PreviousOrderReloadedEvent(mOrder));

                updateScreen();
            }
        }
    }

    /**
     * Response to a rating. A successful result needs no change because the rating was already
     * applied locally. A failure that checkFailAndContinue lets through, or a rejected result,
     * reloads the order so the screen matches the server.
     */
    protected class SmileListener extends BaseRequestListener<ResponseServerModel<Void>> {

        @Override
        public void onRequestFailure(SpiceException exception){
            if(checkFailAndContinue(exception)){
                reloadOrder();
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> data){
            if(data.isSuccess()){
                //do nothing
            } else{
                reloadOrder();
            }
        }
    }

    /**
     * Response to a tip change. The order is reloaded after every outcome except a failure that
     * checkFailAndContinue stops, so the locally computed tip is replaced by the server's values.
     */
    protected class NewOrderTip extends BaseRequestListener<ResponseServerModel<Void>> {

        @Override
        public void onRequestFailure(SpiceException exception){
            if(checkFailAndContinue(exception)){
                reloadOrder();
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<Void> data){
            reloadOrder();
        }
    }

    /**
     * Enables the reorder button when delivery restaurant details load successfully and disables
     * it otherwise.
     */
    public class LoadDetailsRequest extends  BaseRequestListener< ResponseServerModel<DeliveryRestaurantDetails>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (checkFailAndContinue(spiceException)) {
                mFooterHolder.toggleReorderButtonStatus(false);
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<DeliveryRestaurantDetails> detailsResponseServerModel) {
            if (detailsResponseServerModel.isSuccess()) {
                mFooterHolder.toggleReorderButtonStatus(true);
            } else {
                mFooterHolder.toggleReorderButtonStatus(false);
            }
        }
    }

    /**
     * Works like LoadDetailsRequest, for pickup restaurant details.
     */
    public class LoadDetailsPickupRequest extends  BaseRequestListener< ResponseServerModel<PickupRestaurantDetails>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (checkFailAndContinue(spiceException)) {
                mFooterHolder.toggleReorderButtonStatus(false);
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<PickupRestaurantDetails> detailsResponseServerModel) {
            if (detailsResponseServerModel.isSuccess()) {
                mFooterHolder.toggleReorderButtonStatus(true);
            } else {
                mFooterHolder.toggleReorderButtonStatus(false);
            }
        }
    }

    /**
     * Receives the virtual ids of the restaurants available for the current address; reorder is
     * disabled when this order's restaurant is not among them.
     */
    public class RestaurantSummariesRequestListener extends  BaseRequestListener<List<Long>> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (checkFailAndContinue(spiceException)) {
                mFooterHolder.toggleReorderButtonStatus(false);
            }
        }

        @Override
        public void onRequestSuccess(List<Long> listIdRestaurant) {
            if (listIdRestaurant.contains(mOrder.getVirtualRestaurantId().longValue())) {
                RestaurantDetailsDBService mRestaurantDetailsDBService= DaoServiceFactory.getInstance().getService(RestaurantDetailsDBService.class);

                    boolean isPickupType = mOrder.getDeliveryType().intValue() == 1;

                    // Builds the same restaurant key as reOrder, so the cache lookup matches the
                    // restaurant a reorder would use.
                    Restaurant restaurant = new Restaurant();
                    restaurant.setPhysicalRestaurantId(isPickupType ? (long) mOrder.getPhysicalRestaurantId().intValue() : 0L);
                    restaurant.setVirtualRestaurantId(mOrder.getVirtualRestaurantId().longValue());
                    restaurant.setIsPickupType(isPickupType);

                    // load details only when they are not cached yet
                    if (mRestaurantDetailsDBService.readByRestaurant(restaurant) == null) {
                        // When details are already cached, no request is sent and this listener
                        // leaves the button state unchanged.
                        switch (mOrder.getDeliveryType()) {
                            case 0:
                                // Delivery details are keyed by virtual id and the current
                                // delivery location (0 for a place without one, e.g. "pickup
                                // here"); pickup details are keyed by physical id.
                                Integer locationId = Settings.getInstance().getCurrentAddress().getDeliveryLocationId();
                                mSpiceManager.execute(new LoadOneDeliveryRestaurantDetails(restaurant.getVirtualRestaurantId()
                                        , locationId != null ? locationId : 0)
                                        , new LoadDetailsRequest());
                                break;
                            case 1:
                                mSpiceManager.execute(new LoadOnePickupRestaurantDetails(restaurant.getPhysicalRestaurantId())
                                        , new LoadDetailsPickupRequest());
                                break;
                            default:
                                break;
                        }
                    }
            } else {
                // The order's restaurant does not serve the current address, so reorder is
                // disabled.
                mFooterHolder.toggleReorderButtonStatus(false);
            }
        }
    }

    /**
     * Fetches the order again by id; ReloadOrderListener then replaces mOrder and redraws the
     * screen.
     */
    private void reloadOrder(){
        mSpiceManager.execute(new GetOrderRequest(mOrder.getOrderId()), new OrderFragment.ReloadOrderListener());
    }

    public class TipRadioButtonListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The tip is a percentage of the order total minus the tip already in it. For example,
            // a total of 55 with a tip of 5 gives a base of 50; choosing ten percent sends 5.0,
            // shows 5.0 as the tip and 55.0 as the new total. Dividing by 100d keeps the fraction,
            // because integer division would give 0.
            int percent = 0;
            switch (checkedId) {
                case ZERO_PERCENTAGE_ID:
                    percent = ZERO_VALUE;
                    break;
                case TEN_PERCENTAGE_ID:
                    percent = TEN_VALUE;
                    break;
                case TWENTY_PERCENTAGE_ID:
                    percent = TWENTY_VALUE;
                    break;
            }

            mFooterHolder.getRadioGroupTip().setOnCheckedChangeListener(null);

            mSpiceManager.execute(new UpdateTipRequest(mOrder.getOrderId(),
                    (mOrder.getTotalAmount() - mOrder.getTipAmount())*(percent/100d)), new OrderFragment.NewOrderTip());
            mFooterHolder.setTipValueByPosition(percent,(mOrder.getTotalAmount()-mOrder.getTipAmount())*(percent/100d));
            mFooterHolder.setTotalPrice((mOrder.getTotalAmount() - mOrder.getTipAmount())*(percent/100d) + mOrder.getTotalAmount() - mOrder.getTipAmount());
        }
    }

    public class SmileRadioButtonListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int rate = 0;
            switch (checkedId) {
                case SAD_ID:
                    rate = SAD_VALUE;
                    break;
                case NEUTRAL_ID:
                    rate = NEUTRAL_VALUE;
                    break;
                case HAPPY_ID:
                    rate = HAPPY_VALUE;
                    break;
            }

            // The rating is applied to the local order and broadcast before the server call, so
            // other screens show it while the request is pending.
            mOrder.setUserRating(rate);

            // Analytics event with the order id as its label and the score as its value.
            Map<String,String> event = new HashMap<>(4);
            event.put("category_key","Orders");
            event.put("action_key","Rate Order");
            event.put("label_key",String.valueOf(mOrder.getOrderId()));
            event.put("value_key",String.valueOf(rate));
            WelvitecEventTracker.getInstance().logEvent("Rate Order", event);


            // notify subscribers of the rated order
            EventBus.getDefault().post(new PreviousOrderReloadedEvent(mOrder));


            mSpiceManager.execute(new RateOrderRequest(mOrder.getOrderId(), rate), new OrderFragment.SmileListener());
        }
    }

    public class ReorderClickListenr implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Analytics event with the order id as its label and the order total multiplied by 100
            // as its value.
            Map<String,String> event = new HashMap<>(4);
            event.put("category_key","Orders");
            event.put("action_key","ReOrder from History");
            event.put("label_key",String.valueOf(mOrder.getOrderId()));
            event.put("value_key",String.valueOf(mOrder.getTotalAmount()*100));
            WelvitecEventTracker.getInstance().logEvent("ReOrder from History", event);

            // A non-empty basket is not merged. The user must confirm a dialog whose positive
            // action clears the basket and reorders; the negative button has no callback here.
            if(Basket.getInstance().getProducts().size() > 0) {
                new MaterialDialog.Builder(OrderFragment.this.getActivity())
                        .title(R.string.dialog_Title)
                        .content(Settings.getInstance().convertString(OrderFragment.this.getString(R.string.error_Dialog_Basket_Message)))
                        .positiveText(R.string.error_Dialog_Basket_Positive)
                        .negativeText(R.string.error_Dialog_Basket_Negative)
                        .onPositive(new OrderFragment.PositiveClickListenerErrorBaskerDialog(mOrder))
                        .show();
            } else {
                reOrder(mOrder);
            }
        }
    }

    public class PositiveClickListenerErrorBaskerDialog implements MaterialDialog.SingleButtonCallback {

        /**
         * Order captured when the dialog is built; it is used even if a reload replaces mOrder
         * before the user confirms.
         */
        PreviousOrderDmServerModel mOrderDmServerModel;

        PositiveClickListenerErrorBaskerDialog(PreviousOrderDmServerModel pOrder) {
            mOrderDmServerModel = pOrder;
        }

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            // Clearing first stops reOrder from appending to the old products.
            Basket.getInstance().clearBasket();

            reOrder(mOrderDmServerModel);
        }
    }
}
