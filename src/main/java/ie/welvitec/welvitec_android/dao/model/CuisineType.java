/*
 * Holds a cuisine's id and name and maps the id to a small or large drawable icon. Equality and
 * hashing use both fields together. Both icon lookups switch on the id's int value. Three ids (8,
 * 9 and 21) keep the starting icon, a list of known ids map to their own icons, and any other id
 * falls back to the generic one.
 */
package ie.welvitec.welvitec_android.dao.model;

import ie.welvitec.welvitec_android.R;

public class CuisineType{

    private Long id;
    private String name;
    
    public CuisineType() {
    }
    
    public CuisineType(Long id) {
        this.id = id;
    }
    
    public CuisineType(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }
    
    public void setId(Long id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof CuisineType) {
            CuisineType that = (CuisineType) other;
            // id and name are dereferenced directly, so both must be set on this object before it
            // is compared; both fields must match for equality.
            return this.id.equals(that.id) && this.name.equals(that.name);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal objects get equal hashes;
        // like equals, it needs id and name to be set.
        int result = id.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }

    public int getIconResId() {
        // The starting value is the result only for ids 8, 9 and 21, whose empty case leaves it
        // unchanged.
        int resId = R.drawable.food_icon_arabic;
        // Example: id 2 selects the Indian icon, id 9 keeps the starting icon, and id 99 reaches
        // default and gets the generic icon.
        switch (id.intValue()) {
            // -1 has its own icon here, but the large-icon lookup has no -1 case, so there it gets
            // the generic large icon.
            case -1:
                resId = R.drawable.food_icon_all_cuisines;
                break;
            case 1:
                resId = R.drawable.food_icon_chinese;
                break;
            case 2:
                resId = R.drawable.food_icon_indian;
                break;
            case 3:
                resId = R.drawable.food_icon_thai;
                break;
            case 4:
                resId = R.drawable.food_icon_chipper;
                break;
            case 5:
                resId = R.drawable.food_icon_pizza;
                break;
            case 6:
                resId = R.drawable.food_icon_japanese;
                break;
            case 7:
                resId = R.drawable.food_icon_lebanese;
                break;
            case 10:
                resId = R.drawable.food_icon_turkish;
                break;
            case 11:
                resId = R.drawable.food_icon_generic;
                break;
            case 12:
                resId = R.drawable.food_icon_paleo;
                break;
            case 13:
                resId = R.drawable.food_icon_irish;
                break;
            case 14:
                resId = R.drawable.food_icon_healthy;
                break;
            case 15:
                resId = R.drawable.food_icon_asian;
                break;
            case 16:
                resId = R.drawable.food_icon_mexican;
                break;
            case 17:
                resId = R.drawable.food_icon_pakistani;
                break;
            case 18:
                resId = R.drawable.food_icon_bbq;
                break;
            case 19:
                resId = R.drawable.food_icon_kebab;
                break;
            case 20:
                resId = R.drawable.food_icon_burger;
                break;
            // Ids 11, 22 and 23 each map to the generic icon explicitly, which is the same result
            // the default branch gives.
            case 22:
                resId = R.drawable.food_icon_generic;
                break;
            case 23:
                resId = R.drawable.food_icon_generic;
                break;
            case 8:
            case 9:
            case 21:
                break;
            default:
                resId = R.drawable.food_icon_generic;
                break;
        }
        return resId;
    }

    public int getBigIconResId() {
        int resId = R.drawable.food_icon_arabic_big;
        // Follows the small-icon mapping case for case, except that -1 is missing; so for example
        // id 5 gives the large pizza icon, and id -1 reaches default.
        switch (id.intValue()) {
            case 1:
                resId = R.drawable.food_icon_chinese_big;
                break;
            case 2:
                resId = R.drawable.food_icon_indian_big;
                break;
            case 3:
                resId = R.drawable.food_icon_thai_big;
                break;
            case 4:
                resId = R.drawable.food_icon_chipper_big;
                break;
            case 5:
                resId = R.drawable.food_icon_pizza_big;
                break;
            case 6:
                resId = R.drawable.food_icon_japanese_big;
                break;
            case 7:
                resId = R.drawable.food_icon_lebanese_big;
                break;
            case 10:
                resId = R.drawable.food_icon_turkish_big;
                break;
            case 11:
                resId = R.drawable.food_icon_generic_big;
                break;
            case 12:
                resId = R.drawable.food_icon_paleo_big;
                break;
            case 13:
                resId = R.drawable.food_icon_irish_big;
                break;
            case 14:
                resId = R.drawable.food_icon_healthy_big;
                break;
            case 15:
                resId = R.drawable.food_icon_asian_big;
                break;
            case 16:
                resId = R.drawable.food_icon_mexican_big;
                break;
            case 17:
                resId = R.drawable.food_icon_pakistani_big;
                break;
            case 18:
                resId = R.drawable.food_icon_bbq_big;
                break;
            case 19:
                resId = R.drawable.food_icon_kebab_big;
                break;
            case 20:
                resId = R.drawable.food_icon_burger_big;
                break;
            case 22:
                resId = R.drawable.food_icon_generic_big;
                break;
            case 23:
                resId = R.drawable.food_icon_generic_big;
                break;
            // Ids 8, 9 and 21 keep the large starting icon set above the switch.
            case 8:
            case 9:
            case 21:
                break;
            default:
                resId = R.drawable.food_icon_generic_big;
                break;
        }
        return resId;
    }
}
