/*
 * Immutable description of one hamburger menu entry. The constructor sets five public final fields
 * once, with no null checks, so any field may be null.
 */
package ie.welvitec.welvitec_android.model.net;

public final class HamburgerMenuItem {
    public HamburgerMenuItem(String name, String icon, Integer font, String url, Integer hamburgerMenuItemType) {
        Name = name;
        Icon = icon;
        Font = font;
        Url = url;
        HamburgerMenuItemType = hamburgerMenuItemType;
    }
    public final String Name;
    public final String Icon;
    public final Integer Font;
    public final String Url;
    public final Integer HamburgerMenuItemType;
}
