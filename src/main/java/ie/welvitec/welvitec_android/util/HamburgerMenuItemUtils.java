/*
 * Renders hamburger-menu entries. A server-provided font code is mapped to an icon font asset
 * path, that font is loaded as a Typeface, and the icon glyph and the title are written into two
 * TextViews. isValid checks that the item fields are non-null. updateTextView itself only guards
 * the font code and points to isValid in its docs. The font codes and the menu item type codes are
 * each limited by source-only IntDef annotations.
 */
package ie.welvitec.welvitec_android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.widget.TextView;

import ie.welvitec.welvitec_android.model.net.HamburgerMenuItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class HamburgerMenuItemUtils {


    /**
     * Source retention only: lint checks that just the seven font constants below are passed where
     * MenuItemFontType is used, and nothing is enforced at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Menu_Item_Font_Awesome, Menu_Item_Font_Foundation, Menu_Item_Font_Glyphicons,
            Menu_Item_Font_Ionicons, Menu_Item_Font_Material, Menu_Item_Font_Octicons, Menu_Item_Font_Glyphish})
    public @interface MenuItemFontType {}
    public static final int Menu_Item_Font_Awesome = 0;
    public static final int Menu_Item_Font_Foundation = 1;
    public static final int Menu_Item_Font_Glyphicons = 2;
    public static final int Menu_Item_Font_Ionicons = 3;
    public static final int Menu_Item_Font_Material = 4;
    public static final int Menu_Item_Font_Octicons = 5;
    public static final int Menu_Item_Font_Glyphish = 6;

    /**
     * Maps each font code to its asset path. A code without an entry yields null from get.
     */
    private static final SparseArray<String> availableFonts = new SparseArray<>(6);
    static {
        availableFonts.append(Menu_Item_Font_Awesome, "fonts/menu_item_fontawesome-webfont.ttf");
        availableFonts.append(Menu_Item_Font_Foundation, "fonts/menu_item_foundation-icons.ttf");
        availableFonts.append(Menu_Item_Font_Glyphicons, "fonts/menu_item_GLYPHICONS-Regular.ttf");
        availableFonts.append(Menu_Item_Font_Ionicons, "fonts/menu_item_ionicons.ttf");
        availableFonts.append(Menu_Item_Font_Material, "fonts/menu_item_MaterialIcons-Regular.ttf");
        availableFonts.append(Menu_Item_Font_Octicons, "fonts/menu_item_octicons.ttf");
        availableFonts.append(Menu_Item_Font_Glyphish, "fonts/menu_item_glyphish.ttf");
    }

    /**
     * Compile-time-only constraint for the two menu item type codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MenuType_WebView, MenuType_ExternalLink})
    public @interface MenuItemType {}
    public static final int MenuType_WebView = 0;
    public static final int MenuType_ExternalLink = 1;

    private HamburgerMenuItemUtils() {
        throw new UnsupportedOperationException("util class cannot be instantiated");
    }

    /**
     * Requires Name, Font, Icon, Url and HamburgerMenuItemType to all be non-null, although
     * updateTextView reads only Font, Icon and Name.
     */
    public static boolean isValid(@NonNull HamburgerMenuItem menuItem) {
        return menuItem.Name != null && menuItem.Font != null
                && menuItem.Icon != null && menuItem.Url != null
                && menuItem.HamburgerMenuItemType != null;
    }

    /**
     * Update the TextView's for a menu item - sets the font and the text
     *
     * @param iconTextView TextView holding the glyph
     * @param titleTextView TextView holding the title
     * @param menuItem HamburgerMenuItem source
     * @see HamburgerMenuItemUtils#isValid(HamburgerMenuItem)
     *
     * @return true if either of the TextView's were modified
     */
    public static boolean updateTextView(@NonNull TextView iconTextView, @NonNull TextView titleTextView,
                                         @NonNull HamburgerMenuItem menuItem) {
        final String fontPath = getFontPath(menuItem.Font);
        // An unknown or null font code leaves both views untouched and reports false. For example,
        // code 9 has no entry.
        if (fontPath == null) {
            return false;
        }

        final Context context = iconTextView.getContext();

        // Loads a new Typeface from the assets on every call. createFromAsset throws if the asset
        // file is missing.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        iconTextView.setTypeface(tf);
        iconTextView.setText(menuItem.Icon);
        titleTextView.setText(menuItem.Name);

        return true;
    }

    @Nullable
    private static String getFontPath(@MenuItemFontType Integer fontIntValue) {
        // This null check is needed because the parameter is a boxed Integer while SparseArray.get
        // takes an int, and unboxing null would throw.
        if (fontIntValue == null) {
            return null;
        }

        // For example, 4 returns the MaterialIcons path and 7 returns null.
        return availableFonts.get(fontIntValue);
    }
}
