/*
 * Text watcher that, after any edit, clears the error on every TextInputLayout whose field is not
 * empty and retints that field's background. It works on two groups: the layouts fixed at
 * construction, and a list that can grow and shrink later. The list is guarded by DYN_LOCK, so
 * adding or removing from another thread cannot change it while hideErrors iterates. One watcher
 * can be added to several fields, and an edit in any of them rechecks all the layouts.
 */
package ie.welvitec.welvitec_android.util;

import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;

import ie.welvitec.welvitec_android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.annotation.GuardedBy;

public class AutoHideErrorTextWatcher implements TextWatcher
{
    /**
     * Guards mDynamicTextInputLayouts only; the fixed array is read without it.
     */
    private final Object DYN_LOCK = new Object();
    @GuardedBy("DYN_LOCK")
    protected List<TextInputLayout> mDynamicTextInputLayouts = new ArrayList<>(0);

    protected TextInputLayout[] mTextInputLayouts;

    /**
     * The varargs array is stored as given. With no arguments it is empty, and only dynamically
     * added layouts are checked.
     */
    public AutoHideErrorTextWatcher(TextInputLayout... mTextInputLayouts)
    {
        this.mTextInputLayouts = mTextInputLayouts;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        /* Method is left blank deliberately */
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        /* Method is left blank deliberately */
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        hideErrors();
    }

    /**
     * Null is ignored. Adding the same layout twice keeps two entries, and each
     * removeTextInputLayout call drops only one of them.
     */
    public void addTextInputLayout(@Nullable TextInputLayout til)
    {
        if (til != null)
        {
            synchronized(DYN_LOCK)
            {
                mDynamicTextInputLayouts.add(til);
            }
        }
    }

    public void removeTextInputLayout(@Nullable TextInputLayout til)
    {
        if (til != null)
        {
            synchronized(DYN_LOCK)
            {
                mDynamicTextInputLayouts.remove(til);
            }
        }
    }

    public void hideErrors()
    {
        for (TextInputLayout til : mTextInputLayouts)
        {
            // Layouts whose field is still empty keep their error, so a message on an empty field
            // stays until the user types something there.
            if (!til.getEditText().getText().toString().isEmpty())
            {
                til.setError(null);
                // SRC_IN paints the background in text_secondary_dark, replacing any earlier
                // colour filter on that drawable.
                til.getEditText().getBackground()
                        .setColorFilter(ContextCompat.getColor(til.getContext(), R.color.text_secondary_dark),
                                PorterDuff.Mode.SRC_IN);
            }
        }

        // Held for the whole loop so that a concurrent add or remove cannot alter the list
        // mid-iteration and cause a ConcurrentModificationException.
        synchronized(DYN_LOCK)
        {
            for (TextInputLayout til : mDynamicTextInputLayouts)
            {
                if (!til.getEditText().getText().toString().isEmpty())
                {
                    til.setError(null);
                    til.getEditText().getBackground()
                            .setColorFilter(ContextCompat.getColor(til.getContext(), R.color.text_secondary_dark),
                                    PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }
}
