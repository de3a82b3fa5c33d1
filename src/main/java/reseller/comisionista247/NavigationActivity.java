/*
 * Opens the app on the category strip and the full product list, and its menu leads to the shared
 * products, search and all-products screens. onCreate sets up the shared toolbar, makes sure a
 * cart exists for the current user key, then fetches the categories and, without waiting, all
 * products. The fetched categories are saved to preferences so that the category screens further
 * on can read them back from there.
 */
package reseller.comisionista247;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;

import org.json.JSONObject;

import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.adapter.CategoryGridAdapter;
import reseller.comisionista247.models.Category_DataArray;
import reseller.comisionista247.models.PrefUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The start: the categories and the products, and a toolbar leading to the cart, the shared
 * products, search and all products.
 */
public class NavigationActivity extends ProductListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_products, getString(R.string.app_name), Constants.ACTIVITY_NAVIGATION);
        // This is the first screen, so the back button is hidden.
        toolbar.findViewById(R.id.back).setVisibility(View.GONE);
        // CartActivity expects a stored cart for the current user key.
        if (PrefUtils.getCartList(this, user_ID) == null) {
            PrefUtils.setCartList(new CartListArray(), this, user_ID);
        }
        final RecyclerView categoryList = findViewById(R.id.categoryList);
        // Lays the categories out in a horizontal strip above the products.
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryList.setVisibility(View.VISIBLE);
        service().fetchCategories("go", new Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response response, Response response2) {
                JSONObject jObj = answer(response);
                // jObj is null when the status is not "1" or the body is not JSON, and then the
                // strip stays empty.
                if (jObj != null) {
                    Category_DataArray categories = new Gson().fromJson(jObj.toString(), Category_DataArray.class);
                    // Stored for the later category screens; CategoryWiseProductActivity reads the
                    // tree and its positions from here.
                    PrefUtils.setcategory_Data(categories, NavigationActivity.this);
                    categoryList.setAdapter(new CategoryGridAdapter(NavigationActivity.this, categories.getCategoryArrayList(), categories));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());
            }
        });
        // Passing "" and "" requests every product, and this runs alongside the category request.
        loadProducts("", "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cart is reached from the toolbar button wired in setUp, not from this menu.
        if (item.getItemId() == R.id.shared) {
            startActivity(new Intent(this, SharedHistoryActivity.class));
        } else if (item.getItemId() == R.id.search) {
            startActivity(new Intent(this, SearchProdActivity.class));
        } else if (item.getItemId() == R.id.all) {
            startActivity(new Intent(this, ViewAllProdActivity.class));
        }
        // Returns the superclass result in every case, including items handled above.
        return super.onOptionsItemSelected(item);
    }
}
