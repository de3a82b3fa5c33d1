/*
 * Drives CartActivity under Robolectric with carts stored in preferences, for no user or for user
 * "7". The tests check listing, totals, changes to quantity, deletion, margins, back navigation
 * and moving on to checkout. Each interaction runs the main looper so that list rows are laid out
 * before they are read.
 */
package reseller.comisionista247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.models.PrefUtils;

/**
 * Preferences, open(), text() and texts() come from ShopTestBase.
 */
public class CartActivityTest extends ShopTestBase {

    /**
     * Cart rows for storeCart; the second entry is the unit price, so one of each totals 150 +
     * 200.0 = 350.0.
     */
    private static final String[] SHIRT = {"Shirt", "150", "0.5", "40"};
    private static final String[] JEANS = {"Jeans", "200.0", "1", "0"};

    /**
     * The looper runs before getChildAt, because the list lays out its children only after queued
     * work has run; position counts visible rows.
     */
    private static View row(CartActivity cart, int position) {
        ListView list = cart.findViewById(R.id.listCart);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    /**
     * Idling after the click lets the adapter's refresh and the new total appear before
     * assertions.
     */
    private static void click(CartActivity cart, int position, int id) {
        row(cart, position).findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void showsStoredCartAndTotal() {
        // A null user stores the cart under "cart_null", the key CartActivity reads when no one is
        // signed in.
        storeCart(null, SHIRT, JEANS);
        CartActivity cart = open(CartActivity.class);
        ListView list = cart.findViewById(R.id.listCart);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list).toString(), texts(list).contains("Shirt") && texts(list).contains("Jeans"));
        assertEquals("Total :   L. 350.0", text(cart, R.id.totalprice));
    }

    @Test
    public void signedInUserSeesOwnCartWithSizeAndColour() {
        // With user "7" stored, the cart read is "cart_7"; the Cap entry has no size or colour
        // fields.
        storeUser("7");
        PrefUtils.setCartList(new Gson().fromJson("{\"cartListArrayList\":[{\"productName\":\"Dress\",\"productPrice\":\"450\","
                + "\"totaproductPrice\":\"450\",\"quantity\":\"1\",\"weight\":\"0.7\",\"shipCharge\":\"40\",\"productImage\":\"x\","
                + "\"productsize\":\"M\",\"prodColor\":\"Red\"},{\"productName\":\"Cap\",\"productPrice\":\"50\",\"totaproductPrice\":\"50\","
                + "\"quantity\":\"1\",\"weight\":\"0.1\",\"shipCharge\":\"0\",\"productImage\":\"x\"}]}", CartListArray.class), context, "7");
        CartActivity cart = open(CartActivity.class);
        assertTrue(texts(row(cart, 0)).containsAll(java.util.Arrays.asList("Dress", "Size: M", "Color: Red")));
        // 450 + 50 = 500.0.
        assertEquals("Total :   L. 500.0", text(cart, R.id.totalprice));
        // a scrolled list hands the dress's row to the cap, which has no size or colour
        ListView list = cart.findViewById(R.id.listCart);
        // The view for position 1 is requested with row 0 as convertView, the way a list recycles
        // a row.
        java.util.List<String> reused = texts(list.getAdapter().getView(1, row(cart, 0), list));
        assertTrue(reused.toString(), reused.contains("Cap") && !reused.contains("Size: M") && !reused.contains("Color: Red"));
    }

    @Test
    public void addAndRemoveChangeQuantityPriceAndTotalWithinOneToNine() {
        storeCart(null, SHIRT, JEANS);
        CartActivity cart = open(CartActivity.class);
        // One add: quantity 2, row price 2 × 150 = 300.0, total 300 + 200 = 500.0.
        click(cart, 0, R.id.add);
        assertEquals("2", text(row(cart, 0), R.id.quantity));
        assertEquals("L. 300.0", text(row(cart, 0), R.id.productPrice));
        assertEquals("Total :   L. 500.0", text(cart, R.id.totalprice));
        // Nine more adds would reach 11, but quantity stops at 9: 9 × 150 + 200 = 1550.0.
        for (int i = 0; i < 9; i++) {
            click(cart, 0, R.id.add);
        }
        assertEquals("9", text(row(cart, 0), R.id.quantity));
        assertEquals("Total :   L. 1550.0", text(cart, R.id.totalprice));
        // Nine removes stop at 1, not 0, and the total is back to 350.0.
        for (int i = 0; i < 9; i++) {
            click(cart, 0, R.id.remove);
        }
        assertEquals("1", text(row(cart, 0), R.id.quantity));
        assertEquals("Total :   L. 350.0", text(cart, R.id.totalprice));
        // The quantity change is saved to the stored cart, not only shown.
        assertEquals("1", PrefUtils.getCartList(context, null).getCartListArrayList().get(0).getQuantity());
        EditText typed = row(cart, 0).findViewById(R.id.quantity);
        // Appending "2" to "1" would give "12", past the maximum, so the input filter keeps "1".
        typed.getText().append("2");
        assertEquals("typing past 9 is refused", "1", typed.getText().toString());
    }

