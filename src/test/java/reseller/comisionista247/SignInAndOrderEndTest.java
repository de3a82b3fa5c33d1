/*
 * Follows a shopper from the start screen through a product's detail into the cart and back, signs
 * in a guest whose cart is waiting, and ends on the thank-you and status screens. Each screen is
 * opened with the very intent the previous one started, as next returns it, so each hand-off and
 * its extras are checked.
 */
package reseller.comisionista247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.ccavenuenonseamless.StatusActivity;
import reseller.comisionista247.models.Category_DataArray;
import reseller.comisionista247.models.PrefUtils;

public class SignInAndOrderEndTest extends ShopTestBase {

    @Test
    public void productAddedFromItsDetailShowsInCartAndRaisesTheCount() throws Exception {
        NavigationActivity start = open(NavigationActivity.class);
        // The start screen saves the categories it fetches in preferences, so waiting on them
        // means its answer has been handled.
        await(() -> PrefUtils.getcategory_DataArray(context) != null);
        // The cart count starts at 0 because no cart is stored.
        assertEquals("0", text(start, R.id.count));
        Category_DataArray categories = PrefUtils.getcategory_DataArray(context);
        // Positions 0, 0 and 0 pick the first branch at each category level for the product screen
        // to list.
        categories.setCategoryPosition("0");
        categories.setSubCategoryPosition("0");
        categories.setCat3Pos(0);
        PrefUtils.setcategory_Data(categories, context);

        CategoryWiseProductActivity shirts = open(CategoryWiseProductActivity.class);
        ListView list = shirts.findViewById(R.id.subCategryList);
        await(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(0);
        // The detail screen is opened with the intent the list click started, so that intent's
        // extras pick the product.
        ProductDetailActivity detail = open(ProductDetailActivity.class, next(shirts, ProductDetailActivity.class));
        assertEquals("Blue shirt", text(detail, R.id.product_title));
        detail.findViewById(R.id.order).performClick();
        Intent toCart = next(detail, CartActivity.class);
        // The cart is told it was reached from the product detail, and the back press below
        // returns there.
        assertEquals(Constants.ACTIVITY_PRODUCT_DETAIL, toCart.getIntExtra("from", 0));

        CartActivity cart = open(CartActivity.class, toCart);
        ListView rows = cart.findViewById(R.id.listCart);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The row texts hold the name and the price with one decimal.
        assertTrue(texts(rows).containsAll(java.util.Arrays.asList("Blue shirt", "L. 150.0")));
        cart.onBackPressed();
        assertEquals("Blue shirt", text(open(ProductDetailActivity.class, next(cart, ProductDetailActivity.class)), R.id.product_title));
        // A fresh start screen counts the one added item.
        assertEquals("1", text(open(NavigationActivity.class), R.id.count));
    }

    @Test
    public void orderWithoutUserSignsInKeepsTheCartAndOpensSenderDetails() throws Exception {
        // A null user id stores the cart of a shopper who has not signed in.
        storeCart(null, new String[]{"Shirt", "150", "0.5", "40"});
        CartActivity cart = open(CartActivity.class);
        cart.findViewById(R.id.order).performClick();
        Intent toSignIn = next(cart, OTPActivity.class);
        // The sign-in screen is told it came from the cart.
        assertEquals("cart", toSignIn.getStringExtra("from"));

        OTPActivity signIn = open(OTPActivity.class, toSignIn);
        signIn.findViewById(R.id.order).performClick();
        // With the phone field empty, sign-in is refused with a toast.
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) signIn.findViewById(R.id.phoneno2)).setText("5550001");
        signIn.findViewById(R.id.order).performClick();
        // Signing in leads on to checkout.
        next(signIn, CheckoutActivity.class);
        // The user id is the one the login answer gave, so the cart is looked up under it.
        String userId = PrefUtils.getUser(context).getUser().get(0).getUser_id();
        // The login answer's wallet amount is kept in preferences, and it is 50 for this number.
        assertEquals(50f, PreferenceManager.getDefaultSharedPreferences(context).getFloat(Constants.PREF_WALLET_AMT, 0), 0);
        // The guest's cart has been carried over to the signed-in user.
        assertEquals("Shirt", PrefUtils.getCartList(context, userId).getCartListArrayList().get(0).getProductName());
    }

    @Test
    public void thankYouLeadsBackToTheStartAndStatusShowsItsText() throws Exception {
        ThankYouActivity thanks = open(ThankYouActivity.class);
        thanks.findViewById(R.id.order).performClick();
        next(thanks, NavigationActivity.class);
        // The thank-you screen closes itself as it goes back to the start.
        assertTrue(thanks.isFinishing());
        StatusActivity status = open(StatusActivity.class, new Intent(context, StatusActivity.class).putExtra("transStatus", "Transaction Successful!"));
        // The status screen shows the transStatus extra as its only visible text.
        assertEquals("[Transaction Successful!]", texts(status.findViewById(android.R.id.content)).toString());
    }
}
