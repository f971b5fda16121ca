package ie.welvitec.welvitec_android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import ie.welvitec.welvitec_android.R;

/**
 * TouchWrapperView, that wrap any view (or view containers).
 * It can handle touch event, with adding some padding and disable of wrapped view
 */

public class TouchWrapperView extends FrameLayout {

    protected View.OnTouchListener mWrapperTouchListener;
    protected int mPadding;

    /**
     * init is not called here, so mPadding stays 0 and no edge band is rejected.
     */
    public TouchWrapperView(Context context) {
        super(context);
    }

    public TouchWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchWrapperView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    protected void init(final Context context) {
        this.mPadding = context.getResources().getDimensionPixelSize(R.dimen.indent_normal);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches within mPadding pixels of the left or right edge are rejected, except the up or
        // cancel that ends a gesture already under way, and so are all
        // touches while disabled. With a width of 300 and a padding of 16, x from 16 to 284 is
        // accepted. A rejected ACTION_DOWN means the rest of that gesture is not delivered here.
        final int action = ev.getActionMasked();
        final boolean gestureEnd = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if ((!gestureEnd && (ev.getX() < mPadding
                || ev.getX() > this.getMeasuredWidth() - mPadding))
                || !this.isEnabled())
            return false;

        // The listener sees the event before the children do. Its return value is ignored, so it
        // cannot consume the event.
        if (mWrapperTouchListener != null)
            mWrapperTouchListener.onTouch(this, ev);

        return super.dispatchTouchEvent(ev);
    }

    public void setWrapperTouchListener(View.OnTouchListener wrapperTouchListener) {
        mWrapperTouchListener = wrapperTouchListener;
    }
}
