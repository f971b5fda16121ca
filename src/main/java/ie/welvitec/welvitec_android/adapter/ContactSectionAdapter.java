/*
 * Feeds a contact RecyclerView with an empty spacer row at position 0, sticky one-letter headers
 * and tap-to-select rows. getItemViewType and onCreateViewHolder pick the spacer or the contact
 * layout, and getHeaderId groups rows by the first character of the name. Every ContactHolderView
 * shares mSelectedContacts: a tap toggles its contact in that list, redraws the row and reports
 * the position, and updateView shows the marker for contacts in the list.
 */
package ie.welvitec.welvitec_android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.model.UserContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for fill contact recyclerview
 */
public class ContactSectionAdapter extends ContactBaseSectionRecyclerAdapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<ContactSectionAdapter.HeaderView>{

    //Needed Inflate Empty View
    public final static int TYPE_TOP_EMPTY_ITEM = 0;
    public final static int TYPE_CONTACT_ITEM = 1;

    //Selected contact
    protected List<UserContact> mSelectedContacts = new ArrayList<>();
    protected Context mContext;

    /**
     * Constructor Adapter
     */
    public ContactSectionAdapter(Context context, ClickItemListener clickListener) {
        super(clickListener);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder holder;
        View v;
        switch (viewType){
            case TYPE_TOP_EMPTY_ITEM:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.empty_view_contact, parent, false);
                holder = new TopView(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_contacts, parent, false);
                holder = new ContactHolderView(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Position 0 is the TopView spacer, which has nothing to bind.
        if(position > 0) {
            ((ContactHolderView)holder).updateView(getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {

        return position == 0 ? TYPE_TOP_EMPTY_ITEM : TYPE_CONTACT_ITEM;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the character code of the first letter, e.g. "Anna" and "Alan" both give 65
        // and share one header; the spacer gets a negative id, which the sticky-header library
        // treats as having no header.
        return position == 0 ? -1 : getItem(position).getName().charAt(0);
    }

    @Override
    public HeaderView onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact_section_item, parent, false);
        return new HeaderView(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderView viewholder, int position) {
        // HeaderView shows only the first letter of the contact at this position.
        viewholder.updateView(getList().get(position));
    }

    /**
     * Getter selected contact
     */
    public List<UserContact> getSelectedContacts() {
        return mSelectedContacts;
    }

    /**
     * Setter selected contact field
     */
    public void setSelectedContacts(List<UserContact> selectedContacts) {
        // The list is stored as given, so holders read the new list on their next bind or tap.
        this.mSelectedContacts = selectedContacts;
    }

    /*
    View Holders
     */
    /**
     * Header holder
     */
    public class HeaderView
            extends RecyclerView.ViewHolder {

        TextView mHeaderText;

        public HeaderView(View itemView) {
            super(itemView);
            mapViews(itemView);
        }

        protected void mapViews(View rootView) {
            // The header layout's root is itself the TextView, so no child lookup is needed.
            mHeaderText = (TextView) rootView;
        }

        public void updateView(UserContact model){
            if(model != null && model.getName() != null){
                mHeaderText.setText(model.getName().substring(0, 1));
            }

        }

    }

    /**
     * Top empty view
     */
    public class TopView
            extends RecyclerView.ViewHolder{

        public TopView(View itemView) {
            super(itemView);
        }

        public void updateView(UserContact model){

        }
    }

    /**
     * Contact holder views
     */
    public class ContactHolderView
            extends RecyclerView.ViewHolder {

        @Bind(R.id.userName)
        TextView mUserName;

        @Bind(R.id.phoneType)
        TextView mPhoneType;

        @Bind(R.id.userPhoneNumber)
        TextView mPhoneNumber;

        @Bind(R.id.selectedCotnact)
        View mSelectedIcon;

        /**
         * Kept so updateView can hide the whole row for contacts with INVALID_ID.
         */
        View mRootView;


        public ContactHolderView(View itemView) {
            super(itemView);
            mRootView = itemView;
            mapViews(itemView);
        }

        protected void mapViews(View rootView) {
            ButterKnife.bind(this, rootView);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed reports NO_POSITION; the tap is ignored rather than
                    // indexing the list with it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (mSelectedContacts.contains(getItem(getAdapterPosition()))) {
                        mSelectedContacts.remove(getItem(getAdapterPosition()));
                    } else {
                        mSelectedContacts.add(getItem(getAdapterPosition()));
                    }

                    // Rebinding the row makes updateView show or hide the marker; the listener
                    // then sees the updated selection.
                    notifyItemChanged(getAdapterPosition());

                    mItemListener.clickedItem(getAdapterPosition());
                }
            });
        }

        public void updateView(UserContact model) {
            if(model != null){
                // The else branch must set VISIBLE again, since a recycled holder keeps the
                // visibility of the hidden row it showed before.
                if(model.getId() == INVALID_ID){
                    mRootView.setVisibility(View.GONE);
                }else {
                    mRootView.setVisibility(View.VISIBLE);
                    mUserName.setText(model.getName());
                    // E.g. a type of "Mobile" shows as "Mobile: " before the number.
                    mPhoneType.setText(model.getTypeNumber() + ": ");
                    mPhoneNumber.setText(model.getPhoneNumber());

                    if (mSelectedContacts.contains(model)) {
                        mSelectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        mSelectedIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
