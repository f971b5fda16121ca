// Stand-in for biz.kasual.materialnumberpicker.MaterialNumberPicker (MaterialNumberPicker by KasualBusiness,
// not served): a NumberPicker set up by its builder (range, value, colours, text size, focus,
// wrapping, formatter).
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    /**
     * NumberPicker has no setters for these on every API level; like the library, this sets its
     * input field and, by reflection, the wheel paint and the divider drawable.
     */
    private void style(int textColor, float textSizePx, int separatorColor) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                EditText input = (EditText) getChildAt(i);
                input.setTextColor(textColor);
                input.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
        }
        try {
            Field paint = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            paint.setAccessible(true);
            ((Paint) paint.get(this)).setColor(textColor);
            ((Paint) paint.get(this)).setTextSize(textSizePx);
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(this, new ColorDrawable(separatorColor));
        } catch (ReflectiveOperationException e) {
            // a platform without these fields keeps its own wheel paint and divider
        }
        invalidate();
    }

    public static class Builder {
        private final Context context;
        private int minValue;
        private int maxValue;
        private int defaultValue;
        private int backgroundColor;
        private int separatorColor;
        private int textColor;
        private int textSize;
        private boolean focusability;
        private boolean wrapSelectorWheel;
        private Formatter formatter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder minValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder defaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder separatorColor(int color) {
            separatorColor = color;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        /** In sp. */
        public Builder textSize(int size) {
            textSize = size;
            return this;
        }

        public Builder enableFocusability(boolean enabled) {
            focusability = enabled;
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrap) {
            wrapSelectorWheel = wrap;
            return this;
        }

        public Builder formatter(Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public MaterialNumberPicker build() {
            MaterialNumberPicker picker = new MaterialNumberPicker(context);
            picker.setMinValue(minValue);
            picker.setMaxValue(maxValue);
            picker.setValue(defaultValue);
            picker.setBackgroundColor(backgroundColor);
            picker.style(textColor, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    context.getResources().getDisplayMetrics()), separatorColor);
            picker.setDescendantFocusability(focusability ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(wrapSelectorWheel);
            picker.setFormatter(formatter);
            return picker;
        }
    }
}
