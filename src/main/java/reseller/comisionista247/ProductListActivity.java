/*
 * Base screen for the product lists, holding what they share. A subclass calls setUp in onCreate
 * to set its layout and toolbar, and onResume then shows the stored cart's row count, so setUp
 * must run first. service() and answer() send a request and read its status, and loadProducts
 * fetches a list and hands it to showProducts, which subclasses may replace. getProductVarient
 * fetches a product's variant and passes it to share, which either downloads its images or sends
 * its name, price and image links to another app.
 */
package reseller.comisionista247;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import reseller.comisionista247.Interface.RetrofitInterface;
import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.adapter.AdapterRecyclerView;
import reseller.comisionista247.models.PrefUtils;
import reseller.comisionista247.models.Product_detail;
import reseller.comisionista247.models.Product_image_detail;
import reseller.comisionista247.models.Product_info_Data;
import reseller.comisionista247.models.User;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * What the product screens share: the toolbar with the cart and its count, the products fetched
 * from the server, and getProductVarient, which AdapterRecyclerView's share buttons call.
 */
public class ProductListActivity extends AppCompatActivity {
    /**
     * Stays null while nobody is signed in, and carts are then stored under a null key.
     */
    protected String user_ID;
    protected Toolbar toolbar;
    protected RecyclerView productList;
    /**
     * The screen constant passed to CartActivity as "from" when the toolbar cart is tapped.
     */
    private int fromScreen;

    /**
     * Shows the layout, titles the toolbar and makes its cart open CartActivity with "from".
     */
    protected void setUp(int layout, String title, final int from) {
        setContentView(layout);
        fromScreen = from;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textViewTitle)).setText(title);
        User user = PrefUtils.getUser(this);
        if (user != null) {
            // The user id is taken from the first entry in the stored user's list.
            user_ID = user.getUser().get(0).getUser_id();
        }
        toolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductListActivity.this, CartActivity.class);
                intent.putExtra("from", fromScreen);
                startActivity(intent);
            }
        });
        productList = findViewById(R.id.productList);
        // productList is null when the layout has no such list, so the default showProducts only
        // suits layouts that have one.
        if (productList != null) {
            productList.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time a screen comes back, so the count follows changes made on the cart and
        // detail screens; a missing cart shows 0.
        CartListArray cart = PrefUtils.getCartList(this, user_ID);
        ((TextView) toolbar.findViewById(R.id.count)).setText("" + (cart == null ? 0 : cart.getCartListArrayList().size()));
    }

    protected static RetrofitInterface service() {
        // Builds a new adapter on each call.
        return new RestAdapter.Builder().setEndpoint(Constants.BASE_URL).build().create(RetrofitInterface.class);
    }

    /**
     * Reads the body as JSON; null unless its status is "1".
     */
    protected static JSONObject answer(Response response) {
        // Reads the body bytes as a string in the platform's default charset.
        String body = new String(((TypedByteArray) response.getBody()).getBytes());
        try {
            JSONObject jObj = new JSONObject(body);
            // A missing "status" throws JSONException and also ends in null.
            return "1".equals(jObj.getString("status")) ? jObj : null;
        } catch (JSONException e) {
            Log.e("answer", body, e);
            return null;
        }
    }

    /**
     * Fetches the products of a category (any level, "" for all) whose names hold search.
     */
    protected void loadProducts(String category, String search) {
        // Results arrive asynchronously. A failed status or a missing "products" array shows
        // nothing and is only logged.
        service().fetchProducts("go", category, search, new Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response response, Response response2) {
                JSONObject jObj = answer(response);
                if (jObj != null) {
                    try {
                        ArrayList<Product_detail> products = new Gson().fromJson(jObj.getJSONArray("products").toString(),
                                new TypeToken<ArrayList<Product_detail>>() {}.getType());
                        showProducts(products);
                    } catch (JSONException e) {
                        Log.e("products", "no list", e);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());
            }
        });
    }

    protected void showProducts(ArrayList<Product_detail> products) {
        // This is the default display, and subclasses with another kind of list override it.
        productList.setAdapter(new AdapterRecyclerView(this, products, 0));
    }

    /**
     * Shares the product to WhatsApp.
     */
    public void getProductVarient(String code, int position) {
        // Calls the three-argument form with type 4.
        getProductVarient(code, 4, position);
    }

    /**
     * Fetches the product's variant (the server records it among the user's shared products),
     * then shares it: type 4 to WhatsApp, 2 to Facebook, 3 through the chooser, 1 downloads its
     * images.
     */
    public void getProductVarient(String code, final int type, int position) {
        // Before sign-in, "" + user_ID sends the text "null".
        service().fetchProductVariant("go", code, "" + user_ID, new Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response response, Response response2) {
                JSONObject jObj = answer(response);
                if (jObj != null) {
                    try {
                        share(type, new Gson().fromJson(jObj.getJSONObject("data").toString(), Product_info_Data.class));
                    } catch (JSONException e) {
                        Log.e("variant", "no data", e);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());
            }
        });
    }

    private void share(int type, Product_info_Data product) {
        // Type 1 needs storage permission, and without it nothing is downloaded or shared.
        if (type == 1) {
            if (Constants.verifyStoragePermissions(this)) {
                DownloadManager downloads = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                for (Product_image_detail image : product.getImagearray()) {
                    // Queues one download per image, each titled with the product name.
                    downloads.enqueue(new DownloadManager.Request(Uri.parse(image.getImage())).setTitle(product.getProduct_name()));
                }
                Toast.makeText(this, "Downloading images", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The shared text is the name, then a price line, then one image link per line.
        StringBuilder text = new StringBuilder(product.getProduct_name() + "\nRs " + product.getPrice());
        for (Product_image_detail image : product.getImagearray()) {
            text.append("\n").append(image.getImage());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (type == 3) {
            startActivity(Intent.createChooser(send, "Share"));
            return;
        }
        // Any type other than 1, 3 and 4 targets Facebook.
        send.setPackage(type == 4 ? "com.whatsapp" : "com.facebook.katana");
        try {
            startActivity(send);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "The app to share with is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
