package reseller.comisionista247.adapter;

import android.content.Context;

import java.util.ArrayList;

import reseller.comisionista247.models.Category;

/**
 * The third-level category names, shown as CategoryAdapter shows the subcategories.
 */
public class ChildOfSubCategoryAdapter extends CategoryAdapter {

    public ChildOfSubCategoryAdapter(Context context, ArrayList<Category> childCategories) {
        super(context, childCategories);
    }
}
