/*
 * Holds app-wide values shared as statics: the server base URL and host, small integer activity
 * codes, SharedPreferences key names, and a runtime permission check. Callers use the members
 * directly without creating an instance, for example the category grid builds image URLs from
 * BASE_URL and stores the chosen category under PREF_CATEGORY_VAL.
 */
package reseller.comisionista247.Singleton;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

public class Constants extends AppCompatActivity{

    /**
     * These fields are not final, so any code can reassign them at runtime; image URLs are built
     * as BASE_URL + "/" + path.
     */
    public static String BASE_URL = "http://shop.example";
    public static String MAIN_URL = "shop.example";
    /**
     * Distinct integer codes 1 to 5, one per screen.
     */
    public static int ACTIVITY_NAVIGATION =1;
    public static int ACTIVITY_PRODUCT_DETAIL =2;
    public static int ACTIVITY_SUB_CAT =3;
    public static int ACTIVITY_VIEW_BY_CAT =4;
    public static int ACTIVITY_VIEW_ALL_PROD =5;
    /**
     * Keys for SharedPreferences entries; two places reading or writing the same setting must use
     * the same key string.
     */
    public static final String FIREBASE_TOKEN = "firebase token";
    public static final String PREF_LOGIN_BY_GOOGLE = "prefloginbygoogle";
    public static final String PREF_CATEGORY_VAL= "prefcategoryval";
    public static final String PREF_ALLOW_NOTIFICATION ="prefallownotification";
    public static final String PREF_MARGIN_AMT ="prefmarginamt";
    public static final String PREF_IS_PROMO_CODE_USED="prefpromocodeused";
    public static final String PREF_IS_WALLET_USED="prefiswalletused";
    public static final String PREF_WALLET_AMT="prefwalletamt";
    public static final String PREF_FINAL_WALLET_AMT="preffinalwalletamt";
    public static final String PREF_REFER_CODE="prefrefercode";
    public static final String PREF_OWN_CODE="prefowncode";
    public static final String PREF_PHONE_NO="prefphoneno";
    public static final String PREF_SHIP_CHARGE="prefshipcharge";


    /**
     * Storage Permissions variables
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All four permissions are requested together in one prompt under request code 1, and the
     * answer comes back in the activity's permission-result callback with that code.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        boolean allPermissionsGranted = true;
        // Only the write-storage permission is checked, so if it is granted nothing is requested
        // even when the others are not.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );

            // The request is asynchronous, so false only means a prompt was shown; callers must
            // wait for the permission callback to learn the user's answer.
            allPermissionsGranted = false;

        }

        return allPermissionsGranted;
    }
}
