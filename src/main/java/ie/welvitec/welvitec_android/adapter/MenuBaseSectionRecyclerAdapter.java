package ie.welvitec.welvitec_android.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.SectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.annotation.GuardedBy;

/**
 * list gives the display order, and items maps each item to its section. Both are guarded by
 * DATA_LOCK.
 */
public abstract class MenuBaseSectionRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final Object DATA_LOCK = new Object();

    @GuardedBy("DATA_LOCK")
    private List<SectionItem> list = new ArrayList<>();

    @GuardedBy("DATA_LOCK")
    private Map<SectionItem, MenuSection> items = new HashMap<>();

    protected ClickItemListener mItemListener;

    /**
     * setHasStableIds must be called before any observer is registered, which is why it happens in
     * the constructor.
     */
    MenuBaseSectionRecyclerAdapter(ClickItemListener mListener) {
        mItemListener = mListener;

        // Item ids come from getItemId, so they stay stable
        setHasStableIds(true);
        // The list starts with a placeholder section (id 1) holding one item (id 0).
        addFirstEmptyElement();

        notifyDataSetChanged();
    }

    // Adds a placeholder section holding one empty item at the start of the list
    private void addFirstEmptyElement() {
        MenuSection emptySection = new MenuSection();
        emptySection.setId(1L);
        List<SectionItem> fixList = new ArrayList<>();
        SectionItem sectionFix = new SectionItem();
        sectionFix.setId(0L);
        fixList.add(sectionFix);
        emptySection.setSectionItems(fixList);
        addAll(emptySection);
    }

    public interface ClickButtonsItemListener {
        void addDish(SectionItem item);

        void robDish(SectionItem item);
    }

    public interface ClickItemListener {
        void clickedItem(int position);
    }

    @NonNull
    protected Map<SectionItem, MenuSection> getItems() {
        // Returns the field itself, not a copy. Hold DATA_LOCK while using it.
        return items;
    }

    /**
     * Adds all items of the section.
     *
     * @param section MenuSection
     */
    public void addAll(@Nullable MenuSection section) {
        if ((section == null) || (section.getSectionItems() == null)) {
            return;
        }

        synchronized (DATA_LOCK) {
            for (SectionItem item : section.getSectionItems()) {
                items.put(item, section);
            }
            // Nothing is notified here. Callers must call notifyDataSetChanged after adding.
            list.addAll(section.getSectionItems());
        }
    }

    // clear data structure
    public void clear() {
        synchronized (DATA_LOCK) {
            items.clear();
            list.clear();
            // The placeholder is added back, so the list is never empty after a clear.
            addFirstEmptyElement();
        }
        notifyDataSetChanged();
    }

    @NonNull
    protected List<SectionItem> getList() {
        return list;
    }

    /**
     * Returns whether the list contains the item.
     */
    public boolean contains(@Nullable SectionItem section) {
        if (section == null) {
            return false;
        }
        synchronized (DATA_LOCK) {
            return list.contains(section);
        }
    }

    /**
     * Returns the item at the position, or null when out of range.
     */
    @Nullable
    public SectionItem getItem(int position) {
        synchronized (DATA_LOCK) {
            if (position < 0 || position >= list.size()) {
                return null;
            }
            return list.get(position);
        }
    }

    /**
     * Uses the item's id as the stable id.
     */
    @Override
    public long getItemId(final int position) {
        synchronized (DATA_LOCK) {
            // Unlike getItem, this has no range check.
            return list.get(position).getId();
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the list that binds rows and ids.
        synchronized (DATA_LOCK) {
            return list.size();
        }
    }
}
