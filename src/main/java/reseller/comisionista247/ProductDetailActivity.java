/*
 * Shows the product last stored in preferences, with its first image, its name and its price, and
 * adds it to the cart. The tap reads the stored cart for the current user key, appends a new row
 * and saves the cart back. It then opens CartActivity, telling it the request came from this
 * screen.
 */
package reseller.comisionista247;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.models.PrefUtils;
import reseller.comisionista247.models.Product_detail;

/**
 * The product chosen last (kept in preferences) and Add to cart.
 */
public class ProductDetailActivity extends ProductListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list screens store the product before starting this one, and onCreate depends on it
        // being there.
        final Product_detail product = PrefUtils.getProduct(this);
        setUp(R.layout.activity_product_detail, product.getProduct_name(), Constants.ACTIVITY_PRODUCT_DETAIL);
        // Set to "" when there are no images, which skips the Picasso load; the same value goes
        // into the cart row.
        final String image = product.getImagearray().isEmpty() ? "" : product.getImagearray().get(0).getImage();
        if (!image.isEmpty()) {
            Picasso.with(this).load(image).placeholder(R.mipmap.ic_launcher).into((ImageView) findViewById(R.id.grid_image));
        }
        ((TextView) findViewById(R.id.product_title)).setText(product.getProduct_name());
        ((TextView) findViewById(R.id.price)).setText("Rs " + product.getPrice());
        findViewById(R.id.order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartListArray cart = PrefUtils.getCartList(ProductDetailActivity.this, user_ID);
                // No cart is stored yet for this key, so a new empty one is used.
                if (cart == null) {
                    cart = new CartListArray();
                }
                // Always appends a new row with quantity "1", so tapping twice for the same
                // product gives two rows.
                cart.getCartListArrayList().add(new CartListArray.CartItem(product.getProductUCode(), product.getProduct_name(),
                        product.getPrice(), product.getWeight(), product.getShipCharge(), image));
                PrefUtils.setCartList(cart, ProductDetailActivity.this, user_ID);
                Intent intent = new Intent(ProductDetailActivity.this, CartActivity.class);
                intent.putExtra("from", Constants.ACTIVITY_PRODUCT_DETAIL);
                startActivity(intent);
            }
        });
    }
}
