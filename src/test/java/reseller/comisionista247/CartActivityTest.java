package reseller.comisionista247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class CartActivityTest extends ShopTestBase {

    @Test
    public void showsStoredCartAndTotal() {
        storeCart(null, new String[]{"Shirt", "150", "0.5", "40"}, new String[]{"Jeans", "200.0", "1", "0"});
        CartActivity cart = open(CartActivity.class);
        ListView list = cart.findViewById(R.id.listCart);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list).toString(), texts(list).contains("Shirt") && texts(list).contains("Jeans"));
        assertEquals("Total :   L. 350.0", text(cart, R.id.totalprice));
    }
}
