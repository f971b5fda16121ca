/*
 * Supplies ListView rows for the items of a previous order. Each row shows the dish name and a
 * price that adds the prices of the item's options, formatted for the order's currency. getView
 * reuses a row whose tag already carries a ViewHolder, and otherwise inflates a new row and binds
 * it through ButterKnife. The inner holder reads the adapter's shared formatter and its getCount,
 * so it depends on the adapter's current list when it updates.
 */
package ie.welvitec.welvitec_android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOptionElement;
import ie.welvitec.welvitec_android.model.net.previousOrder.PreviousOrderItemDm;
import ie.welvitec.welvitec_android.util.CurrencyUtil;

import java.text.NumberFormat;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    protected List<PreviousOrderItemDm> mData;
    protected LayoutInflater inflater;
    protected Context context;
    protected NumberFormat mFormatter;

    public OrderListAdapter(Context context, List<PreviousOrderItemDm> data, @NonNull String isoCurrencyCode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mData = data;

        // One formatter is built per adapter from the ISO code, and every holder uses it.
        mFormatter = CurrencyUtil.Formatter.priceForCode(isoCurrencyCode);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public PreviousOrderItemDm getItem(int position) {
        // With a null list this returns null. A position outside the list's range throws from
        // List.get.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view without a holder tag is not reused, and a fresh row is inflated instead.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_list_ordered_dish, parent, false);
            holder = new ViewHolder(convertView);
        }

        holder.updateView(getItem(position),position);

        // The tag is set on every call, so the next time this view is recycled it yields its
        // holder.
        convertView.setTag(holder);

        return convertView;
    }

    public class ViewHolder {

        @Bind(R.id.nameDish)
        TextView mNameDish;
        @Bind(R.id.valuePrice)
        TextView mPrice;
        @Bind(R.id.divider)
        View divider;

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }

        public void updateView(PreviousOrderItemDm model, int position) {
            mNameDish.setText(model.getName());

            // Only the final row hides its divider. For example, with 3 items, position 2 gets
            // GONE and positions 0 and 1 get VISIBLE.
            if (position == getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // Item price includes the prices of all its selected options
            double price = model.getPrice();
            if (model.getPreviousOrderItemOptionVms() != null) {
                for (PreviousOptionElement item : model.getPreviousOrderItemOptionVms()) {
                    price = price + item.getPrice();
                }
            }
            // For a base price of 8.5 with options of 1.0 and 0.5, price is 10.0. Any comma in the
            // formatted text becomes a dot, so text like 10,00 shows as 10.00.
            mPrice.setText(mFormatter.format(price).replaceAll(",", "."));
        }
    }
}
