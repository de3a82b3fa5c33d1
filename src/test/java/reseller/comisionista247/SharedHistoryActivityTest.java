/*
 * Checks the history of shared products for a user who shared one, for a user who shared none, and
 * with no user stored at all.
 */
package reseller.comisionista247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.ViewSwitcher;

import org.junit.Test;

public class SharedHistoryActivityTest extends ShopTestBase {

    @Test
    public void listsTheProductsTheUserShared() throws Exception {
        storeUser("7");
        ViewAllProdActivity products = open(ViewAllProdActivity.class);
        // Product rows arrive from the server, so the looper is pumped until the first one is
        // there.
        await(() -> products.productList.getChildCount() > 0);
        products.productList.getChildAt(0).findViewById(R.id.whatsapp).performClick();
        // Waiting for the started activity gives the share time to finish before the history is
        // opened.
        await(() -> shadowOf(products).getNextStartedActivity() != null);

        SharedHistoryActivity shared = open(SharedHistoryActivity.class);
        ListView list = shared.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null);
        // Only the one shared product is listed.
        assertEquals(1, list.getAdapter().getCount());
        // Idling lets the list lay out its rows, so its first row exists before its texts are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[Blue shirt, Rs 150]", texts(list.getChildAt(0)).toString());
    }

    @Test
    public void noSharedProductsShowsTheEmptyView() throws Exception {
        // User 8 has shared nothing, so the history answer holds no rows.
        storeUser("8");
        SharedHistoryActivity shared = open(SharedHistoryActivity.class);
        ViewSwitcher switcher = shared.findViewById(R.id.viewSwitcherCart);
        await(() -> switcher.getCurrentView().getId() == R.id.linearLayoutEmpty);
    }

    @Test
    public void withoutAStoredUserTheScreenIsNotLeftBlocked() {
        SharedHistoryActivity shared = open(SharedHistoryActivity.class);
        // With no user stored, the loading dialog must not stay up.
        assertFalse(shared.loading.isShowing());
    }
}
