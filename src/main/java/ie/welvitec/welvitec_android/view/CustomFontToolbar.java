/*
 * Applies a font asset to the toolbar title by reading the private mTitleTextView field of Toolbar
 * through reflection. The lookup is made lazily from setTitle, not in the constructors. Any
 * failure is swallowed, so the title keeps its default typeface.
 */
package ie.welvitec.welvitec_android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class CustomFontToolbar extends Toolbar {

    /**
     * Toolbar Title TextView instance.
     */
    protected TextView mTitleTextView;

    /**
     * Toolbar typeface.
     */
    protected Typeface mToolbarTypeface;

    public CustomFontToolbar(Context context) {
        super(context);
    }

    public CustomFontToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void init(Context context) {
        // In the layout editor preview nothing is loaded, and mTitleTextView stays null.
        if (isInEditMode()) return;

        try {
            mToolbarTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Light.ttf");

            final Field f = Toolbar.class.getDeclaredField("mTitleTextView");
            f.setAccessible(true);

            // If the field is still null, setTypeface below throws and the empty catch ignores it.
            // mTitleTextView stays null, so the next setTitle tries again.
            mTitleTextView = (TextView) f.get(this);

            mTitleTextView.setTypeface(mToolbarTypeface);
        } catch (Exception e) {
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        //look up the title view on first use
        if (mTitleTextView == null)
            init(getContext());
        if (mTitleTextView != null)
            mTitleTextView.setTypeface(mToolbarTypeface);
    }
}
