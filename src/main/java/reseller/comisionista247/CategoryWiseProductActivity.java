/*
 * Lists the products of the category picked three levels down the stored category tree and opens
 * the detail screen for a tapped one. onCreate reads the stored category data and its saved
 * positions, then uses that category's pcat both as the title and as the filter for the shared
 * product loader. When the products arrive, showProducts fills a plain text list. A tap stores the
 * chosen product in preferences, where ProductDetailActivity reads it.
 */
package reseller.comisionista247;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.models.Category;
import reseller.comisionista247.models.Category_DataArray;
import reseller.comisionista247.models.PrefUtils;
import reseller.comisionista247.models.Product_detail;

/**
 * The products of the third-level category chosen in ChildOfSubCategoryActivity; a tapped
 * product opens ProductDetailActivity.
 */
public class CategoryWiseProductActivity extends ProductListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Category_DataArray data = PrefUtils.getcategory_DataArray(this);
        // Walks category, sub-category and child by saved zero-based positions: the first two are
        // kept as text and parsed, the third is an int. With "2", "0" and 1 it takes the third
        // category's first sub-category's second child.
        Category category = data.getCategoryArrayList().get(Integer.parseInt(data.getCategoryPosition()))
                .getSubCategoryArrayList().get(Integer.parseInt(data.getSubCategoryPosition()))
                .getChildSubCategoryArrayList().get(data.getCat3Pos());
        setUp(R.layout.activity_products, category.getPcat(), Constants.ACTIVITY_SUB_CAT);
        // The search text is empty, so every product in this category is requested.
        loadProducts(category.getPcat(), "");
    }

    @Override
    protected void showProducts(final ArrayList<Product_detail> products) {
        ArrayList<String> rows = new ArrayList<>();
        for (Product_detail product : products) {
            // Rows are built in the order of products, so a row's position is also the index of
            // its product in the click handler.
            rows.add(product.getProduct_name() + "   Rs " + product.getPrice());
        }
        ListView list = findViewById(R.id.subCategryList);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product goes through preferences rather than the intent. It must be saved
                // before the detail screen starts, because that screen reads it in onCreate.
                PrefUtils.setProduct(products.get(position), CategoryWiseProductActivity.this);
                startActivity(new Intent(CategoryWiseProductActivity.this, ProductDetailActivity.class));
            }
        });
    }
}
