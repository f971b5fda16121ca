/*
 * Maps a cuisine type to a drawable id by turning its name into a resource name, folding some
 * names into shared icons, and falling back to a generic icon when no drawable exists.
 */
package ie.welvitec.welvitec_android.util;

import android.content.Context;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.dao.model.CuisineType;

public class CuisineResourceIconHelper {

    public static int getIdIcon(Context context, CuisineType cuisineType) {
        // Each run of whitespace becomes one underscore and the result is lower-cased. For
        // example, "Middle Eastern" gives "middle_eastern", which matches the middle_east prefix
        // and becomes "arabic"; "Gluten Free" gives "gluten_free" and becomes "glutenfree".
        String nameFile = cuisineType.getName().replaceAll("\\s+", "_").toLowerCase();
        if (nameFile.equals("saudi") || nameFile.equals("syrian") || nameFile.startsWith("middle_east")) {
            nameFile = "arabic";
        } else {
            //Special case for gluten free
            if (nameFile.contains("coeliac") || nameFile.contains("celiac") || nameFile.contains("gluten")) {
                nameFile = "glutenfree";
            }
        }
        nameFile = context.getString(R.string.cuisines_Resources_Prefix) + nameFile;
        String packageName = context.getApplicationContext().getPackageName();
        int id = context.getResources().getIdentifier(nameFile, "drawable", packageName);
        // getIdentifier returns 0 when no drawable has that name, so any unknown cuisine gets the
        // generic icon.
        if (id <= 0) {
            id = R.drawable.food_icon_generic;
        }

        return id;
    }
}
