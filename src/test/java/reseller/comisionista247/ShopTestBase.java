package reseller.comisionista247;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.models.PrefUtils;
import reseller.comisionista247.models.User;
import shopserver.ShopServer;

/**
 * Starts the server stand-in for each test and points the app at it, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        Constants.BASE_URL = server.url();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the next activity the screen starts. */
    protected static Intent next(Activity screen) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the next activity the screen starts, which must be of the expected class. */
    protected static Intent next(Activity screen, Class<?> expected) throws Exception {
        Intent started = next(screen);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    protected void storeUser(String userId) {
        PrefUtils.setUser(new Gson().fromJson("{\"user\":[{\"user_id\":\"" + userId + "\"}]}", User.class), context);
    }

    /** Stores a cart of items: each {name, price, weight, ship charge}, quantity 1. */
    protected void storeCart(String userId, String[]... items) {
        CartListArray cart = new CartListArray();
        for (String[] item : items) {
            CartListArray.CartItem cartItem = new CartListArray.CartItem("id-" + item[0], item[0], item[1], item[2], item[3], server.url() + "/images/shirt.png");
            // the cart screen has been seen: it sets each item's final total
            cartItem.setFinalTotal(Double.parseDouble(item[1]));
            cart.getCartListArrayList().add(cartItem);
        }
        PrefUtils.setCartList(cart, context, userId);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** All the texts shown under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
