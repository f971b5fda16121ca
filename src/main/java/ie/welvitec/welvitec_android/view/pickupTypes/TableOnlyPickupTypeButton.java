/*
 * A non-checkable variant with only a centre text, drawn in a single font span. It reuses the
 * PickupTypeButton attribute set but reads only its first entry, and it has no title, gravity or
 * click handling. Saving and restoring pass through Icepick to the superclass.
 */
package ie.welvitec.welvitec_android.view.pickupTypes;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import icepick.Icepick;

import ie.welvitec.welvitec_android.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public final class TableOnlyPickupTypeButton extends FrameLayout {

    /**
     * font path
     */
    private static final String fontPath = "fonts/Montserrat_Light.ttf";
    @LayoutRes
    private static final int layoutId = R.layout.widget_table_only_pickup_type_button;


    private TextView textCenterView;

    @NonNull
    private CharSequence textCenter = "";


    private CalligraphyTypefaceSpan fontSpan;


    public TableOnlyPickupTypeButton(Context context) {
        this(context, null);
    }

    public TableOnlyPickupTypeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableOnlyPickupTypeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because initViews and updateTextViewFont use textCenterView
        // and the span created there.
        init(context);

        // Index 0 of the shared PickupTypeButton styleable is the centre text; a missing value
        // becomes empty text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PickupTypeButton, defStyleAttr, 0);
        try {
            textCenter = a.getString(0);
            if (textCenter == null) {
                textCenter = "";
            }


        } finally {
            // The array is recycled in finally, so it is returned even if reading throws.
            a.recycle();
        }

        initViews();
        // This replaces the plain text set by initViews with the same text wrapped in the font
        // span.
        updateTextViewFont(textCenterView, textCenter);
    }

    /**
     * initialize widget
     *
     * @param context context
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(layoutId, this, true);

        textCenterView = (TextView) findViewById(R.id.text_center);

        fontSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getResources().getAssets(), fontPath));

    }


    private void updateTextViewFont(@NonNull TextView v, @NonNull CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text);
        // Empty text is set without a span; otherwise one span covers all of it, exclusive at both
        // ends.
        if (text.length() > 0) {
            ssb.setSpan(fontSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        v.setText(ssb, TextView.BufferType.SPANNABLE);
    }


    /**
     * initialize views depending on attrs and state.
     */
    private void initViews() {
        textCenterView.setText(textCenter);
    }


    public void setTextCenter(@Nullable CharSequence text) {
        // Null becomes empty text, shown at once in the span font.
        this.textCenter = text == null ? "" : text;
        updateTextViewFont(textCenterView, textCenter);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only Icepick and the superclass restore run here; the text and its font are not
        // reapplied.
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
    }
}
