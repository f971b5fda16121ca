/*
 * Holds the terms message for the phone number screen: a text, a link text and a link URL, each of
 * which may be null and none of which can change after construction. It also exposes a constant
 * "%@" token, REPLACE_KEY.
 */
package ie.welvitec.welvitec_android.model.net;

import android.support.annotation.Nullable;

public class EnterPhoneNumberScreenTermsMessage {
    public final static CharSequence REPLACE_KEY = "%@";

    public EnterPhoneNumberScreenTermsMessage(@Nullable String text, @Nullable String linkText, @Nullable String linkUrl) {
        Text = text;
        LinkText = linkText;
        LinkUrl = linkUrl;
    }

    @Nullable
    public final String Text;
    @Nullable
    public final String LinkText;
    @Nullable
    public final String LinkUrl;
}
