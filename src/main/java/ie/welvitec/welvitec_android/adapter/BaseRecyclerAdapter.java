/*
 * Generic RecyclerView adapter that puts a list of header views ahead of a list of data models of
 * type T. Positions below the header count are headers, and any later position maps to data index
 * position minus header count, so with 2 headers position 5 reads mData index 3. Subclasses build
 * holders in doCreateViewHolder. Binding passes getModel(position) to the holder's updateView,
 * which receives null for header rows. The data mutators change the list and then refresh every
 * row through notifyDataSetChanged.
 */
package ie.welvitec.welvitec_android.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ie.welvitec.welvitec_android.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<H extends BaseViewHolder, T> extends RecyclerView.Adapter<H> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    protected List<T> mData;
    protected List<View> mHeaders = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public BaseRecyclerAdapter(@Nullable OnItemClickListener onItemClickListener, @Nullable List<T> data) {
        mOnItemClickListener = onItemClickListener;
        mData = data;
    }

    abstract protected H doCreateViewHolder(ViewGroup viewGroup, int viewType);

    @Override
    public H onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        H viewHolder = doCreateViewHolder(viewGroup, viewType);
        // Every created row's root view is made long-clickable, whatever holder the subclass
        // returns.
        viewHolder.itemView.setLongClickable(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        holder.updateView(getModel(position));
    }

    @Override
    public int getItemCount() {
        // With a null list the count is 0 even when headers were added, so headers only show once
        // data exists.
        return mData == null ? 0 : mData.size() + mHeaders.size();
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        // Lazily creates the list so adding works after a null list was set or passed in;
        // removeItem has no such guard and needs a non-null list.
        if (this.mData == null) this.mData = new ArrayList<>();
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (this.mData == null) this.mData = new ArrayList<>();
        this.mData.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        this.mData.remove(item);
        notifyDataSetChanged();
    }

    public List<View> getHeaders() {
        return mHeaders;
    }

    @Override
    public int getItemViewType(int position) {

        return position < mHeaders.size() ? TYPE_HEADER : TYPE_ITEM;
    }

    public T getModel(int position) {
        return position < mHeaders.size() ? null : mData.get(position - mHeaders.size());
    }

    public void addHeader(View header) {
        // Only appends the view and makes no notify call, so rows refresh on the next data change.
        mHeaders.add(header);
    }


}
