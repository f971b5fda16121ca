/*
 * Base for contact list adapters that keeps a placeholder contact at the head of the list, named
 * FIRST_LETTER with id INVALID_ID; the constructor inserts it, and clear inserts it again. Item
 * ids come from each contact's id, and the constructor turns on stable ids before any observer can
 * be attached. addAll appends without notifying, so callers must refresh the view themselves,
 * while clear rebuilds the placeholder and notifies.
 */
package ie.welvitec.welvitec_android.adapter;

import android.support.v7.widget.RecyclerView;

import ie.welvitec.welvitec_android.model.UserContact;

import java.util.ArrayList;
import java.util.List;

public abstract class ContactBaseSectionRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected static final String FIRST_LETTER = "a";
    protected static final long INVALID_ID = -1L;

    protected List<UserContact> list = new ArrayList<>();

    protected ClickItemListener mItemListener;

    public ContactBaseSectionRecyclerAdapter(ClickItemListener itemListener) {
        this.mItemListener = itemListener;
        setHasStableIds(true);
        addFirstEmptyElement();
        notifyDataSetChanged();
    }

    private void addFirstEmptyElement() {

        List<UserContact> mList = new ArrayList<>(1);
        UserContact userContact = new UserContact();
        userContact.setName(FIRST_LETTER);
        userContact.setId(INVALID_ID);
        mList.add(userContact);
        addAll(mList);
    }

    /**
     * getItems and getList both return the live backing list, so changes made through them skip
     * any notify call.
     */
    public List<UserContact> getItems() {
        return list;
    }

    public void addAll(List<UserContact> items) {
        if (items != null) {
            list.addAll(items);
        }
    }

    public void clear() {
        list.clear();
        addFirstEmptyElement();
        notifyDataSetChanged();
    }

    public List<UserContact> getList() {
        return list;
    }

    public UserContact getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface ClickItemListener {
        void clickedItem(int position);
    }
}
