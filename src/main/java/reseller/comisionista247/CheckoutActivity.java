/*
 * Collects the sender details for a checkout, either through a new-sender form prefilled from
 * stored preferences or by choosing from a server-fetched list of the user's earlier senders.
 * onCreate looks up the views in UIReferences and then attaches the listeners in UIEventListeners.
 * The order button checks the name and phone, writes the form back to PrefUtils and posts the
 * sender through saveNewSender, whose callback opens ShippingActivity. The two radio buttons
 * switch between the scrolling form and the list, and choosing the existing-sender option calls
 * getExistingSenders. Both network calls share the loading dialog and the jObj/status fields, and
 * they run only when a stored user with at least one entry exists.
 */
package reseller.comisionista247;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import reseller.comisionista247.Interface.RetrofitInterface;
import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.adapter.AddressSenderAdapter;
import reseller.comisionista247.models.AddressBase;
import reseller.comisionista247.models.PrefUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CheckoutActivity extends AppCompatActivity {
    ImageView back;
    EditText name2, phoneno2, email2, address2, zip2,city2,state,Country2,secondname2;
    String faddress, fzip, fname, fmname, fcity, fmnumber, fCountry, sState, email, IdNumStr;
    TextView order, pag_title;
    LinearLayout eml;
    private JSONObject jObj;
    /**
     * Status text of the last parsed server reply, written by the callbacks of both network calls.
     */
    private String status;
    private ProgressDialog loading;
    private String pinCodes = "";
    private boolean available = false;
    private String message;
    private TextView mTextViewAvailable;
    private LinearLayout layoutID;
    private LinearLayout layoutpincode;
    private LinearLayout layoutstate;
    private LinearLayout layoutcity;
    private LinearLayout layoutaddress;
    private LinearLayout layoutemail;
    private TextInputEditText idnum;
    private RadioButton radio1, radio2;
    private LinearLayout layoutRadio;
    private ScrollView scrollView;
    private ListView listView;
    private EditText editTextCity;
    private TextInputLayout hint;

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Keeps the soft keyboard hidden when the screen opens, so the prefilled form is visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        UIReferences();
        UIEventListeners();
    }

    private void UIReferences() {
        ((TextView) toolbar.findViewById(R.id.title)).setText("Sender Details");

        // The dialog cannot be cancelled, so it stays up until a network callback dismisses it.
        loading = new ProgressDialog(this, R.style.MyTheme);
        loading.setCancelable(false);
        back = toolbar.findViewById(R.id.back);

        // These stored values prefill the form, so a returning user sees the details that the
        // order button last saved.
        fname = PrefUtils.getfname(this);
        fmname = PrefUtils.getlname(this);
        fmnumber = PrefUtils.getmnumber(this);
        faddress = PrefUtils.getaddress(this);
        fzip = PrefUtils.getzip(this);
        fcity = PrefUtils.getcity(this);

        fCountry = PrefUtils.getCountry(this);
        sState = PrefUtils.getState(this);
        email = PrefUtils.getemail(this);
        IdNumStr = PrefUtils.getIDnum(this);

        mTextViewAvailable = findViewById(R.id.textViewAvailable);

        mTextViewAvailable.setVisibility(View.GONE);

        layoutemail = findViewById(R.id.layoutemail);
        layoutaddress = findViewById(R.id.layoutaddress);
        layoutcity = findViewById(R.id.layoutcity);
        layoutstate = findViewById(R.id.layoutstate);
        layoutpincode = findViewById(R.id.layoutpincode);
        layoutID = findViewById(R.id.layoutID);


        // The sections are hidden, but their fields are still filled below and read on order, so
        // their stored values are saved back unchanged.
        layoutemail.setVisibility(View.GONE);
        layoutaddress.setVisibility(View.GONE);
        layoutcity.setVisibility(View.GONE);
        layoutstate.setVisibility(View.GONE);
        layoutpincode.setVisibility(View.GONE);
        layoutID.setVisibility(View.GONE);

        email2 = findViewById(R.id.email);
        email2.setText(email);


        idnum = findViewById(R.id.idnum);
        idnum.setText(IdNumStr);

        name2 = findViewById(R.id.name2);
        name2.setText(fname);

        hint = findViewById(R.id.hint);
        hint.setHint("Sender Name");


        // The phone field is not prefilled, so it has to be typed each time for the order button's
        // check to pass.
        phoneno2 = findViewById(R.id.phoneno2);

        address2 = findViewById(R.id.address2);
        address2.setText(faddress);


        zip2 = findViewById(R.id.zip2);
        zip2.setText(fzip);


        order = findViewById(R.id.order);

        editTextCity = findViewById(R.id.city);
        editTextCity.setText(fcity);

        state = findViewById(R.id.state);
        state.setText(sState);


        radio1 = findViewById(R.id.radio1);
        radio2 = findViewById(R.id.radio2);
        layoutRadio = findViewById(R.id.layoutRadio);

        // This runs before UIEventListeners attaches the radio listeners, so checking radio1 here
        // does not fire them.
        radio1.setChecked(true);
        radio1.setText(R.string.NewAddress);
        radio2.setText(R.string.ExistingAddress);

        scrollView = findViewById(R.id.scrollView);
        listView = findViewById(R.id.listview);

    }

    private void UIEventListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mName = name2.getText().toString();
                String mNumber = phoneno2.getText().toString();
                String mAddress = address2.getText().toString();
                String mZipcode = zip2.getText().toString();
                String email = email2.getText().toString();
                String editTextCity_ = editTextCity.getText().toString();
                String state_ = state.getText().toString();

                // The name is checked before the phone, and only the first empty field gets a
                // toast; the save is reached only when both are non-empty.
                if (mName.equalsIgnoreCase("") || mName == null) {
                    CustomToast("Please enter Sender Name");
                    name2.setFocusable(true);
                } else {
                    if (mNumber.equalsIgnoreCase("") || mNumber == null) {
                        CustomToast("Please enter your 8 Digit Phone number");
                        phoneno2.setFocusable(true);
                    } else {
                        available = pinCodes.equalsIgnoreCase(mZipcode);

                        // remember the entered sender details for the next checkout
                        PrefUtils.setfname(mName, CheckoutActivity.this);
                        PrefUtils.setmnumber(mNumber, CheckoutActivity.this);
                        PrefUtils.setaddress(mAddress, CheckoutActivity.this);
                        PrefUtils.setzip(mZipcode, CheckoutActivity.this);
                        PrefUtils.setemail(email, CheckoutActivity.this);
                        PrefUtils.setcity(editTextCity_, CheckoutActivity.this);
                        PrefUtils.setState(state_, CheckoutActivity.this);

                        // saveNewSender reads the name and phone from the fields again rather than
                        // using the strings above.
                        saveNewSender();
                    }
                }
            }
        });

        // The listener also fires on uncheck; only the checked case acts, and radio1's listener
        // handles switching back. Each time this option becomes checked, the list is fetched
        // again.
        radio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    scrollView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    getExistingSenders();
                }
            }
        });

        radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    scrollView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * This activity is not finished, so going back from ShippingActivity returns to this form.
     */
    private void pass_page() {
        Intent i = new Intent(CheckoutActivity.this, ShippingActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds a short toast from the toast_custom layout, showing the launcher icon and the given
     * text centred vertically.
     */
    protected void CustomToast(String str){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom,(ViewGroup)findViewById(R.id.toast_layout_root));
        ImageView image = layout.findViewById(R.id.image);
        image.setImageResource(R.mipmap.ic_launcher);
        TextView text = layout.findViewById(R.id.text);
        text.setText(str);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);

        toast.show();
    }

    private void saveNewSender() {
        // With no stored user or an empty user list, nothing is sent and the next screen is never
        // opened.
        if (PrefUtils.getUser(this) != null && PrefUtils.getUser(this).getUser().size() > 0) {
            String user_id = PrefUtils.getUser(this).getUser().get(0).getUser_id();
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.BASE_URL)
                    .build();
            RetrofitInterface service = restAdapter.create(RetrofitInterface.class);

            // Showing the dialog is wrapped so that an exception from it does not stop the request
            // below.
            try {
                loading.show();
            }
            catch (Exception e)
            {

            }


            final String first = name2.getText().toString();
            final String number = phoneno2.getText().toString();

            // Sends the "go" action with the user id, name and number; concatenating with "" turns
            // a null value into the text "null".
            service.saveSender("go",
                    user_id + "",
                    first +"",
                    number+"",

                    new Callback<Response>() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        public void success(Response result, Response response) {
                            // The body is read as raw bytes through the TypedByteArray cast and
                            // decoded as a String for JSON parsing.
                            Log.e("status", new String(((TypedByteArray) result.getBody()).getBytes()));
                            String myvalue = new String(((TypedByteArray) result.getBody()).getBytes());


                            // Only jObj is reset here, so a parse failure leaves status from an
                            // earlier call; both branches below open the next screen, so the
                            // outcome does not change.
                            jObj = null;

                            try {
                                jObj = new JSONObject(myvalue);
                                status = jObj.getString("status");
                                Log.e("Response", "" + status);

                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                            loading.dismiss();
                            if ("1".equals(status)) {
                                pass_page();
                            } else {
                                pass_page();
                            }

                        }

                        // A failed request still opens the shipping screen, so sender saving never
                        // blocks the checkout.
                        @Override
                        public void failure(RetrofitError error) {
                            pass_page();
                            Log.d("error", error.toString());
                            loading.dismiss();
                        }
                    });
        }
    }

    /**
     * Fetches the user's saved senders and binds them to the list view through
     * AddressSenderAdapter.
     */
    private void getExistingSenders() {
        if (PrefUtils.getUser(this) != null && PrefUtils.getUser(this).getUser().size() > 0) {
            String user_id = PrefUtils.getUser(this).getUser().get(0).getUser_id();
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.BASE_URL)
                    .build();
            RetrofitInterface service = restAdapter.create(RetrofitInterface.class);

            try {
                loading.show();
            }
            catch (Exception e)
            {

            }
            service.existingSender("go",
                    user_id + "",

                    new Callback<Response>() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        public void success(Response result, Response response) {
                            Log.e("status", new String(((TypedByteArray) result.getBody()).getBytes()));
                            String myvalue = new String(((TypedByteArray) result.getBody()).getBytes());


                            jObj = null;
                            // Clearing status means an unparsable reply takes the "No existing
                            // sender found" branch instead of reusing the status left by
                            // saveNewSender.
                            status = null;

                            try {
                                jObj = new JSONObject(myvalue);
                                status = jObj.getString("status");
                                Log.e("Response", "" + status);

                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                            loading.dismiss();
                            if ("1".equals(status)) {
                                // The same body is parsed a second time with Gson into
                                // AddressBase; a missing address list shows the toast.
                                Gson gson= new GsonBuilder().create();
                                AddressBase addressBase = gson.fromJson(myvalue, AddressBase.class);
                                if (addressBase != null && addressBase.getAddressDetails() != null) {
                                    // An empty address list gets no toast and clears the list.
                                    if (addressBase.getAddressDetails().size() > 0) {
                                        AddressSenderAdapter addressAdapter = new AddressSenderAdapter(CheckoutActivity.this, addressBase.getAddressDetails());
                                        listView.setAdapter(addressAdapter);
                                        listView.setFocusable(false);
                                    } else {
                                        listView.setAdapter(null);
                                    }
                                }
                                else
                                {
                                    Toast.makeText(CheckoutActivity.this, "No existing sender found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(CheckoutActivity.this, "No existing sender found", Toast.LENGTH_SHORT).show();
                            }

                        }

                        // On failure the list keeps its previous adapter and no message is shown.
                        @Override
                        public void failure(RetrofitError error) {
                            Log.d("error", error.toString());
                            loading.dismiss();
                        }
                    });
        }
    }
}
