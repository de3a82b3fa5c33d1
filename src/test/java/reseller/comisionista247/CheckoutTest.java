/*
 * Walks the checkout forms under Robolectric. The sender form checks fields one at a time; the
 * customer form checks them in a fixed order; both save valid entries for the stored user.
 * Reopening either form and choosing existing entries lists what was saved, and tapping an entry
 * copies it into preferences and moves on.
 */
package reseller.comisionista247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import reseller.comisionista247.models.PrefUtils;

public class CheckoutTest extends ShopTestBase {

    /**
     * The app's toast uses a custom view, so its text is read from R.id.text inside it.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Shows the existing entries and waits for them. */
    private static ListView existing(Activity screen) throws Exception {
        ((RadioButton) screen.findViewById(R.id.radio2)).setChecked(true);
        // Checking radio2 starts loading saved entries; the wait ends when an adapter arrives or
        // when a toast reports that none exist.
        ListView list = screen.findViewById(R.id.listview);
        // If neither happens, await presumably fails the test rather than hanging.
        await(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return list;
    }

    @Test
    public void senderIsCheckedSavedAndListed() throws Exception {
        // User "7" is the one whose entries are saved and listed.
        storeUser("7");
        CheckoutActivity sender = open(CheckoutActivity.class);
        // An empty form stops at the first check, the name.
        sender.findViewById(R.id.order).performClick();
        assertEquals("Please enter Sender Name", toast());
        type(sender, R.id.name2, "Ana");
        sender.findViewById(R.id.order).performClick();
        assertEquals("Please enter your 8 Digit Phone number", toast());
        // Exactly 8 digits passes the phone check.
        type(sender, R.id.phoneno2, "55512345");
        sender.findViewById(R.id.order).performClick();
        // A valid sender moves on to the customer form.
        next(sender, ShippingActivity.class);

        CheckoutActivity again = open(CheckoutActivity.class);
        ListView list = existing(again);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RadioButton entry = (RadioButton) list.getChildAt(0);
        // Listed senders read as name, a newline, then phone.
        assertEquals("Ana\n55512345", entry.getText().toString());
        // Tapping an entry copies it into the plain-named sender preferences and continues.
        entry.performClick();
        next(again, ShippingActivity.class);
        assertEquals("Ana", PrefUtils.getfname(context));
        assertEquals("55512345", PrefUtils.getmnumber(context));
    }

    @Test
    public void noExistingSenderIsSaid() throws Exception {
        // User "8" has nothing saved, so no adapter is set and the toast explains why.
        storeUser("8");
        CheckoutActivity sender = open(CheckoutActivity.class);
        assertNull(existing(sender).getAdapter());
        assertEquals("No existing sender found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerChecksRunInOrderThenCustomerIsSavedAndListed() throws Exception {
        storeUser("7");
        ShippingActivity customer = open(ShippingActivity.class);
        // Each step is field, valid value, message. Every click reports the first field still
        // empty, so filling them one by one proves the order of the checks.
        Object[][] steps = {
                {R.id.idnum, "X-1", "Please enter ID"},
                {R.id.name2, "Bea", "Please enter Customer's Name"},
                {R.id.email, "bea@example.com", "Please Enter Valid Email Address"},
                {R.id.phoneno2, "55598765", "Please enter your 8 Digit Phone number"},
                {R.id.address2, "1 Main St", "Please enter your Address"},
                {R.id.city, "Lima", "Please enter your City"},
                {R.id.zip2, "15001", "Please enter your 8 Digit Pin Code"},
        };
        for (Object[] step : steps) {
            customer.findViewById(R.id.order).performClick();
            assertEquals(step[2], toast());
            type(customer, (Integer) step[0], (String) step[1]);
        }
        // With everything else filled, a malformed email is still refused.
        type(customer, R.id.email, "not-an-email");
        customer.findViewById(R.id.order).performClick();
        assertEquals("Please Enter Valid Email Address", toast());
        type(customer, R.id.email, "bea@example.com");
        customer.findViewById(R.id.order).performClick();
        next(customer, PaymentActivity.class);

        ShippingActivity again = open(ShippingActivity.class);
        ListView list = existing(again);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RadioButton entry = (RadioButton) list.getChildAt(0);
        // Customer entries list name, phone, address, zip, email, city, state (blank here, hence
        // the empty line) and ID.
        assertEquals("Bea\n55598765\n1 Main St\n15001\nbea@example.com\nLima\n\nX-1", entry.getText().toString());
        entry.performClick();
        next(again, PaymentActivity.class);
        // A chosen customer fills the "sh" preferences.
        assertEquals("Bea", PrefUtils.getshfname(context));
    }
}
