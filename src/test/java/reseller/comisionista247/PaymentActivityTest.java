/*
 * Drives the payment screen against the local server that ShopTestBase starts, over a two-item
 * cart stored for user 7 before each test. Each test opens the screen through openAndFetchPromo
 * and then either reads the totals it shows or clicks through to ThankYouActivity, which next
 * waits for. Cart rows and the wallet amount are written to preferences before the screen is
 * opened.
 */
package reseller.comisionista247;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.models.PrefUtils;

public class PaymentActivityTest extends ShopTestBase {

    @Before
    public void storeCartOfUser() {
        // The cart is stored under the same id as the user, since PrefUtils keys carts by user id.
        storeUser("7");
        // 350 of items weighing 1.5: shipping 2 × 60
        storeCart("7", new String[]{"Shirt", "150", "0.5", "40"}, new String[]{"Jeans", "200", "1", "0"});
    }

    /**
     * The promo code text stays empty until the server's answer is handled. await pumps the main
     * looper until that text is filled, so later asserts see the screen after that answer rather
     * than racing it.
     */
    private static PaymentActivity openAndFetchPromo() throws Exception {
        PaymentActivity payment = open(PaymentActivity.class);
        await(() -> text(payment, R.id.textViewCode).length() > 0);
        return payment;
    }

    @Test
    public void showsTotalsOfTheStoredCart() throws Exception {
        // a 10% margin on the jeans, as the cart's margin dialog stores it
        CartListArray cart = PrefUtils.getCartList(context, "7");
        // Row 1 is the jeans, the second array passed to storeCart.
        CartListArray.CartItem jeans = cart.getCartListArrayList().get(1);
        // 10% of the 200 price is 20, so the row's final total becomes 200 + 20 = 220.
        jeans.setMargin(10);
        jeans.setMarginVal(20);
        jeans.setFinalTotal(220);
        PrefUtils.setCartList(cart, context, "7");

        PaymentActivity payment = openAndFetchPromo();
        // The items' 350 plus 120 shipping gives 470, and the margin is left out of it.
        assertEquals("L. 470", text(payment, R.id.total2));
        assertEquals("L. 120", text(payment, R.id.shipping));
        assertEquals("L. 20.0", text(payment, R.id.margin));
        // The bill adds the jeans margin: 470 + 20 = 490.
        assertEquals("L. 490", text(payment, R.id.billAmt));
        // No wallet amount is stored in this test and the switch stays hidden;
        // walletSwitchTakesTheWalletAmountOff stores 50 and sees it shown.
        assertEquals(View.GONE, payment.findViewById(R.id.switchWallet).getVisibility());
    }

    @Test
    public void payNeedsAModeThenPlacesTheOrder() throws Exception {
        PaymentActivity payment = openAndFetchPromo();
        // With no mode checked, pay only shows a toast. The toast's message sits in the R.id.text
        // view of its custom layout, so it is read from there.
        payment.findViewById(R.id.pay).performClick();
        assertEquals("Choose the payment mode", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText());

        ListView modes = payment.findViewById(R.id.list);
        // Position 0 of the mode list is the cash mode, as the next assert checks.
        shadowOf(modes).performItemClick(0);
        assertEquals("Compre en efectivo", modes.getItemAtPosition(modes.getCheckedItemPosition()));
        payment.findViewById(R.id.pay).performClick();
        // next polls until ThankYouActivity is started, so whatever pay sets off has time to
        // finish.
        next(payment, ThankYouActivity.class);
    }

    @Test
    public void cartWhoseRowsHaveNoFinalTotalStillPlacesTheOrder() throws Exception {
        CartListArray cart = PrefUtils.getCartList(context, "7");
        for (CartListArray.CartItem item : cart.getCartListArrayList()) {
            // A final total of 0 is what rows hold before the cart screen has set them; the order
            // must still go through.
            item.setFinalTotal(0);
        }
        PrefUtils.setCartList(cart, context, "7");
        PaymentActivity payment = openAndFetchPromo();
        shadowOf((ListView) payment.findViewById(R.id.list)).performItemClick(0);
        payment.findViewById(R.id.pay).performClick();
        next(payment, ThankYouActivity.class);
    }

    @Test
    public void promoCodeTakesItsPercentOffAndRemovingRestoresTheTotal() throws Exception {
        // A wallet amount is stored, but the switch is never checked here, so the totals show only
        // the promo.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(Constants.PREF_WALLET_AMT, 50f).apply();
        PaymentActivity payment = openAndFetchPromo();
        // The code shown comes from the server's promo answer.
        assertEquals("WELCOME10", text(payment, R.id.textViewCode));
        payment.findViewById(R.id.editTextPromocode).performClick();
        assertEquals(View.VISIBLE, payment.findViewById(R.id.linearLayoutPromocode).getVisibility());
        payment.findViewById(R.id.buttonApply).performClick();
        // 10% of 470 is 47, and 470 − 47 = 423.
        assertEquals("L. 47.0", text(payment, R.id.totalDisc));
        assertEquals("L. 423.0", text(payment, R.id.totalFinal));
        payment.findViewById(R.id.removePromo).performClick();
        assertEquals(View.GONE, payment.findViewById(R.id.layoutPromo).getVisibility());
        // Removing the promo brings the final total back to the untouched 470.
        assertEquals("L. 470.0", text(payment, R.id.totalFinal));
    }

    @Test
    public void walletSwitchTakesTheWalletAmountOff() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(Constants.PREF_WALLET_AMT, 50f).apply();
        PaymentActivity payment = openAndFetchPromo();
        Switch wallet = payment.findViewById(R.id.switchWallet);
        assertEquals(View.VISIBLE, wallet.getVisibility());
        wallet.setChecked(true);
        // Checking the switch with no promo takes the whole 50 off: 470 − 50 = 420.
        assertEquals("L. 50.0", text(payment, R.id.totalWallet));
        assertEquals("L. 420.0", text(payment, R.id.totalFinal));
    }
}
