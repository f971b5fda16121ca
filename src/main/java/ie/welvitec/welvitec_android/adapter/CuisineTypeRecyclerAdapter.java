/*
 * Lists cuisine types in a RecyclerView, each row with an icon, a name and a check mark on the
 * current cuisine. Rows are inflated in doCreateViewHolder; each CuisineHolder forwards taps to
 * the listener as adapter positions and, in updateView, compares its cuisine's id with the value
 * set through setCurrentCuisineID.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;
import ie.welvitec.welvitec_android.util.CuisineResourceIconHelper;

import java.util.List;

public class CuisineTypeRecyclerAdapter
        extends BaseRecyclerAdapter<CuisineTypeRecyclerAdapter.CuisineHolder, CuisineType> {

    /**
     * Starts at 0 until setCurrentCuisineID is called, so until then only a cuisine with id 0
     * would be checked.
     */
    private long mCurrentCuisineID;

    public CuisineTypeRecyclerAdapter(List<CuisineType> data,
                                       OnItemClickListener onItemClickListener) {
        super(onItemClickListener, data);
    }

    @Override
    protected CuisineHolder doCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_cuisine_type, viewGroup, false);
        return new CuisineHolder(v);
    }

    @Override
    public List<CuisineType> getData() {
        return mData;
    }

    /**
     * Only the field changes; rows show the new check mark once they are bound again.
     */
    public void setCurrentCuisineID(long currentCuisineID) {
        mCurrentCuisineID = currentCuisineID;
    }

    /*
    View holder
     */
    public class CuisineHolder
            extends BaseViewHolder {

        @Bind(R.id.cuisineNameTextView)
        TextView mCuisineNameTextView;

        @Bind(R.id.cuisineIconImageView)
        ImageView mCuisineIconImageView;

        @Bind(R.id.cuisineCheckedImageView)
        ImageView mCuisineCheckedImageView;

        public CuisineHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void mapViews(View rootView) {
            super.mapViews(rootView);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when no listener was given; the position passed may be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void updateView(Object item) {
            // Any item that is not a CuisineType fails this cast.
            CuisineType model = (CuisineType) item;

            mCuisineNameTextView.setText(model.getName());

            mCuisineIconImageView.setImageResource(CuisineResourceIconHelper.getIdIcon(mContext, model));
            BaseFragment.TintBackgroundColor(mContext,
                                             mCuisineIconImageView.getDrawable(),
                                             R.color.primary);
            // Both branches set the visibility, so a recycled holder never keeps the check mark of
            // an earlier row.
            if (model.getId() == mCurrentCuisineID){
                mCuisineCheckedImageView.setVisibility(View.VISIBLE);
            }else {
                mCuisineCheckedImageView.setVisibility(View.GONE);
            }

        }
    }
}
