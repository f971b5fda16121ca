/*
 * A checkable pickup type button built from an inflated layout with a centre text and a title
 * text. A click always sets it checked and then notifies the registered listener. The checked flag
 * drives both the state_checked drawable state and the font span that wraps the two texts. The
 * texts and the title gravity come from XML attributes or setters, and the flag is saved and
 * restored through Icepick.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import icepick.Icepick;
import icepick.State;

import ie.welvitec.welvitec_android.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public final class PickupTypeButton extends FrameLayout implements Checkable {

    /**
     * font paths
     */
    private static final String activeFontPath = "fonts/Montserrat_Light.ttf";
    /**
     * Both paths name the same asset, so the checked and unchecked spans load the same typeface.
     */
    private static final String inactiveFontPath = "fonts/Montserrat_Light.ttf";
    @LayoutRes
    private static final int layoutId = R.layout.widget_pickup_type_button;

    /**
     * This is merged into the drawable state while the button is checked, so drawables can select
     * on state_checked.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    @Nullable
    private OnButtonEnabledListener onButtonEnabledListener;

    private TextView textCenterView;
    private TextView textTitleView;
    /**
     * The field is not private because the state saver in this package reads and writes it
     * directly, bypassing setChecked.
     */
    @State
    boolean checked;


    /**
     * These are the values of the third styleable attribute; any other value leaves the title
     * gravity as inflated.
     */
    private static final int TITLE_GRAVITY_LEFT = 0;
    private static final int TITLE_GRAVITY_RIGHT = 1;

    private int textTitleGravity = TITLE_GRAVITY_LEFT;


    @NonNull
    private CharSequence textCenter = "";
    @NonNull
    private CharSequence textTitle = "";

    private CalligraphyTypefaceSpan activeFontSpan;
    private CalligraphyTypefaceSpan inactiveFontSpan;


    public PickupTypeButton(Context context) {
        this(context, null);
    }

    public PickupTypeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickupTypeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation and the view lookups must run first, because initViews and updateTextViewFont
        // below use the text views and font spans.
        init(context);

        // Indexes 0, 1 and 2 are positions in the PickupTypeButton styleable: centre text, title
        // text and title gravity. A missing string becomes empty text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PickupTypeButton, defStyleAttr, 0);
        try {
            textCenter = a.getString(0);
            if (textCenter == null) {
                textCenter = "";
            }

            textTitle = a.getString(1);
            if (textTitle == null) {
                textTitle = "";
            }
            textTitleGravity = a.getInteger(2, TITLE_GRAVITY_LEFT);

        } finally {
            // The array is recycled in finally, so it is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        initViews();
        // initViews set plain text; these calls replace it with spanned text in the font for the
        // current, initially unchecked, state.
        updateTextViewFont(textTitleView, textTitle, checked);
        updateTextViewFont(textCenterView, textCenter, checked);
    }

    /**
     * initialize widget
     *
     * @param context context
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(layoutId, this, true);

        textCenterView = (TextView) findViewById(R.id.text_center);
        textTitleView = (TextView) findViewById(R.id.text_title);
        // Clicking never unchecks: enable sets checked and notifies the listener even when the
        // button is already checked.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enable();
            }
        });

        inactiveFontSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getResources().getAssets(), inactiveFontPath));
        activeFontSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getResources().getAssets(), activeFontPath));

    }


    /**
     * One span covers the whole text and is exclusive at both ends; empty text is set with no
     * span.
     */
    private void updateTextViewFont(@NonNull TextView v, @NonNull CharSequence text, boolean isChecked) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text);
        CalligraphyTypefaceSpan span = isChecked ? activeFontSpan : inactiveFontSpan;
        if (text.length() > 0) {
            ssb.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        v.setText(ssb, TextView.BufferType.SPANNABLE);
    }


    /**
     * initialize views depending on attrs and state.
     */
    private void initViews() {
        textCenterView.setText(textCenter);
        textTitleView.setText(textTitle);
        ViewGroup.LayoutParams lp = textTitleView.getLayoutParams();
        // The type of the title view's layout params comes from its parent in the inflated layout,
        // so that parent must be a FrameLayout, or construction fails with the AssertionError.
        if (lp instanceof FrameLayout.LayoutParams) {
            if (textTitleGravity == TITLE_GRAVITY_LEFT) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.START;
            }
            if (textTitleGravity == TITLE_GRAVITY_RIGHT) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.END;
            }
        } else {
            throw new AssertionError("invalid enclosing layout. it should have to know how to change gravity.");
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room to add state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value does nothing, so the drawable state and fonts are refreshed only
        // on a real change.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();

            updateTextViewFont(textTitleView, textTitle, checked);
            updateTextViewFont(textCenterView, textCenter, checked);
        }
    }

    private void enable() {
        setChecked(true);
        if (this.onButtonEnabledListener != null) {
            // The listener runs after the state change, so it sees isChecked as true, and it runs
            // on every click.
            this.onButtonEnabledListener.onButtonEnabled(this);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Register a callback to be invoked when this button is enabled.
     */
    public void setOnButtonEnabledListener(@Nullable OnButtonEnabledListener onButtonEnabledListener) {
        this.onButtonEnabledListener = onButtonEnabledListener;
    }

    /**
     * Null becomes empty text, which is shown at once in the font for the current checked state.
     */
    public void setTextTitle(@Nullable CharSequence text) {
        this.textTitle = text == null ? "" : text;
        updateTextViewFont(textTitleView, textTitle, checked);
    }


    public void setTextCenter(@Nullable CharSequence text) {
        this.textCenter = text == null ? "" : text;
        updateTextViewFont(textCenterView, textCenter, checked);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Icepick sets checked directly without calling setChecked, so the drawable state and the
        // text fonts are redone here by hand.
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
        refreshDrawableState();
        updateTextViewFont(textTitleView, textTitle, checked);
        updateTextViewFont(textCenterView, textCenter, checked);
    }

    public interface OnButtonEnabledListener {
        /**
         * Called when a button has been enabled
         *
         * @param view button that has been enabled
         */
        void onButtonEnabled(PickupTypeButton view);
    }
}
