/*
 * Lists admin URLs in a recycler view. Each row shows the URL name and an image that is visible
 * only for the current URL. doCreateViewHolder inflates a row and wraps it in a UrlHolder.
 * updateView stores the row's model so that the click handler can read its flag. Clicks on rows
 * other than the current URL pass the holder's adapter position to the item click listener.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.AdminUrl;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;

import java.util.List;

public class UrlAdapter extends BaseRecyclerAdapter<BaseViewHolder, AdminUrl> {

    public UrlAdapter(OnItemClickListener onItemClickListener, List<AdminUrl> objectList) {
        super(onItemClickListener, objectList);
    }

    @Override
    protected BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_admin_url, parent, false);
        return new UrlHolder(v);
    }

    public class UrlHolder extends BaseViewHolder {

        @Bind(R.id.tv_name_url)
        TextView mUrlText;
        @Bind(R.id.imv_current_url)
        ImageView mCurrentUrl;

        /**
         * Holds the model from the latest updateView. It is null until the first bind, so a click
         * before then is ignored.
         */
        private AdminUrl mAdminUrl;

        public UrlHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public synchronized void onClick(View v) {
                    // Clicking the URL that is already current does nothing
                    if (mAdminUrl != null && !Boolean.TRUE.equals(mAdminUrl.getFlagCurrnetUrl())) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void updateView(Object model) {
            mAdminUrl = (AdminUrl) model;
            // A null or empty name shows as empty text, which clears any text left over from a
            // recycled row.
            if (mAdminUrl.getUrlName() != null && !mAdminUrl.getUrlName().isEmpty()) {
                mUrlText.setText(mAdminUrl.getUrlName());
            } else {
                mUrlText.setText("");
            }
            // A null flag counts as not current. INVISIBLE hides the marker but keeps its layout
            // space.
            if (mAdminUrl.getFlagCurrnetUrl() != null && mAdminUrl.getFlagCurrnetUrl()) {
                mCurrentUrl.setVisibility(View.VISIBLE);
            } else {
                mCurrentUrl.setVisibility(View.INVISIBLE);
            }
        }
    }
}
