package ie.welvitec.welvitec_android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText whose cursor always stays at the end of the text: a tap or a selection elsewhere moves
 * it back, so the text is only ever typed or deleted from the end.
 */
public class EditTextWithoutSelection extends AppCompatEditText {

    public EditTextWithoutSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // getText() is null while the TextView constructor is still running.
        if (getText() != null) {
            int end = getText().length();
            if (selStart != end || selEnd != end) {
                setSelection(end);
            }
        }
    }
}
