/*
 * Lists the whole catalogue: the shared product layout is titled "All products", and products load
 * with both filters empty.
 */
package reseller.comisionista247;

import android.os.Bundle;

import reseller.comisionista247.Singleton.Constants;

/**
 * All the products.
 */
public class ViewAllProdActivity extends ProductListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_products, "All products", Constants.ACTIVITY_VIEW_ALL_PROD);
        loadProducts("", "");
    }
}
