/*
 * View animator listener that applies a target visibility at the point where it does not cut the
 * animation short. VISIBLE is set at the start so a fade-in can be seen, and GONE at the end so a
 * fade-out plays before the view disappears.
 */
package ie.welvitec.welvitec_android.util;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

public class ChangeVisibilityAnimationListener implements ViewPropertyAnimatorListener {

    /**
     * Only VISIBLE and GONE are ever applied; any other value, such as INVISIBLE, leaves the
     * view's visibility untouched at both start and end.
     */
    protected int mFinalVisibility;

    public ChangeVisibilityAnimationListener(int finalVisibility) {
        mFinalVisibility = finalVisibility;
    }

    @Override
    public void onAnimationStart(View view) {
        if (mFinalVisibility == View.VISIBLE) {
            view.setVisibility(mFinalVisibility);
        }
    }

    @Override
    public void onAnimationEnd(View view) {
        if (mFinalVisibility == View.GONE) {
            view.setVisibility(mFinalVisibility);
        }
    }

    @Override
    public void onAnimationCancel(View view) {

    }


}
