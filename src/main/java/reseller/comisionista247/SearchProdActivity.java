/*
 * Searches all products by name. The search field on the shared products layout sends its text to
 * loadProducts with an empty category, and the answer fills the product list.
 */
package reseller.comisionista247;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import reseller.comisionista247.Singleton.Constants;

/**
 * The products whose names hold the text searched for.
 */
public class SearchProdActivity extends ProductListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_products, "Search", Constants.ACTIVITY_NAVIGATION);
        EditText search = findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on any editor action, including Enter, and each one starts a new request;
                // empty text asks for every product.
                loadProducts("", v.getText().toString());
                // Returning true consumes the action.
                return true;
            }
        });
    }
}
