/*
 * Covers the start screen and the screens reached from it, using the products and categories the
 * test server returns. The tests check product rows, including a reused row, the cart badge, menu
 * navigation, the three-level category path, share intents, image downloads behind the storage
 * permission, and search. Each test waits for the background loads before it reads rows.
 */
package reseller.comisionista247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

import reseller.comisionista247.adapter.AdapterRecyclerView;
import reseller.comisionista247.models.PrefUtils;
import reseller.comisionista247.models.Product_detail;

public class NavigationTest extends ShopTestBase {

    /**
     * Waits until exactly count products are bound, then idles so the rows are laid out for
     * reading.
     */
    private static <T extends ProductListActivity> T withProducts(T screen, int count) throws Exception {
        await(() -> screen.productList.getAdapter() != null && screen.productList.getAdapter().getItemCount() == count);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    /** The titles of the product rows laid out. */
    private static List<String> titles(ProductListActivity screen) {
        // Only rows currently laid out are read, not the whole adapter.
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < screen.productList.getChildCount(); i++) {
            titles.add(text(screen.productList.getChildAt(i), R.id.product_title));
        }
        return titles;
    }

    @Test
    public void aReusedProductRowShowsOnlyWhatItsNewProductHas() {
        // A has an mrp and 2 images, B has an empty ship charge, no mrp and 5 images, and C has 0
        // images.
        List<Product_detail> products = java.util.Arrays.asList(new Gson().fromJson("[{product_name:A,price:'150',mrp:'200',shipCharge:'40',imageCount:'2'},"
                + "{product_name:B,price:'300',shipCharge:'',imageCount:'5'},{product_name:C,price:'120',shipCharge:'0',imageCount:'0'}]", Product_detail[].class));
        AdapterRecyclerView adapter = new AdapterRecyclerView(context, new java.util.ArrayList<>(products), 0);
        // A single holder bound to three products in turn acts like a recycled row, so stale
        // values from the earlier product would show.
        AdapterRecyclerView.ViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // For five images the third image slot shows, with "+3" as the count label.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.layoutimage3).getVisibility());
        assertEquals("+3", text(row.itemView, R.id.imgcount));
        assertEquals("Free Shipping", text(row.itemView, R.id.scharge));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.mrp).getVisibility());
        adapter.onBindViewHolder(row, 2);
        // With zero images, the count label left by B's "+3" is cleared.
        assertEquals("", text(row.itemView, R.id.imgcount));
    }

    @Test
    public void startShowsCategoriesProductsAndCartCount() throws Exception {
        // One stored item for no user gives a badge of "1".
        storeCart(null, new String[]{"Shirt", "150", "0.5", "40"});
        NavigationActivity start = withProducts(open(NavigationActivity.class), 4);
        RecyclerView categories = start.findViewById(R.id.categoryList);
        await(() -> categories.getChildCount() == 3);
        assertEquals("[Men, Women, Kids]", texts(categories).toString());
        // The texts of the first two product rows make up the first 18 entries.
        List<String> firstTwo = texts(start.productList).subList(0, 18);
        assertTrue(firstTwo.toString(), firstTwo.containsAll(java.util.Arrays.asList("Blue shirt", "Black jeans", "Rs 150", "Free Shipping", "+2")));
        assertEquals("1", text(start, R.id.count));
        start.findViewById(R.id.cart).performClick();
        Intent cart = shadowOf(start).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // The cart is told it was opened from this screen.
        assertEquals(1, cart.getIntExtra("from", 0));
        int[] items = {R.id.shared, R.id.search, R.id.all};
        Class<?>[] screens = {SharedHistoryActivity.class, SearchProdActivity.class, ViewAllProdActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(start).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void startStoresAnEmptyCartForANewUser() {
        // A user with no cart gets an empty one stored, so the badge shows "0" and the cart opens
        // without failing.
        storeUser("9");
        NavigationActivity start = open(NavigationActivity.class);
        assertEquals(0, PrefUtils.getCartList(context, "9").getCartListArrayList().size());
        assertEquals("0", text(start, R.id.count));
        open(CartActivity.class);
    }

    @Test
    public void categoryThenSubcategoryThenChildLeadToItsProducts() throws Exception {
        NavigationActivity start = open(NavigationActivity.class);
        RecyclerView categories = start.findViewById(R.id.categoryList);
        await(() -> categories.getChildCount() == 3);
        // Tapping Men finishes the start screen, which is why Men's own back button restarts it.
        categories.getChildAt(0).findViewById(R.id.layoutMain).performClick();
        assertTrue(start.isFinishing());
        Intent byCategory = shadowOf(start).getNextStartedActivity();

        ViewAllByCategoryActivity men = withProducts(open(ViewAllByCategoryActivity.class, byCategory), 2);
        assertEquals("Blue shirt", titles(men).get(0));
        ListView subcategories = men.findViewById(R.id.subCategryList);
        // The leading spaces are part of each row's text as CategoryAdapter shows it.
        assertEquals("[      Clothing,       Shoes]", texts(subcategories).toString());
        // This stores positions 0 and 0 in the tree and then opens the child level.
        shadowOf(subcategories).performItemClick(0);

        ChildOfSubCategoryActivity clothing = open(ChildOfSubCategoryActivity.class, next(men));
        ListView children = clothing.findViewById(R.id.subCategryList);
        assertEquals("[      Shirts,       Jeans]", texts(children).toString());
        // Index 1 is Jeans, which has a single product.
        shadowOf(children).performItemClick(1);

        CategoryWiseProductActivity jeans = open(CategoryWiseProductActivity.class, next(clothing));
        ListView list = jeans.findViewById(R.id.subCategryList);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Rows on the third level are plain strings: name, three spaces, "Rs" and the price.
        assertEquals("Black jeans   Rs 300", list.getAdapter().getItem(0));
        men.onBackPressed();
        assertEquals(NavigationActivity.class.getName(), shadowOf(men).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareButtonsSendNamePriceAndImageLinks() throws Exception {
        NavigationActivity start = withProducts(open(NavigationActivity.class), 4);
        // The first two buttons aim the send at one named package; the third opens a chooser with
        // the send intent wrapped in EXTRA_INTENT.
        int[] buttons = {R.id.whatsapp, R.id.facebook, R.id.others};
        String[] packages = {"com.whatsapp", "com.facebook.katana", null};
        for (int i = 0; i < buttons.length; i++) {
            start.productList.getChildAt(0).findViewById(buttons[i]).performClick();
            Intent sent = next(start);
            if (packages[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            String text = sent.getStringExtra(Intent.EXTRA_TEXT);
            // The shared text starts with name, price, and the server's image link.
            assertTrue(text, text.startsWith("Blue shirt\nRs 150\n" + server.url() + "/images/shirt.png\n"));
        }
    }

    @Test
    public void downloadAsksForStorageThenRequestsEachImage() throws Exception {
        NavigationActivity start = withProducts(open(NavigationActivity.class), 4);
        // Without the permission, the first tap only asks for it.
        start.productList.getChildAt(0).findViewById(R.id.download).performClick();
        await(() -> shadowOf(start).getLastRequestedPermission() != null);
        assertTrue(java.util.Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf(start.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start.productList.getChildAt(0).findViewById(R.id.download).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) start.getSystemService(Context.DOWNLOAD_SERVICE));
        // After the permission is granted, a second tap queues four download requests.
        await(() -> downloads.getRequestCount() == 4);
        assertEquals(server.url() + "/images/shirt.png", shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void searchListsMatchingProductsAndAllProductsListsAll() throws Exception {
        SearchProdActivity search = open(SearchProdActivity.class);
        EditText box = search.findViewById(R.id.search);
        // Upper-case "DRESS" still finds "Red party dress", so search matching ignores case.
        box.setText("DRESS");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[Red party dress]", titles(withProducts(search, 1)).toString());
        // The all-products screen lists all four products.
        withProducts(open(ViewAllProdActivity.class), 4);
    }
}
