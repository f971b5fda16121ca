/*
 * Builds in code a horizontal row with a hidden logo and a number-only field. Each edit runs
 * through afterTextChanged into numberChanged, which strips the text to digits, asks
 * CreditCardUtil for the brand, cuts and regroups the digits, writes them back and updates the
 * logo and mCardType. isCreditCardValid and getCreditCard read that same field text and mCardType.
 * Events reach a callback only after setOnCardValidCallback, and edits made before it are not
 * replayed.
 */
package ie.welvitec.welvitec_android.view.cardView.creditcardentry.internal;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardType;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CardValidCallback;
import ie.welvitec.welvitec_android.view.cardView.creditcardentry.library.CreditCard;

/**
 * The brand logo and the card number field. Typed digits are grouped as on the card, cut at the
 * brand's length, and every change is reported to the callback.
 */
public class CreditCardEntry extends LinearLayout {

    private final ImageView mCardLogo;
    private final EditText mCreditCardText;
    private CardValidCallback mCallback;
    /**
     * Starts INVALID, so the first brand found counts as a type change and is reported.
     */
    private CardType mCardType = CardType.INVALID;
    /**
     * True while the watcher puts back the grouped text, so that change is not handled twice.
     */
    private boolean mFormatting;

    public CreditCardEntry(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mCardLogo = new ImageView(context);
        mCardLogo.setVisibility(View.GONE);
        addView(mCardLogo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mCreditCardText = new EditText(context);
        mCreditCardText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCreditCardText.setSingleLine(true);
        mCreditCardText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the nested call that the setText inside numberChanged would trigger.
                if (!mFormatting) {
                    numberChanged(s.toString());
                }
            }
        });
        // Zero width with weight 1 gives the field all the room the logo leaves.
        addView(mCreditCardText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public EditText getCreditCardText() {
        return mCreditCardText;
    }

    public void setOnCardValidCallback(CardValidCallback callback) {
        mCallback = callback;
    }

    /**
     * True when the number has the full length of a known brand and passes the Luhn check.
     */
    public boolean isCreditCardValid() {
        String digits = CreditCardUtil.onlyDigits(mCreditCardText.getText().toString());
        return mCardType != CardType.INVALID
                && digits.length() == CreditCardUtil.cardNumberLength(mCardType)
                && CreditCardUtil.isValidNumber(digits);
    }

    public CreditCard getCreditCard() {
        // Passes the text as shown, with its grouping, not only the digits.
        return new CreditCard(mCreditCardText.getText().toString(), mCardType);
    }

    private void numberChanged(String text) {
        String digits = CreditCardUtil.onlyDigits(text);
        CardType type = CreditCardUtil.findCardType(digits);
        int length = CreditCardUtil.cardNumberLength(type);
        // Example: with a brand length of 16, a pasted run of 17 digits loses its last digit.
        if (digits.length() > length) {
            digits = digits.substring(0, length);
        }
        String formatted = CreditCardUtil.formatForViewing(digits, type);
        // Writing back only on a difference leaves text that is already grouped, and its cursor,
        // untouched.
        if (!formatted.equals(text)) {
            mFormatting = true;
            mCreditCardText.setText(formatted);
            // Puts the cursor after the last character of the rewritten text.
            mCreditCardText.setSelection(formatted.length());
            // Cleared only after setText returns, because the watcher runs inside that call.
            mFormatting = false;
        }

        // Compared before mCardType is overwritten, so the callback hears about a brand only when
        // it changes.
        boolean typeChanged = type != mCardType;
        mCardType = type;
        if (type == CardType.INVALID) {
            mCardLogo.setVisibility(View.GONE);
        } else {
            mCardLogo.setImageResource(type.frontResource);
            mCardLogo.setVisibility(View.VISIBLE);
        }

        if (mCallback != null) {
            mCallback.textCardChanged();
            if (typeChanged) {
                // The INVALID type is reported as null.
                mCallback.cardType(type == CardType.INVALID ? null : type);
            }
            // Valid or error is reported only at the brand's full digit count; shorter input
            // raises only textCardChanged.
            if (digits.length() == length) {
                if (isCreditCardValid()) {
                    mCallback.cardValid(getCreditCard());
                } else {
                    mCallback.cardError();
                }
            }
        }
    }
}
