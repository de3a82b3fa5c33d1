/*
 * Lists the third-level categories under the category and subcategory positions saved in
 * preferences, and opens the product listing for the chosen one. onCreate reads the stored
 * Category_DataArray and uses its two positions to index into the nested category lists for the
 * adapter. A click writes the chosen position back into that same object and saves it before
 * starting CategoryWiseProductActivity. The toolbar cart count is refreshed at creation and on
 * every resume.
 */
package reseller.comisionista247;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import reseller.comisionista247.adapter.ChildOfSubCategoryAdapter;
import reseller.comisionista247.models.Category_DataArray;
import reseller.comisionista247.models.PrefUtils;
import reseller.comisionista247.models.User;

public class ChildOfSubCategoryActivity extends AppCompatActivity {
    private ListView subCategryList;
    private String user_ID;
    private Category_DataArray category_dataArray;
    private int positionOfCategory, positionOfSubCategory;
    private ChildOfSubCategoryAdapter childOfSubCategoryAdapter;
    TextView count;
    private Toolbar toolbar;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        // showCartCount() needs toolbar and user_ID, so it must run after UIReferences.
        UIReferences();
        UIEventListeners();
        showCartCount();
        category_dataArray = PrefUtils.getcategory_DataArray(this);
        Log.e("pos", category_dataArray.getCategoryPosition());
        // The positions are stored as strings, so each must parse as an int (otherwise a
        // NumberFormatException is thrown) and fall within its list. For example, "2" and "0"
        // select the third category and its first subcategory.
        positionOfCategory = Integer.parseInt(category_dataArray.getCategoryPosition());
        positionOfSubCategory = Integer.parseInt(category_dataArray.getSubCategoryPosition());

        childOfSubCategoryAdapter = new ChildOfSubCategoryAdapter(this, category_dataArray.getCategoryArrayList().get(positionOfCategory).getSubCategoryArrayList().get(positionOfSubCategory).getChildSubCategoryArrayList());
        subCategryList.setAdapter(childOfSubCategoryAdapter);
    }

    private void UIReferences() {
        User user = PrefUtils.getUser(this);
        // user_ID stays null when no user is stored, and showCartCount then looks up the cart with
        // a null id.
        if (PrefUtils.getUser(this) != null) {
            user_ID = user.getUser().get(0).getUser_id();
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textViewTitle)).setText(R.string.sub);
        back = toolbar.findViewById(R.id.back);
        subCategryList = findViewById(R.id.subCategryList);
    }

    private void UIEventListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        subCategryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored both as an int and as a string, and the object is
                // persisted before the next activity starts.
                category_dataArray.setCat3Pos(position);
                category_dataArray.setChildSubCategory(position + "");
                PrefUtils.setcategory_Data(category_dataArray, ChildOfSubCategoryActivity.this);
                Intent intent = new Intent(ChildOfSubCategoryActivity.this, CategoryWiseProductActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume lets the badge reflect cart changes made in later screens.
        showCartCount();
    }

    /**
     * The badge shows the size of the stored cart list, for example "3" for three entries, and "0"
     * when no list is stored.
     */
    void showCartCount() {
        CartListArray cl = PrefUtils.getCartList(ChildOfSubCategoryActivity.this, user_ID);
        if (PrefUtils.getCartList(ChildOfSubCategoryActivity.this, user_ID) != null) {
            count = toolbar.findViewById(R.id.count);
            count.setText("" + cl.getCartListArrayList().size());
        } else {
            count = toolbar.findViewById(R.id.count);
            count.setText("0");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
