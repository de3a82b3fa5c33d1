/*
 * Collects a customer's details for an order, saves them to the server and then opens
 * PaymentActivity. Two radio buttons switch between a new-customer form inside a ScrollView and a
 * list of the user's existing customers; choosing the list fetches it each time through
 * getExistingCustomers. The order button checks the fields in a fixed order and stops at the first
 * empty or invalid one with CustomToast. When every check passes it stores the values in PrefUtils
 * and calls saveNewCustomer, which posts them and moves on to payment whatever the reply. The
 * network callbacks share the status and jObj fields.
 */
package reseller.comisionista247;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import reseller.comisionista247.adapter.AddressAdapter;
import reseller.comisionista247.models.AddressBase;
import reseller.comisionista247.models.PrefUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ShippingActivity extends AppCompatActivity {

    EditText name2,email2,phoneno2,address2,Country2,city2,state,zip2,secondname2;
    TextView order,pag_title;
    Toolbar toolbar;
    ImageView back;
    private ProgressDialog loading;
    private String status;
    private JSONObject jObj;
    /**
     * Values saved earlier in preferences; UIReferences loads them into these fields.
     */
    String fname,fmname;
    String faddress;
    String fzip;
    String fcity;
    String fCountry;
    String sState;
    String email;
    private String message;
    String fmnumber;
    private RadioButton radio1,radio2;
    private ScrollView scrollView;
    private ListView listView;
    LinearLayout eml;

    private TextView mTextViewAvailable;
    private Button checkAvail;
    /**
     * Set by the pincode check: true only when the server answered status "1" on the label path.
     */
    private boolean available = false;
    private TextInputEditText idnum;
    private EditText editTextCity;
    private LinearLayout layoutID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Keeps the soft keyboard hidden when the screen opens, even though the form has input
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        UIReferences();
        UIEventListeners();
    }

    private void UIReferences() {
        loading = new ProgressDialog(this, R.style.MyTheme);
        loading.setCancelable(false);
        TextView pag_title = toolbar.findViewById(R.id.title);
        pag_title.setText(R.string.CUSTOMERDETAILS);
        TextView step = toolbar.findViewById(R.id.step);
        step.setText(R.string.Step2);

        back = toolbar.findViewById(R.id.back);
        fname = PrefUtils.getshfname(this);
        fmnumber = PrefUtils.getmnumber(this);
        faddress = PrefUtils.getshaddress(this);
        fzip = PrefUtils.getshzip(this);
        fcity = PrefUtils.getshcity(this);
        fCountry = PrefUtils.getCountry(this);
        sState = PrefUtils.getState(this);
        email = PrefUtils.getemail(this);

        mTextViewAvailable = findViewById(R.id.textViewAvailable);
        // The availability label stays hidden until a pincode check reports a result.
        mTextViewAvailable.setVisibility(View.INVISIBLE);


        layoutID = findViewById(R.id.layoutID);

        idnum = findViewById(R.id.idnum);

        email2 = findViewById(R.id.email);
        email2.setVisibility(View.VISIBLE);
        name2 = findViewById(R.id.name2);
        phoneno2 = findViewById(R.id.phoneno2);
        address2 = findViewById(R.id.address2);
        zip2 = findViewById(R.id.zip2);
        order = findViewById(R.id.order);
        editTextCity = findViewById(R.id.city);
        state = findViewById(R.id.state);
        radio1 = findViewById(R.id.radio1);
        radio2 = findViewById((R.id.radio2));
        // radio1 is checked here, before UIEventListeners attaches the listeners, so no listener
        // fires and the form is shown by default.
        radio1.setChecked(true);
        scrollView = findViewById(R.id.scrollView);
        listView = findViewById(R.id.listview);
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void UIEventListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the checked state acts: the form is hidden, the list shown and a fresh fetch
        // started every time this option is chosen.
        radio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    scrollView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    getExistingCustomers();
                }
            }
        });

        // Switching back only swaps visibility; the fetched list and the typed form values are
        // both kept.
        radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    scrollView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                }
            }
        });

        order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // All fields are read as plain strings; getText() on an EditText gives an empty
                // string rather than null for an empty field.
                String mName = name2.getText().toString();
                String mNumber = phoneno2.getText().toString();
                String mAddress = address2.getText().toString();
                String mZipcode = zip2.getText().toString();
                String mEmail = email2.getText().toString();
                String mCity = editTextCity.getText().toString();
                String mState = state.getText().toString();
                String idNum = idnum.getText().toString();

                // equalsIgnoreCase(null) always returns false, so only the empty-string test
                // decides each check. Checks run in the order ID, name, email, phone, address,
                // city, pin code, and the state field is never validated. setFocusable(true) makes
                // a field focusable but does not move focus to it.
                if(idNum.equalsIgnoreCase("") || idNum.equalsIgnoreCase(null)){
                    CustomToast("Please enter ID");
                    idnum.setFocusable(true);
                }else if (mName.equalsIgnoreCase("") || mName.equalsIgnoreCase(null)) {
                    CustomToast("Please enter Customer's Name");
                    name2.setFocusable(true);
                } else if(!isValidEmail(mEmail)) {
                    //show message
                    CustomToast("Please Enter Valid Email Address");
                    email2.setFocusable(true);
                }
                else if (mEmail.equalsIgnoreCase("") || mEmail.equalsIgnoreCase(null)) {
                    CustomToast("Please enter your Email Address");
                    email2.setFocusable(true);
                }else if (mNumber.equalsIgnoreCase("") || mNumber.equalsIgnoreCase(null)) {
                    CustomToast("Please enter your 8 Digit Phone number");
                    phoneno2.setFocusable(true);
                } else if (mAddress.equalsIgnoreCase("") || mAddress.equalsIgnoreCase(null)) {
                    CustomToast("Please enter your Address");
                    address2.setFocusable(true);
                }
                else if (mCity.equalsIgnoreCase("") || mCity.equalsIgnoreCase(null)) {
                    CustomToast("Please enter your City");
                    editTextCity.setFocusable(true);
                }
                else if (mZipcode.equalsIgnoreCase("") || mZipcode.equalsIgnoreCase(null)) {
                    CustomToast("Please enter your 8 Digit Pin Code");
                    zip2.setFocusable(true);
                }

                else {
                    // Every value, including state and ID, is stored in preferences before the
                    // server call, so later screens can read them even if the save fails.
                    PrefUtils.setshfname(mName, ShippingActivity.this);
                    PrefUtils.setshmnumber(mNumber, ShippingActivity.this);
                    PrefUtils.setshaddress(mAddress, ShippingActivity.this);
                    PrefUtils.setshzip(mZipcode, ShippingActivity.this);
                    PrefUtils.setshcity(mCity, ShippingActivity.this);
                    PrefUtils.setshzip(mZipcode, ShippingActivity.this);
                    PrefUtils.setState(mState, ShippingActivity.this);
                    PrefUtils.setemail(mEmail, ShippingActivity.this);
                    PrefUtils.setIDnum(idNum, ShippingActivity.this);

                    saveNewCustomer();

                }

            }
        });
    }

    /*
    service call to check for products for pincode
     */
    private void checkForPincodeAvailability(String mPincode, final int from){

        // Access the RestAdapter to make API calls
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_URL).build();

        try {
            loading.show();
        } catch (Exception e) {
        }

        RetrofitInterface restInterface = restAdapter.create(RetrofitInterface.class);
        // The request sends the fixed action "start" with the pin code; the label path (from != 1)
        // records the result in available and updates mTextViewAvailable.
        restInterface.checkPincode("start", mPincode,new Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response response, Response response2) {
                Log.e("status", new String(((TypedByteArray) response.getBody()).getBytes()));
                String responseJSON = new String(((TypedByteArray) response.getBody()).getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(responseJSON);
                    status = jObj.getString("status");
                    Log.e("Response", "" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loading.dismiss();
                // A status of "1" means delivery is available. With from == 1 the name, phone,
                // address, pin code and city are copied to preferences and the customer is saved
                // straight away; any other value of from only updates the label.
                if ("1".equals(status)) {
                    if(from == 1){

                        String mName = name2.getText().toString();
                        String mNumber = phoneno2.getText().toString();
                        String mAddress = address2.getText().toString();
                        String mZipcode = zip2.getText().toString();
                        String mEmail = email2.getText().toString();
                        String mCity = editTextCity.getText().toString();

                        PrefUtils.setshfname(mName, ShippingActivity.this);
                        PrefUtils.setshmnumber(mNumber, ShippingActivity.this);
                        PrefUtils.setshaddress(mAddress, ShippingActivity.this);
                        PrefUtils.setshzip(mZipcode, ShippingActivity.this);
                        PrefUtils.setshcity(mCity, ShippingActivity.this);

                        saveNewCustomer();

                    }else{
                        available = true;
                        mTextViewAvailable.setVisibility(View.VISIBLE);
                        mTextViewAvailable.requestFocus();
                        mTextViewAvailable.setText("-Delivery Available");

                    }
                }else{
                    // A non-"1" status, including a null one after a parse error, marks delivery
                    // unavailable and shows the warning text.
                    available = false;
                    mTextViewAvailable.setVisibility(View.VISIBLE);
                    mTextViewAvailable.requestFocus();
                    mTextViewAvailable.setText("! Delivery not available at this Pin Code");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());
                loading.dismiss();
            }
        });
    }

    /**
     * Does nothing unless a stored user with at least one entry exists; in that case no dialog
     * appears and the screen does not move to payment.
     */
    private void saveNewCustomer(){

        if (PrefUtils.getUser(this) != null) {
            if(PrefUtils.getUser(this).getUser().size() > 0){
                String userID = PrefUtils.getUser(this).getUser().get(0).getUser_id();
                // Access the RestAdapter to make API calls
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(Constants.BASE_URL).build();

                try {
                    loading.show();
                } catch (Exception e) {
                }

                // Field values are read again here rather than taken from the caller, so what is
                // sent is whatever the form holds at this moment.
                String mName = name2.getText().toString();
                String mNumber = phoneno2.getText().toString();
                String mAddress = address2.getText().toString();
                String mZipcode = zip2.getText().toString();
                String mEmail = email2.getText().toString();
                String mCity = editTextCity.getText().toString();
                String mState = state.getText().toString();
                String idNum = idnum.getText().toString();

                RetrofitInterface restInterface = restAdapter.create(RetrofitInterface.class);
                // Arguments in order: fixed action "go", user id, name, email, address, phone,
                // city, state, pin code, ID number, each concatenated with "" to make a String.
                restInterface.saveCustomer("go", "" + userID, "" + mName,"" + mEmail, "" + mAddress, "" + mNumber,"" + mCity,"" + mState,"" + mZipcode,"" + idNum, new Callback<Response>() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public void success(Response response, Response response2) {
                        Log.e("status", new String(((TypedByteArray) response.getBody()).getBytes()));
                        String responseJSON = new String(((TypedByteArray) response.getBody()).getBytes());
                        jObj = null;
                        try {
                            jObj = new JSONObject(responseJSON);
                            status = jObj.getString("status");
                            Log.e("Response", "" + status);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                        // Both status branches call pass_page, so a rejected save still leads to
                        // the payment screen.
                        if ("1".equals(status)) {
                            //status: 1 worked
                            pass_page();

                        }else{
                            //status 0 failed
                            pass_page();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network error also opens the payment screen; the activity is started
                        // before the dialog is dismissed.
                        pass_page();
                        Log.d("error", error.toString());
                        loading.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Sends only the user id and fills listView with the customers the server returns; it is
     * skipped when no stored user is found.
     */
    private void getExistingCustomers(){

        if (PrefUtils.getUser(this) != null) {
            if(PrefUtils.getUser(this).getUser().size() > 0){
                String userID = PrefUtils.getUser(this).getUser().get(0).getUser_id();
                // Access the RestAdapter to make API calls
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(Constants.BASE_URL).build();

                try {
                    loading.show();
                } catch (Exception e) {
                }

                RetrofitInterface restInterface = restAdapter.create(RetrofitInterface.class);
                restInterface.existingCustomer("go", "" + userID, new Callback<Response>() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public void success(Response response, Response response2) {
                        Log.e("status", new String(((TypedByteArray) response.getBody()).getBytes()));
                        String responseJSON = new String(((TypedByteArray) response.getBody()).getBytes());
                        jObj = null;
                        // Clearing status first means a reply that fails to parse gives the "No
                        // existing customer found" toast instead of reusing an older result.
                        status = null;
                        try {
                            jObj = new JSONObject(responseJSON);
                            status = jObj.getString("status");
                            Log.e("Response", "" + status);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                        if ("1".equals(status)) {
                            Gson gson = new GsonBuilder().create();
                            AddressBase addressBase = gson.fromJson(responseJSON, AddressBase.class);
                            // A null list shows the "No existing customer found" toast. A non-null
                            // empty list shows no toast and clears the list.
                            if(addressBase != null && addressBase.getAddressDetails() != null){
                                if(addressBase.getAddressDetails().size() > 0){
                                    AddressAdapter addressAdapter = new AddressAdapter(ShippingActivity.this,addressBase.getAddressDetails());
                                    listView.setAdapter(addressAdapter);
                                    // The list is made non-focusable after binding, so it does not
                                    // take focus itself.
                                    listView.setFocusable(false);
                                }else{
                                    listView.setAdapter(null);
                                }
                            }else{
                                Toast.makeText(ShippingActivity.this,"No existing customer found",Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(ShippingActivity.this,"No existing customer found",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On a network error no toast is shown and the list keeps its previous
                        // adapter.
                        Log.d("error", error.toString());
                        loading.dismiss();
                    }
                });
            }
        }
    }
    private void pass_page()
    {
        // This activity is not finished, so pressing back on the payment screen returns to the
        // filled-in form.
        startActivity(new Intent(ShippingActivity.this, PaymentActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity.
        finish();
    }

    /**
     * Builds a toast from the toast_custom layout with the launcher icon and the given text, shown
     * briefly and centred vertically on the screen.
     */
    protected void CustomToast(String message1) {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.toast_custom,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        ImageView image = layout.findViewById(R.id.image);
        image.setImageResource(R.mipmap.ic_launcher);
        TextView text = layout.findViewById(R.id.text);
        text.setText(message1);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

}
