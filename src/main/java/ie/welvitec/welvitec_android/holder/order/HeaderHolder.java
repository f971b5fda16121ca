/*
 * Fills the header of a past-order view with the order time and, when one exists, the delivery
 * address. The generated binder injects the two text views, and updateHeader writes the order's
 * values into them.
 */
package ie.welvitec.welvitec_android.holder.order;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderDmServerModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeaderHolder {

    @Bind(R.id.dateOrder)
    TextView mDateOrder;

    @Bind(R.id.addressOrdred)
    TextView mAddressOrder;

    View mRootView;

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public TextView getDateOrder() {
        return mDateOrder;
    }

    public TextView getAddressOrder() {
        return mAddressOrder;
    }

    public void updateHeader(PreviousOrderDmServerModel mOrder) {
        // A null or empty address hides the view with GONE, so it takes up no space; otherwise the
        // address is shown as is.
        if (mOrder.getDeliveryLocationAddressString() != null && !mOrder.getDeliveryLocationAddressString().isEmpty()) {
            getAddressOrder().setVisibility(View.VISIBLE);
            getAddressOrder().setText(mOrder.getDeliveryLocationAddressString());
        } else {
            getAddressOrder().setVisibility(View.GONE);
        }

        // The pattern uses the default locale for the month name and the default time zone;
        // getTimeOrder is passed to Date as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy, HH:mm");
        Date date = new Date(mOrder.getTimeOrder());
        getDateOrder().setText(sdf.format(date));
    }


}
