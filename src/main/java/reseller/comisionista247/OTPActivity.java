/*
 * Signs the user in with a phone number and prepares the account for checkout. The button checks
 * for a phone number and calls login. On a status "1" answer the user is saved, the wallet amount
 * goes into the default preferences, and the cart built before sign-in is copied from the null
 * user key to the user's id. Only then does CheckoutActivity start and this screen close.
 */
package reseller.comisionista247;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.models.PrefUtils;
import reseller.comisionista247.models.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Signs in with a phone number: stores the user and the user's wallet amount, carries the cart
 * kept without a user over to the user, then opens the sender details.
 */
public class OTPActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.title)).setText("SIGN IN");
        toolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText phone = findViewById(R.id.phoneno2);
        findViewById(R.id.order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed, and a blank one shows a message and sends nothing.
                if (phone.getText().toString().trim().isEmpty()) {
                    Toast.makeText(OTPActivity.this, "Please enter your phone number", Toast.LENGTH_SHORT).show();
                } else {
                    signIn(phone.getText().toString().trim());
                }
            }
        });
    }

    private void signIn(String phone) {
        // Uses the shared Retrofit setup of ProductListActivity. Retrofit runs the callback on the
        // main thread, so it can show toasts and start activities.
        ProductListActivity.service().login("go", phone, new Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response response, Response response2) {
                JSONObject jObj = ProductListActivity.answer(response);
                // answer returns null when the status is not "1" or the body is not JSON.
                if (jObj == null) {
                    Toast.makeText(OTPActivity.this, "Sign in failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                User user = new Gson().fromJson(jObj.toString(), User.class);
                PrefUtils.setUser(user, OTPActivity.this);
                try {
                    // Stored as a float. A missing or non-numeric "wallet_amt" is logged, and
                    // sign-in still goes on.
                    PreferenceManager.getDefaultSharedPreferences(OTPActivity.this).edit()
                            .putFloat(Constants.PREF_WALLET_AMT, (float) jObj.getDouble("wallet_amt")).apply();
                } catch (JSONException e) {
                    Log.e("wallet", "no amount", e);
                }
                // Product screens store the cart under a null key while nobody is signed in,
                // because user_ID stays null until then.
                CartListArray guestCart = PrefUtils.getCartList(OTPActivity.this, null);
                if (guestCart != null) {
                    // The user id comes from the first entry of the user's list.
                    PrefUtils.setCartList(guestCart, OTPActivity.this, user.getUser().get(0).getUser_id());
                }
                startActivity(new Intent(OTPActivity.this, CheckoutActivity.class));
                // Finished so that going back from checkout does not return to sign-in.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(OTPActivity.this, "Sign in failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
