/*
 * Checks that a terms message has its text, link text and link URL, and builds the displayed
 * message by putting an HTML anchor wherever the replace key appears in the text.
 */
package ie.welvitec.welvitec_android.util;

import android.support.annotation.NonNull;

import ie.welvitec.welvitec_android.model.net.EnterPhoneNumberScreenTermsMessage;

public class EnterPhoneNumberScreenTermsMessageUtils {

    private EnterPhoneNumberScreenTermsMessageUtils()
    {
        // Throwing here makes even reflective construction fail; all members are static.
        throw new UnsupportedOperationException("util class cannot be instantiated");
    }

    public static boolean isValid(EnterPhoneNumberScreenTermsMessage d)
    {
        return !((d.Text == null) || (d.LinkText == null) || (d.LinkUrl == null));
    }

    @NonNull
    public static String extractFullMessage(EnterPhoneNumberScreenTermsMessage d)
    //Replaces REPLACE_KEY in the text with an HTML link
    {
        // An invalid message raises AssertionError, and a null argument fails inside isValid with
        // a NullPointerException.
        if (!isValid(d))
            throw new AssertionError("input object is in invalid state");

        String rez = d.Text;
        // String.replace substitutes every occurrence. With text "Accept KEY", link text "terms"
        // and URL "u", where KEY stands for REPLACE_KEY, the result is "Accept <a
        // href='u'>terms</a>"; text without the key is returned unchanged.
        if (rez.contains(EnterPhoneNumberScreenTermsMessage.REPLACE_KEY))
        {
            String url_text =  "<a href='"+d.LinkUrl+"'>"+d.LinkText+"</a>";
            rez = rez.replace(EnterPhoneNumberScreenTermsMessage.REPLACE_KEY,url_text);
        }
        return rez;
    }
}
