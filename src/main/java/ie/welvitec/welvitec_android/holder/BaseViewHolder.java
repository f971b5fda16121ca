package ie.welvitec.welvitec_android.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Holder that binds one model in updateView. The constructor runs mapViews(itemView), so a
 * subclass override runs before the subclass constructor body and its field initializers.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mapViews(itemView);
    }

    /**
     * By default binds the @Bind fields and @OnClick methods of the holder to the item view.
     */
    protected void mapViews(View view) {
        ButterKnife.bind(this, view);
    }

    public abstract void updateView(Object model);
}
