/*
 * Measures a string with a TextView's paint at falling sizes until its width fits the view,
 * starting from startTextSize in pixels and stopping at minTextSize. The text itself is only
 * measured here, never set on the view.
 */
package ie.welvitec.welvitec_android.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.TextView;

public class DecreaseTextSize {
    public static void decreaseTextSize(float startTextSize, float minTextSize, float step, TextView textView, String text) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, startTextSize);
        Paint paint = textView.getPaint();
        // Example: start 40, min 20, step 5 tries 40, 35, 30, 25, 20, and if none fits the paint
        // is left at 20. A step of zero or less never ends unless the text fits. Before layout the
        // view width is 0, so only empty text fits.
        for (float currentTextSize = startTextSize; currentTextSize >= minTextSize; currentTextSize -= step) {
            Rect bounds = new Rect();
            paint.setTextSize(currentTextSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
            if (bounds.width() <= textView.getWidth()) {
                break;
            }
        }
    }
}
