/*
 * Shows the products of the category named in preferences under Constants.PREF_CATEGORY_VAL, and
 * below them that category's subcategories when the stored category tree holds a top category of
 * that name. Tapping a subcategory writes the category and subcategory indexes back into the
 * stored tree and only then opens ChildOfSubCategoryActivity. Back always returns to
 * NavigationActivity and closes this screen.
 */
package reseller.comisionista247;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.adapter.CategoryAdapter;
import reseller.comisionista247.models.Category_DataArray;
import reseller.comisionista247.models.PrefUtils;

/**
 * The products of the category chosen on the start, and that category's subcategories; a tapped
 * subcategory opens its third-level categories.
 */
public class ViewAllByCategoryActivity extends ProductListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing preference gives "", which matches no category name, so the subcategory list
        // stays hidden and only products load.
        String category = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.PREF_CATEGORY_VAL, "");
        setUp(R.layout.activity_products, category, Constants.ACTIVITY_VIEW_BY_CAT);
        // Null when no tree was ever stored; the loop condition checks for that before each size()
        // call.
        final Category_DataArray categoryData = PrefUtils.getcategory_DataArray(this);
        for (int i = 0; categoryData != null && i < categoryData.getCategoryArrayList().size(); i++) {
            // Matching is by exact name; if two top categories share the name, each match sets the
            // list up again and the last match wins.
            if (category.equals(categoryData.getCategoryArrayList().get(i).getPcat())) {
                // The loop index is copied into a final local so the anonymous listener can
                // capture it. For the second top category, "1" is later stored as the category
                // position.
                final int categoryPosition = i;
                ListView subCategories = findViewById(R.id.subCategryList);
                subCategories.setVisibility(View.VISIBLE);
                subCategories.setAdapter(new CategoryAdapter(this, categoryData.getCategoryArrayList().get(i).getSubCategoryArrayList()));
                subCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions are stored as decimal strings, e.g. tapping the first
                        // subcategory stores "0".
                        categoryData.setCategoryPosition("" + categoryPosition);
                        categoryData.setSubCategoryPosition("" + position);
                        // The whole tree is written back together with the two positions, so the
                        // screen opened next reads both from the same stored object.
                        PrefUtils.setcategory_Data(categoryData, ViewAllByCategoryActivity.this);
                        startActivity(new Intent(ViewAllByCategoryActivity.this, ChildOfSubCategoryActivity.class));
                    }
                });
            }
        }
        // Products load whether or not a matching category was found; the second filter is left
        // empty.
        loadProducts(category, "");
    }

    /**
     * The category grid finished the start, so back opens it again.
     */
    @Override
    public void onBackPressed() {
        // Starts the start screen explicitly and finishes this one.
        startActivity(new Intent(this, NavigationActivity.class));
        finish();
    }
}
