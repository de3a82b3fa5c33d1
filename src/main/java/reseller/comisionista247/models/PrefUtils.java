/*
 * Keeps the app's state in the default shared preferences. Objects such as the user, the carts,
 * the category tree and the chosen product are stored as Gson JSON strings; sender and customer
 * fields are stored as plain strings. Every write goes through set(), so each method here reads or
 * writes exactly one key.
 */
package reseller.comisionista247.models;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import reseller.comisionista247.CartListArray;

/**
 * The app's stored state, in the default shared preferences: the user, the category choices, the
 * chosen product, each user's cart (the cart of no user under the key "null") as JSON, and the
 * sender (plain names) and customer ("sh" names) details of the checkout.
 */
public class PrefUtils {
    /**
     * One Gson instance serves every read and write.
     */
    private static final Gson GSON = new Gson();

    /**
     * A missing key reads as "", so callers get "" rather than null for form fields that were
     * never saved.
     */
    private static String get(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * get() right after this set() already sees the value.
     */
    private static void set(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * The default here is null, not "", and Gson turns a null string into null, so a missing
     * object key yields null.
     */
    private static <T> T getJson(Context context, String key, Class<T> type) {
        return GSON.fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(key, null), type);
    }

    private static void setJson(Context context, String key, Object value) {
        set(context, key, GSON.toJson(value));
    }

    public static User getUser(Context context) {
        return getJson(context, "user", User.class);
    }

    public static void setUser(User user, Context context) {
        setJson(context, "user", user);
    }

    /**
     * Each user has a separate cart key; a null userId concatenates to "cart_null", which is where
     * the signed-out cart lives.
     */
    public static CartListArray getCartList(Context context, String userId) {
        return getJson(context, "cart_" + userId, CartListArray.class);
    }

    public static void setCartList(CartListArray cartListArray, Context context, String userId) {
        setJson(context, "cart_" + userId, cartListArray);
    }

    /**
     * Null until some screen has stored the tree.
     */
    public static Category_DataArray getcategory_DataArray(Context context) {
        return getJson(context, "category_data", Category_DataArray.class);
    }

    public static void setcategory_Data(Category_DataArray category_dataArray, Context context) {
        setJson(context, "category_data", category_dataArray);
    }

    /**
     * The product last chosen, as one JSON object.
     */
    public static Product_detail getProduct(Context context) {
        return getJson(context, "product", Product_detail.class);
    }

    public static void setProduct(Product_detail product, Context context) {
        setJson(context, "product", product);
    }

    /**
     * Write-only from this class: no getter for "order_id" is shown.
     */
    public static void setOrder_ID(String orderId, Context context) {
        set(context, "order_id", orderId);
    }

    /**
     * Sender fields use plain key names such as "fname", "mnumber" and "zip".
     */
    public static String getfname(Context context) {
        return get(context, "fname");
    }

    public static void setfname(String value, Context context) {
        set(context, "fname", value);
    }

    public static String getlname(Context context) {
        return get(context, "lname");
    }

    public static String getmnumber(Context context) {
        return get(context, "mnumber");
    }

    public static void setmnumber(String value, Context context) {
        set(context, "mnumber", value);
    }

    public static String getaddress(Context context) {
        return get(context, "address");
    }

    public static void setaddress(String value, Context context) {
        set(context, "address", value);
    }

    public static String getzip(Context context) {
        return get(context, "zip");
    }

    public static void setzip(String value, Context context) {
        set(context, "zip", value);
    }

    public static String getcity(Context context) {
        return get(context, "city");
    }

    public static void setcity(String value, Context context) {
        set(context, "city", value);
    }

    public static String getCountry(Context context) {
        return get(context, "country");
    }

    public static String getState(Context context) {
        return get(context, "state");
    }

    public static void setState(String value, Context context) {
        set(context, "state", value);
    }

    public static String getemail(Context context) {
        return get(context, "email");
    }

    public static void setemail(String value, Context context) {
        set(context, "email", value);
    }

    public static String getIDnum(Context context) {
        return get(context, "idnum");
    }

    public static void setIDnum(String value, Context context) {
        set(context, "idnum", value);
    }

    /**
     * Customer fields use the same names with an "sh" prefix, so sender and customer values never
     * share a key.
     */
    public static String getshfname(Context context) {
        return get(context, "shfname");
    }

    public static void setshfname(String value, Context context) {
        set(context, "shfname", value);
    }

    public static String getshlname(Context context) {
        return get(context, "shlname");
    }

    public static String getshmnumber(Context context) {
        return get(context, "shmnumber");
    }

    public static void setshmnumber(String value, Context context) {
        set(context, "shmnumber", value);
    }

    public static String getshaddress(Context context) {
        return get(context, "shaddress");
    }

    public static void setshaddress(String value, Context context) {
        set(context, "shaddress", value);
    }

    public static String getshzip(Context context) {
        return get(context, "shzip");
    }

    public static void setshzip(String value, Context context) {
        set(context, "shzip", value);
    }

    public static String getshcity(Context context) {
        return get(context, "shcity");
    }

    public static void setshcity(String value, Context context) {
        set(context, "shcity", value);
    }

    public static String getshCountry(Context context) {
        return get(context, "shcountry");
    }
}
