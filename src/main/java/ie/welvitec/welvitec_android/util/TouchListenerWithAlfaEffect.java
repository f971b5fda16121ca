/*
 * Dims a view while it is touched. A down event sets the target view's alpha to the given value,
 * and an up, cancel or outside event sets it back to 1. Other actions, such as moves, leave the
 * alpha as it is.
 */
package ie.welvitec.welvitec_android.util;

import android.view.MotionEvent;
import android.view.View;

public class TouchListenerWithAlfaEffect implements View.OnTouchListener {

    private View _targetAlpha;
    private float _alphaPercent;
    private boolean _returnFlag;

    public TouchListenerWithAlfaEffect(float alphaPercent, View targetAlpha, boolean onTouchReturnFlag) {
        _alphaPercent = alphaPercent;
        _targetAlpha = targetAlpha;
        _returnFlag = onTouchReturnFlag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                _targetAlpha.setAlpha(_alphaPercent);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                _targetAlpha.setAlpha(1);
                break;
        }

        // The constructor flag is returned for every event; true consumes the touch, so the
        // touched view's own click handling does not run.
        return _returnFlag;
    }
}
