package ie.welvitec.welvitec_android.holder;

import android.view.View;

/**
 * Holder for a row with no model, e.g. a header view; updateView does nothing.
 */
public class EmptyViewHolder extends BaseViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateView(Object model) {
    }
}
