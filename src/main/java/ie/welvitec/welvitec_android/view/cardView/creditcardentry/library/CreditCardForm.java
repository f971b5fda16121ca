/*
 * Lays a CreditCardEntry and a camera ImageButton side by side in one horizontal row. The entry is
 * built here and reached through getEntry; the callback, validity and card getters only pass
 * through to it. The camera button does nothing itself: a click calls the listener set by
 * setCameraButtonClickListener.
 */
package ie.welvitec.welvitec_android.view.cardView.creditcardentry.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal.CreditCardEntry;

/**
 * Card number entry with a button that asks for a camera scan instead. The form takes over the
 * number field's background, so the whole row looks like one field and the background can be
 * tinted as one.
 */
public class CreditCardForm extends LinearLayout {

    public interface CameraButtonListener {
        void clickedCamera();
    }

    private final CreditCardEntry mEntry;
    private CameraButtonListener mCameraButtonListener;

    public CreditCardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mEntry = new CreditCardEntry(context);
        // Width 0 with weight 1 makes the entry take all the width the button leaves.
        addView(mEntry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // A background already set on the form from its attributes is kept; only without one does
        // the row borrow the number field's background.
        if (getBackground() == null) {
            setBackground(mEntry.getCreditCardText().getBackground());
        }
        // Cleared after the copy so the field draws no second frame inside the row.
        mEntry.getCreditCardText().setBackground(null);

        ImageButton cameraButton = new ImageButton(context);
        cameraButton.setImageResource(android.R.drawable.ic_menu_camera);
        cameraButton.setBackground(null);
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are dropped.
                if (mCameraButtonListener != null) {
                    mCameraButtonListener.clickedCamera();
                }
            }
        });
        addView(cameraButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public CreditCardEntry getEntry() {
        return mEntry;
    }

    public void setOnCardValidCallback(CardValidCallback callback) {
        mEntry.setOnCardValidCallback(callback);
    }

    public void setCameraButtonClickListener(CameraButtonListener listener) {
        mCameraButtonListener = listener;
    }

    public boolean isCreditCardValid() {
        return mEntry.isCreditCardValid();
    }

    public CreditCard getCreditCard() {
        return mEntry.getCreditCard();
    }
}