    @Test
    public void deleteRemovesRowsThenShowsEmptyView() {
        storeCart(null, SHIRT, JEANS);
        CartActivity cart = open(CartActivity.class);
        // Deleting Shirt leaves Jeans alone, so the total is 200.0.
        click(cart, 0, R.id.delete);
        ListView list = cart.findViewById(R.id.listCart);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Total :   L. 200.0", text(cart, R.id.totalprice));
        click(cart, 0, R.id.delete);
        android.widget.ViewSwitcher switcher = cart.findViewById(R.id.viewSwitcherCart);
        // Once the last row goes, the switcher shows the empty-cart layout and the bottom bar is
        // hidden.
        assertEquals(R.id.linearLayoutEmptyCart, switcher.getCurrentView().getId());
        assertEquals(View.GONE, cart.findViewById(R.id.butooml).getVisibility());
    }

    /**
     * Opens the margin dialog from a row; radio1 switches to a percentage, and the share button
     * confirms.
     */
    private static void applyMargin(CartActivity cart, int position, String margin, boolean percent) {
        click(cart, position, R.id.addMargin);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (percent) {
            dialog.findViewById(R.id.radio1).performClick();
        }
        ((EditText) dialog.findViewById(R.id.editTextMargin)).setText(margin);
        dialog.findViewById(R.id.share).performClick();
    }

    @Test
    public void marginDialogAppliesFixedAndPercentMarginsToBill() {
        storeCart(null, SHIRT, JEANS);
        CartActivity cart = open(CartActivity.class);
        // Fixed margin on Shirt: 150 + 15 = 165.
        applyMargin(cart, 0, "15", false);
        // 10% on Jeans: 200 + 20 = 220.
        applyMargin(cart, 1, "10", true);
        // A fresh screen proves the margins were saved with the cart.
        CartActivity again = open(CartActivity.class);
        assertTrue(texts(row(again, 0)).containsAll(java.util.Arrays.asList("Margin: L. 15.0", "Bill to Customer: L. 165")));
        assertTrue(texts(row(again, 1)).containsAll(java.util.Arrays.asList("Margin: 10.0%", "Bill to Customer: L. 220")));
        // the percent margin follows a change of quantity into what is saved for payment
        click(again, 1, R.id.add);
        assertTrue(texts(row(again, 1)).contains("Bill to Customer: L. 440"));
        CartListArray.CartItem jeans = PrefUtils.getCartList(context, null).getCartListArrayList().get(1);
        assertEquals(440, jeans.getFinalTotal(), 0.001);
        assertEquals(40, jeans.getMarginVal(), 0.001);
    }

    @Test
    public void marginDialogShowsPriceAndFinalPriceAsMarginIsTyped() {
        storeCart(null, JEANS);
        CartActivity cart = open(CartActivity.class);
        click(cart, 0, R.id.addMargin);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextMargin)).setText("15");
        // Fixed: 200 + 15 = 215.0.
        assertEquals("215.0", text(dialog.findViewById(R.id.editTextfinalPrice)));
        dialog.findViewById(R.id.radio1).performClick();
        // As a percentage, 15% of 200 is 30, so 230.0.
        assertEquals("230.0", text(dialog.findViewById(R.id.editTextfinalPrice)));
    }

    @Test
    public void backReturnsToTheScreenNamedByFrom() {
        storeCart(null, SHIRT);
        // 0 stands for no known source and falls back to the start screen.
        int[] from = {Constants.ACTIVITY_NAVIGATION, Constants.ACTIVITY_VIEW_BY_CAT, Constants.ACTIVITY_VIEW_ALL_PROD, 0};
        Class<?>[] screens = {NavigationActivity.class, ViewAllByCategoryActivity.class, ViewAllProdActivity.class, NavigationActivity.class};
        for (int i = 0; i < from.length; i++) {
            // Each case opens a new cart with its own "from" extra.
            CartActivity cart = open(CartActivity.class, new Intent(context, CartActivity.class).putExtra("from", from[i]));
            cart.findViewById(R.id.back).performClick();
            assertEquals(screens[i].getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void orderWithStoredUserOpensSenderDetails() {
        storeUser("7");
        storeCart("7", SHIRT);
        CartActivity cart = open(CartActivity.class);
        // With a user and that user's cart stored, ordering goes to sender details.
        cart.findViewById(R.id.order).performClick();
        assertEquals(CheckoutActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }
}
