/*
 * Reuses all of BumpFragment's shake-to-bump behaviour and only swaps in a different layout
 * resource.
 */
package ie.welvitec.welvitec_android.fragment.bump;

import ie.welvitec.welvitec_android.R;

public class BumpAfterOrder extends BumpFragment {


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_bump_after_order;
    }

}
