/*
 * Renders the header of an option group as a single TextView that states how many choices the
 * group allows. The text can be prefixed with a fixed name given at construction. updateView reads
 * the min and max select counts of an ItemOption and picks one of four string resources.
 */
package ie.welvitec.welvitec_android.holder.dish;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.holder.BaseViewHolder;

public class SectionHeaderViewHolder extends BaseViewHolder {
    private String             name;
    TextView mDescriptionTextView;

    public SectionHeaderViewHolder(View itemView, String name) {
        super(itemView);
        this.name = name;
        mDescriptionTextView = (TextView) itemView;
    }

    @Override
    public void updateView(Object model) {
        ItemOption itemOption = (ItemOption) model;
        Context context = mDescriptionTextView.getContext();
        int minSelectCount = itemOption.getMinSelectCount();
        int maxSelectCount = itemOption.getMaxSelectCount();
        String descriptionText;

        // Cases are tested in order: 1/1 reads as choose one, 0/3 as up to 3, 2/2 and also 0/0 as
        // exactly that count, and anything else such as 1/3 falls to the min-max text.
        if (minSelectCount == 1 && maxSelectCount == 1) {
            descriptionText = context.getString(R.string.dish_Component_Choose_One);
        } else if (minSelectCount == 0 && maxSelectCount >= 1) {
            descriptionText = context.getString(R.string.dish_Component_Choose_UpTo, maxSelectCount);
        } else if (minSelectCount == maxSelectCount) {
            descriptionText = context.getString(R.string.dish_Component_Choose_Exactly, maxSelectCount);
        } else {
            descriptionText = context.getString(R.string.dish_Component_Choose_MinMax, minSelectCount, maxSelectCount);
        }
        if (name == null) {
            mDescriptionTextView.setText(descriptionText);
        } else {
            mDescriptionTextView.setText(name + " - " + descriptionText);
        }
    }
}
