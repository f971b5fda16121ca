/*
 * Holds the bundle argument keys shared by the dish fragments.
 */
package ie.welvitec.welvitec_android.fragment.menu;

public abstract class DishFragments{

    public static final String RESTAURANT_ID = "restaurant_id";
    public static final String ARG_SECTION_ITEM_ID = "sectionItemId";


}
