/*
 * Shows the products the signed-in user has shared, loaded from the server into a list. onCreate
 * reads the stored user and wires the views through UIReferences, which also checks connectivity
 * once. It then either starts the fetch or shows a no-connection dialog. The fetch sends the user
 * id and reads the reply's "status". On "1" it turns the whole JSON body into a SharedHistoryBase
 * with Gson and binds its list to the ListView. Any other outcome flips the ViewSwitcher from the
 * list to the empty-state layout.
 */
package reseller.comisionista247;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import reseller.comisionista247.Interface.RetrofitInterface;
import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.NetworkChecking.ConnectionDetector;
import reseller.comisionista247.adapter.SharedHistoryAdapter;
import reseller.comisionista247.models.PrefUtils;
import reseller.comisionista247.models.SharedHistoryBase;
import reseller.comisionista247.models.User;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SharedHistoryActivity extends AppCompatActivity {
    ListView listview;
    Toolbar toolbar;
    ImageView back;
    String pric;
    String user_ID;
    String status;
    ProgressDialog loading;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private SharedHistoryBase sharedHistory;
    private ViewSwitcher viewSwitcherCart;
    private LinearLayout linearLayoutEmptyCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_history);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView pag_title = toolbar.findViewById(R.id.title);
        pag_title.setText(R.string.SHAREDPRODUCTS);
        TextView step = toolbar.findViewById(R.id.step);
        step.setVisibility(View.INVISIBLE);

        // If no user is stored, only a toast is shown and user_ID stays null; the fetch below
        // reads the user again on its own.
        User user = PrefUtils.getUser(this);
        if (PrefUtils.getUser(this) == null) {
            Toast.makeText(getApplicationContext(), "No Shared products to display", Toast.LENGTH_SHORT).show();
        } else {
            user_ID = user.getUser().get(0).getUser_id();
        }

        // UIReferences must run before the connectivity test, because it creates cd and sets
        // isInternetPresent.
        UIReferences();
        UIEventListeners();

        if (isInternetPresent) {

            startServiceFetchSharedProducts();
        } else {
            cd.showAlertDialog(SharedHistoryActivity.this, "Internet Connection",
                    "You don't have internet connection.", true);
        }

    }

    private void UIReferences() {
        loading = new ProgressDialog(this, R.style.MyTheme);
        loading.setCancelable(false);
        listview = findViewById(R.id.listview);
        back = toolbar.findViewById(R.id.back);
        cd = new ConnectionDetector(this);
        // Connectivity is sampled once here; it is not checked again before or during the request.
        isInternetPresent = cd.isConnectingToInternet();
        viewSwitcherCart = findViewById(R.id.viewSwitcherCart);
        linearLayoutEmptyCart = findViewById(R.id.linearLayoutEmpty);

    }

    private void UIEventListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /*
    * Service call to fetch the products shared by the current user
    */
    private void startServiceFetchSharedProducts() {

        // Access the RestAdapter to make API calls
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_URL).build();

        // Any exception from showing the dialog is swallowed so the request still goes out.
        try {
            loading.show();
        } catch (Exception e) {
        }
        RetrofitInterface restInterface = restAdapter.create(RetrofitInterface.class);
        Log.d("status&&&", "stat1" + restInterface);
        User user = PrefUtils.getUser(this);
        // With no stored user the request is skipped, and the dialog just shown is dismissed at
        // once.
        if (PrefUtils.getUser(this) != null) {
        // The first two arguments are fixed ("go" and an empty string); the user id is
        // concatenated with "" to pass it as a String.
        restInterface.fetchSharedProducts("go", "", "" + user.getUser().get(0).getUser_id(), new Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response response, Response response2) {
                Log.e("status", new String(((TypedByteArray) response.getBody()).getBytes()));
                // The body is assumed to be a TypedByteArray and is decoded with the platform
                // default charset; the same text is parsed twice, once for status and once by
                // Gson.
                String responseJSON = new String(((TypedByteArray) response.getBody()).getBytes());
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(responseJSON);
                    status = jObj.getString("status");
                    Log.e("Response", "" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loading.dismiss();
                // Putting the literal first means a null status, left after a JSONException,
                // simply takes the empty-state branch.
                if ("1".equals(status)) {

                    Gson gson = new GsonBuilder().create();
                    sharedHistory = gson.fromJson(responseJSON, SharedHistoryBase.class);
                    if(sharedHistory != null && sharedHistory.getSharedHistoryChildArrayList() != null) {
                        SharedHistoryAdapter shared = new SharedHistoryAdapter(SharedHistoryActivity.this,sharedHistory.getSharedHistoryChildArrayList());
                        listview.setAdapter(shared);

                        // Item clicks are registered but do nothing.
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            }
                        });
                    }else{
                        // ViewSwitcher.showNext cycles through its children, so the current view
                        // is checked first; this way the empty layout is shown once and a second
                        // call cannot flip back to the list.
                        if(viewSwitcherCart.getCurrentView() == listview){
                            viewSwitcherCart.showNext();
                        }
                    }
                } else {
                    if(viewSwitcherCart.getCurrentView() == listview){
                        viewSwitcherCart.showNext();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network error only the dialog is dismissed; the switcher keeps whatever
                // view it had.
                Log.d("error", error.toString());
                loading.dismiss();
            }
        });
        } else {
            loading.dismiss();
        }
    }
}
