package reseller.comisionista247;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.instamojo.android.Instamojo;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;
import com.instamojo.android.network.Request;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import instamojo.library.InstamojoPay;
import instamojo.library.InstapayListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reseller.comisionista247.Dialog.CustomDialog;
import reseller.comisionista247.Interface.RetrofitInterface;
import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.NetworkChecking.ConnectionDetector;
import reseller.comisionista247.adapter.SingleListAdapter;
import reseller.comisionista247.ccavenuenonseamless.StatusActivity;
import reseller.comisionista247.models.PrefUtils;
import reseller.comisionista247.models.User;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class PaymentActivity extends AppCompatActivity implements PaymentResultListener {
    /**
     * Label-to-base-URL table for the Instamojo SDK. The static block puts a single entry, and
     * onCreate takes the first key of the key set as currentEnv, so with more entries the choice
     * would follow HashMap iteration order rather than insertion order.
     */
    private final static HashMap<String, String> env_options = new HashMap<>();

    ListView lvMain;
    private ProgressDialog dialog;

    /**
     * Sum of getFinalTotal() over the cart, filled once in onCreate. When non-zero it plus
     * shipping becomes mBillToCust, it must be above zero for the wallet switch to be offered, and
     * the Instamojo order paths send it as the amount.
     */
    double finalTotalSum = 0;
    private SharedPreferences mPref;
    private String amount;
    private Switch mSwitchWallet;
    private RelativeLayout mLayoutWallet;
    private RelativeLayout mLayoutTotal;
    private RelativeLayout mLayoutFinalAmt;
    private TextView mTotalWallet;
    private TextView mTotalFinal;
    /**
     * Progress dialog shown around the Retrofit calls. UIReferences creates a themed one, but
     * getPromocode (started from onCreate) and deletePendingOrder each store a new plain dialog
     * here, so later show and dismiss calls act on whichever instance was assigned last.
     */
    ProgressDialog loading;
    String user_ID;
    private String invoice;
    /**
     * Written by the Retrofit success handlers before they test it. If a body does not parse,
     * getString never runs and the test sees the value left by an earlier call, or null before any
     * call has set it.
     */
    String status;
    String oid;
    /**
     * Sum of each item's getProductPrice() as parsed, without multiplying by quantity; onCreate
     * adds shipping to it to get amountToPay.
     */
    private double pprice;
    String pric;
    /**
     * Payment option code sent by confirmOrder. onCreate sets "11" to mean no list row chosen yet,
     * list clicks store the row position ("0" or "1"), the pay handler may force "1", and
     * confirmOrder starts the Razorpay checkout only for "2".
     */
    String case_ID;
    private CartListArray myCartListArray;
    private ImageView back;
    TextView pay, total2;
    SingleListAdapter adapter;
    private AppCompatEditText nameBox;
    private AppCompatEditText emailBox;
    private AppCompatEditText phoneBox;
    private AppCompatEditText descriptionBox;
    private AppCompatEditText amountBox;
    private Toolbar toolbar;
    private TextView step;

    private TextView shipping, marginamt;
    /**
     * Payable amount before any promo discount, copied from amountToPay in onCreate; the
     * remove-promo handler restores amountToPay from it because applying a discount overwrites
     * amountToPay itself.
     */
    private double origPrice;
    JSONObject jObj;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    private List<String> data;
    private float totalWeight;
    /**
     * Wallet portion applied by the switch handler and sent to the server as text by approveOrder;
     * UIReferences starts it at 0.
     */
    private float usedWalletAmt;
    private String shipVal;
    private RelativeLayout layoutShipping;
    /**
     * Shipping charge computed in onCreate, shown in the shipping row and sent with the approval
     * request.
     */
    private double finalshipVal1;

    private ImageView mImageViewClose;
    private TextView mTextViewCode;
    private TextView mTextViewCodeDesc1;
    private TextView mTextViewCodeDesc2;
    private RelativeLayout mLayoutPromo;
    private TextView mTotalDisc;
    private ImageView mRemovePromo;
    /**
     * Promo percentage, code and description from getPromocode. They stay empty until that
     * response arrives, and the empty code keeps the promo panel from opening.
     */
    String percentage="";
    String code="";
    String text="";
    private Button mButtonApply;
    private ViewGroup hiddenPanel;
    private EditText mEditTextPromocode;
    private LinearLayout mLinearLayoutPromoChild;
    private RelativeLayout mLinearLayoutReseller;
    private RelativeLayout mLinearLayoutBillAmt;
    private LinearLayout mLinearLayoutUsePromo;
    private TextView mTextViewAddedMargin;
    private TextView mTextViewBillAmt;
    private String mAddedMargin;
    /**
     * Amount billed to the end customer, held as text. approveOrder parses it with
     * Double.parseDouble and sends it, so it must stay a plain number such as "922" or "680.0",
     * never the "L. " display form.
     */
    private String mBillToCust;
    /**
     * amountToPay is the current total after any promo discount; finalWallet is what remains after
     * the wallet offset. showPromocodeValues sets both to the same value, and the switch handler
     * then lowers finalWallet when the wallet is used.
     */
    private double amountToPay,finalWallet;

    static {
        env_options.put("Production", "https://api.instamojo.com/");

    }

    private String currentEnv = null;
    /**
     * Token taken from fetchTokenAndTransactionID's response. checkPaymentStatus and
     * refundTheAmount return at once while it is null, and both send it as a Bearer header.
     */
    private String accessToken = null;

    /**
     * Computes the cart totals and shipping, fills the payment list, points the Instamojo SDK at
     * its base URL and starts the promo fetch. Views and listeners are set up first, then the
     * totals, and showPromocodeValues runs last so the total label, amountToPay and finalWallet
     * agree.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // UIReferences must run after setSupportActionBar because it reads the title, step and
        // back views from the toolbar field, and before UIEventListeners, which attaches listeners
        // to the views it looks up.
        UIReferences();
        UIEventListeners();

        User user = PrefUtils.getUser(PaymentActivity.this);
        // Without a saved user, user_ID stays null, and the cart lookup and every later server
        // call use that null id.
        if (PrefUtils.getUser(PaymentActivity.this) != null) {
            user_ID = user.getUser().get(0).getUser_id();
        }
        myCartListArray = PrefUtils.getCartList(PaymentActivity.this, user_ID);
        // Clears the wallet flag so approveOrder reports the wallet as unused unless the switch is
        // turned on during this visit. The promo flag is not cleared here, which is what lets
        // getPromocode reapply a promo chosen earlier.
        mPref.edit().putInt("prefiswalletused",0).apply();

        final CartListArray cartlist = PrefUtils.getCartList(PaymentActivity.this, user_ID);
        int listsize = cartlist.getCartListArrayList().size();
        float totweight = 0f;
        double total = 0, finalShipVal = 0, totalshipval = 0,margintotal=0;
        // Per item, line weight is unit weight times quantity, e.g. weight "0.5" and quantity "3"
        // give 1.5. The margin uses getMarginVal() when it is non-zero, else getMargin(). Weight,
        // quantity, price and ship charge are parsed from strings, so a non-numeric value throws
        // NumberFormatException and stops onCreate.
        for (int i = 0; i < listsize; i++) {
            pric = cartlist.getCartListArrayList().get(i).getProductPrice();
            double pr = Double.parseDouble(pric);
            pprice += pr;
            finalTotalSum = finalTotalSum + cartlist.getCartListArrayList().get(i).getFinalTotal();
            float weight = (Float.parseFloat(myCartListArray.getCartListArrayList().get(i)
                    .getWeight())) * Integer.parseInt(myCartListArray.getCartListArrayList().get(i).getQuantity());
            finalShipVal = weight * (Float.parseFloat(myCartListArray.getCartListArrayList().get(i)
                    .getShipCharge()));
            int currQty = Integer.parseInt(myCartListArray.getCartListArrayList().get(i)
                    .getQuantity());
            totweight += weight;
            double margin = myCartListArray.getCartListArrayList().get(i).getMarginVal() != 0
                    ? myCartListArray.getCartListArrayList().get(i).getMarginVal() : myCartListArray.getCartListArrayList().get(i).getMargin();
            margintotal+=margin;
            // totalshipval multiplies the already quantity-weighted charge by quantity again and
            // only feeds the log; the shipping actually charged comes from the total weight after
            // the loop.
            totalshipval+=currQty * finalShipVal;
            Log.i("abcdef", "total : " + total + " weight: " + weight + " finalshipVal:" +
                    finalShipVal + " currQty: " + currQty + " finalShipVal1: " + totalshipval + " finaltotal: " + (total + totalshipval)
            + " Margin: "+margintotal+ " totalweight:" +totweight);

            Log.i("prodweight total", total + "" );
        }
        marginamt.setText("L. "+margintotal);
        // shipping is 60 per started weight unit, minimum 60
        if (totweight <= 1) {
            finalshipVal1 = 60;
        } else {
            // Example: a total weight of 2.3 rounds up to 3 and gives 180; exactly 2.0 gives 120;
            // 0.8 takes the branch above and gives 60. The int cast happens before multiplying, so
            // the result is always a whole multiple of 60.
            finalshipVal1 = (int) Math.ceil(totweight) * 60;
        }

        // Example: prices 200 and 300 with total weight 2.3 give 500 + 180 = 680. origPrice keeps
        // this undiscounted figure for later promo removal.
        amountToPay=pprice+finalshipVal1;
        origPrice=amountToPay;
        // %.0f rounds half up for display only; amountToPay keeps its fraction.
        total2.setText("L. " + String.format("%.0f", amountToPay));

        shipping.setText("L. " + String.format("%.0f", finalshipVal1));

        // With item final totals, the bill is their sum plus shipping rounded to a whole number,
        // e.g. 742.4 + 180 gives "922". With none it falls back to Double's text form of
        // amountToPay, e.g. "680.0", which still parses in approveOrder.
        if (finalTotalSum != 0) {
            mBillToCust = "" + String.format("%.0f", finalTotalSum + finalshipVal1);
            mTextViewBillAmt.setText("L. " + mBillToCust);
        } else {
            mBillToCust = "" + amountToPay;
            mTextViewBillAmt.setText("L. " + amountToPay);
        }

        // Sentinel "11" means no row picked; the pay handler then asks for a payment mode unless
        // finalWallet is 0.
        case_ID = "11";
        data = new ArrayList<>();
        fillData();
        adapter = new SingleListAdapter(this, data);
        lvMain.setAdapter(adapter);

        // The single key yields "Production"; its URL goes to the SDK here, and the lowercased key
        // is sent as the env field to the token, status and refund endpoints.
        currentEnv = new ArrayList<>(env_options.keySet()).get(0);
        Instamojo.setBaseUrl(env_options.get(currentEnv));
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setMessage("please wait...");
        dialog.setCancelable(false);
        Instamojo.setLogLevel(Log.DEBUG);
        // Asynchronous; its callback runs on the main thread later, after showPromocodeValues
        // below has already set the totals, and may then apply a saved promo on top of them.
        getPromocode();
        float walletamt = mPref.getFloat("prefwalletamt", 0);
        // The wallet switch is shown only when item final totals exist and the stored balance
        // "prefwalletamt" is above zero.
        if(finalTotalSum>0 && walletamt>0){
            mSwitchWallet.setVisibility(View.VISIBLE);
        }else {
            mSwitchWallet.setVisibility(View.GONE);
        }
        adapter = new SingleListAdapter(this, data);
        lvMain.setAdapter(adapter);
        // Syncs the total label, amountToPay and finalWallet. Afterwards finalWallet equals
        // amountToPay, which with non-negative prices is at least the 60 shipping charge, so a pay
        // tap before picking a row shows the choose-mode toast.
        showPromocodeValues(amountToPay);
    }

    /**
     * Looks up every view used by the screen and creates the themed progress dialog. It reads the
     * toolbar field, so it must follow the toolbar assignment in onCreate.
     */
    private void UIReferences() {
        mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        loading = new ProgressDialog(this, R.style.MyTheme);
        loading.setCancelable(false);
        usedWalletAmt = 0;

        TextView title = toolbar.findViewById(R.id.title);
        title.setText("PAYMENT");
        step = toolbar.findViewById(R.id.step);
        step.setText("Step 3/3");
        back = toolbar.findViewById(R.id.back);
        total2 = findViewById(R.id.total2);
        lvMain = findViewById(R.id.list);
        pay = findViewById(R.id.pay);

        mLayoutWallet = findViewById(R.id.layoutWallet);
        mLayoutFinalAmt = findViewById(R.id.layoutFinalAmt);
        mLayoutTotal = findViewById(R.id.layoutTotal);
        mSwitchWallet = findViewById(R.id.switchWallet);
        mTotalWallet = findViewById(R.id.totalWallet);
        mTotalFinal = findViewById(R.id.totalFinal);
        mEditTextPromocode = findViewById(R.id.editTextPromocode);
        mLinearLayoutPromoChild = findViewById(R.id.linearLayoutPromocodeChild);
        mTextViewCode= findViewById(R.id.textViewCode);
        mTextViewCodeDesc1= findViewById(R.id.textViewCodeDesc1);
        mTextViewCodeDesc2= findViewById(R.id.textViewCodeDesc2);
        mImageViewClose= findViewById(R.id.imageViewClose);
        mButtonApply= findViewById(R.id.buttonApply);
        hiddenPanel = findViewById(R.id.linearLayoutPromocode);
        mLinearLayoutUsePromo= findViewById(R.id.linearLayoutUsePromo);
        mLayoutPromo= findViewById(R.id.layoutPromo);
        mTotalDisc= findViewById(R.id.totalDisc);
        mRemovePromo= findViewById(R.id.removePromo);
        mLinearLayoutReseller=findViewById(R.id.layoutReseller);
        mLinearLayoutBillAmt=findViewById(R.id.layoutBillAmt);
        mTextViewAddedMargin=findViewById(R.id.marginAmt);
        mTextViewBillAmt=findViewById(R.id.billAmt);
        shipping = findViewById(R.id.shipping);
        marginamt = findViewById(R.id.margin);
        layoutShipping=findViewById(R.id.layoutShipping);
        // Stored shipping-charge preference; the totals in onCreate use the per-item ship charges
        // and total weight instead.
        shipVal = mPref.getString("prefshipcharge", "");
    }

    /**
     * Wires the list, pay, back, wallet-switch and promo handlers. They read and rewrite the same
     * totals fields (amountToPay, finalWallet, usedWalletAmt) and preference flags that
     * approveOrder later sends, so the last handler to run decides what is charged.
     */
    private void UIEventListeners() {

        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position becomes case_ID, so row 0 maps to "0" and row 1 to "1" in
                // confirmOrder. Row 0 re-shows the wallet switch when there is a balance; row 1
                // hides the wallet rows and unchecks the switch, which, if it was on, runs the
                // switch's off branch and resets finalWallet and the wallet flag.
                case_ID = "" + position;
                float walletamt = mPref.getFloat("prefwalletamt", 0);
                if((case_ID.equalsIgnoreCase("0"))&& walletamt>0){
                    mSwitchWallet.setVisibility(View.VISIBLE);
                }else if(case_ID.equalsIgnoreCase("1")){
                    mSwitchWallet.setVisibility(View.GONE);
                    mLayoutWallet.setVisibility(View.GONE);
                    mLayoutFinalAmt.setVisibility(View.GONE);
                    mSwitchWallet.setChecked(false);
                }
            }
        });

        // Builds the three JSON arrays approveOrder sends, then calls placeOrder. Both branches
        // build the same payload and differ only in how case_ID is settled.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No row picked: if finalWallet is non-zero the user must choose a mode first; if
                // it is 0, as when the wallet covers the whole total, the order goes ahead as
                // option "1".
                if (case_ID.equalsIgnoreCase("11")) {
                    if(finalWallet!=0){
                        CustomToast("Choose the payment mode");
                    }else {
                        case_ID = "1";
                        //checking internet connection
                        cd = new ConnectionDetector(PaymentActivity.this);
                        // Connectivity is checked here and again in placeOrder; without a
                        // connection a dialog is shown and nothing is built or sent.
                        isInternetPresent = cd.isConnectingToInternet();
                        if (isInternetPresent) {
                            //billing details
                            String name = PrefUtils.getfname(PaymentActivity.this);
                            String name2 = PrefUtils.getlname(PaymentActivity.this);
                            String mob = PrefUtils.getmnumber(PaymentActivity.this);
                            String addr = PrefUtils.getaddress(PaymentActivity.this);
                            String zip = PrefUtils.getzip(PaymentActivity.this);
                            String city = PrefUtils.getcity(PaymentActivity.this);
                            String country = PrefUtils.getCountry(PaymentActivity.this);
                            String email = PrefUtils.getemail(PaymentActivity.this);
                            String state = PrefUtils.getState(PaymentActivity.this);
                            // Billing object wrapped in a one-element array. Appending "" turns a
                            // null preference into the text "null". The "ta" key carries total2's
                            // label text with its prefix, e.g. "L. 680", not the numeric amount.
                            jsonArraybil = new JSONArray();
                            JSONObject jsonobjectbil = new JSONObject();
                            try {
                                jsonobjectbil.put("bfn", name + "");
                                jsonobjectbil.put("bln", name2 + "");
                                jsonobjectbil.put("bpn", mob + "");
                                jsonobjectbil.put("ba", addr + "");
                                jsonobjectbil.put("bpc", zip + "");
                                jsonobjectbil.put("bc", city + "");
                                jsonobjectbil.put("bco", country + "");
                                jsonobjectbil.put("ta", total2.getText().toString());
                                jsonobjectbil.put("beid", email + "");
                                jsonobjectbil.put("state", state + "");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArraybil.put(jsonobjectbil);
                            //shipping details
                            String shfname = PrefUtils.getshfname(PaymentActivity.this);
                            String shln = PrefUtils.getshlname(PaymentActivity.this);
                            String shmob = PrefUtils.getshmnumber(PaymentActivity.this);
                            String shaddr = PrefUtils.getshaddress(PaymentActivity.this);
                            String shzip = PrefUtils.getshzip(PaymentActivity.this);
                            String shcity = PrefUtils.getshcity(PaymentActivity.this);
                            String shcountry = PrefUtils.getshCountry(PaymentActivity.this);
                            // Delivery object, also a one-element array, built the same way from
                            // the shipping preferences.
                            jsonArraysbil = new JSONArray();
                            JSONObject jsonobjectsbil = new JSONObject();
                            try {
                                jsonobjectsbil.put("dfn", shfname + "");
                                jsonobjectsbil.put("dln", shln + "");
                                jsonobjectsbil.put("dpno", shmob + "");
                                jsonobjectsbil.put("da", shaddr + "");
                                jsonobjectsbil.put("dpc", shzip + "");
                                jsonobjectsbil.put("dc", shcity + "");
                                jsonobjectsbil.put("dco", shcountry + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArraysbil.put(jsonobjectsbil);
                            //cart list
                            jsonArray = new JSONArray();
                            // One object per cart item, with quantity and price as their stored
                            // strings. margin_price uses the same choice as onCreate,
                            // getMarginVal() when non-zero else getMargin(), rounded to a whole
                            // number, e.g. 45.6 becomes "46".
                            for (int i = 0; i < myCartListArray.getCartListArrayList().size(); i++) {
                                JSONObject cart = new JSONObject();
                                try {
                                    cart.put("pid", myCartListArray.getCartListArrayList().get(i).getProductId());
                                    cart.put("pn", myCartListArray.getCartListArrayList().get(i).getProductName());
                                    cart.put("qt", myCartListArray.getCartListArrayList().get(i).getQuantity());
                                    cart.put("pr", myCartListArray.getCartListArrayList().get(i).getProductPrice());
                                    cart.put("img", myCartListArray.getCartListArrayList().get(i).getProductImage());
                                    cart.put("psize", myCartListArray.getCartListArrayList().get(i).getProductsize());
                                    cart.put("pcolor", myCartListArray.getCartListArrayList().get(i).getProdColor());

                                    if(myCartListArray.getCartListArrayList().get(i).getMarginVal()!=0){
                                        cart.put("margin_price",String.format("%.0f",myCartListArray.getCartListArrayList().get(i).getMarginVal()));
                                    }else{
                                        cart.put("margin_price",String.format("%.0f",myCartListArray.getCartListArrayList().get(i).getMargin()));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                jsonArray.put(cart);
                            }
                            // The arrays must be assigned before this call because approveOrder
                            // reads them from the fields.
                            placeOrder();
                        } else {
                            cd.showAlertDialog(PaymentActivity.this, "Internet Connection",
                                    "You don't have internet connection.", true);
                        }
                    }
                    } else {
                    //checking internet connection
                    cd = new ConnectionDetector(PaymentActivity.this);
                    // Row already picked: the same payload is built and case_ID keeps the picked
                    // position.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        //billing details
                        String name = PrefUtils.getfname(PaymentActivity.this);
                        String name2 = PrefUtils.getlname(PaymentActivity.this);
                        String mob = PrefUtils.getmnumber(PaymentActivity.this);
                        String addr = PrefUtils.getaddress(PaymentActivity.this);
                        String zip = PrefUtils.getzip(PaymentActivity.this);
                        String city = PrefUtils.getcity(PaymentActivity.this);
                        String country = PrefUtils.getCountry(PaymentActivity.this);
                        String email = PrefUtils.getemail(PaymentActivity.this);
                        String state = PrefUtils.getState(PaymentActivity.this);
                        jsonArraybil = new JSONArray();
                        JSONObject jsonobjectbil = new JSONObject();
                        try {
                            jsonobjectbil.put("bfn", name + "");
                            jsonobjectbil.put("bln", name2 + "");
                            jsonobjectbil.put("bpn", mob + "");
                            jsonobjectbil.put("ba", addr + "");
                            jsonobjectbil.put("bpc", zip + "");
                            jsonobjectbil.put("bc", city + "");
                            jsonobjectbil.put("bco", country + "");
                            jsonobjectbil.put("ta", total2.getText().toString());
                            jsonobjectbil.put("beid", email + "");
                            jsonobjectbil.put("state", state + "");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArraybil.put(jsonobjectbil);
                        //shipping details
                        String shfname = PrefUtils.getshfname(PaymentActivity.this);
                        String shln = PrefUtils.getshlname(PaymentActivity.this);
                        String shmob = PrefUtils.getshmnumber(PaymentActivity.this);
                        String shaddr = PrefUtils.getshaddress(PaymentActivity.this);
                        String shzip = PrefUtils.getshzip(PaymentActivity.this);
                        String shcity = PrefUtils.getshcity(PaymentActivity.this);
                        String shcountry = PrefUtils.getshCountry(PaymentActivity.this);
                        jsonArraysbil = new JSONArray();
                        JSONObject jsonobjectsbil = new JSONObject();
                        try {
                            jsonobjectsbil.put("dfn", shfname + "");
                            jsonobjectsbil.put("dln", shln + "");
                            jsonobjectsbil.put("dpno", shmob + "");
                            jsonobjectsbil.put("da", shaddr + "");
                            jsonobjectsbil.put("dpc", shzip + "");
                            jsonobjectsbil.put("dc", shcity + "");
                            jsonobjectsbil.put("dco", shcountry + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArraysbil.put(jsonobjectsbil);
                        //cart list
                        jsonArray = new JSONArray();
                        for (int i = 0; i < myCartListArray.getCartListArrayList().size(); i++) {
                            JSONObject cart = new JSONObject();
                            try {
                                cart.put("pid", myCartListArray.getCartListArrayList().get(i).getProductId());
                                cart.put("pn", myCartListArray.getCartListArrayList().get(i).getProductName());
                                cart.put("qt", myCartListArray.getCartListArrayList().get(i).getQuantity());
                                cart.put("pr", myCartListArray.getCartListArrayList().get(i).getProductPrice());
                                cart.put("img", myCartListArray.getCartListArrayList().get(i).getProductImage());
                                cart.put("psize", myCartListArray.getCartListArrayList().get(i).getProductsize());
                                cart.put("pcolor", myCartListArray.getCartListArrayList().get(i).getProdColor());
                                if(myCartListArray.getCartListArrayList().get(i).getMarginVal()!=0){
                                    cart.put("margin_price",String.format("%.0f",myCartListArray.getCartListArrayList().get(i).getMarginVal()));
                                }else{
                                    cart.put("margin_price",String.format("%.0f",myCartListArray.getCartListArrayList().get(i).getMargin()));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(cart);
                        }
                        placeOrder();
                    } else {
                        cd.showAlertDialog(PaymentActivity.this, "Internet Connection",
                                "You don't have internet connection.", true);
                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the promo and wallet flags are cleared before
                // leaving.
                onBackPressed();
            }
        });
        // Turning the switch on splits amountToPay into a wallet part (usedWalletAmt) and a
        // remainder (finalWallet, also saved as "preffinalwalletamt"); turning it off puts the
        // whole total back into finalWallet. approveOrder and startPayment charge finalWallet only
        // while the switch is checked.
        mSwitchWallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {


                    mLayoutFinalAmt.setVisibility(View.VISIBLE);
                    mLayoutWallet.setVisibility(View.VISIBLE);
                    // Read by approveOrder and sent as iswalletused.
                    mPref.edit().putInt("prefiswalletused",1).apply();
                    float walletamt = mPref.getFloat("prefwalletamt", 0);

                    // Needs both a positive total and a positive balance; otherwise the switch is
                    // hidden.
                    if (amountToPay > 0 && walletamt > 0) {
                        mSwitchWallet.setVisibility(View.VISIBLE);
                        Log.i("priceStr1 :", amountToPay+" "+ walletamt + " " + walletamt);
                        System.out.println(amountToPay+" "+ walletamt + " " + walletamt);
                        // Balance smaller than the total: the whole balance is used and the rest
                        // is owed, e.g. total 680 and balance 200 give usedWalletAmt 200 and
                        // finalWallet 480.
                        if(amountToPay > walletamt){
                            if(walletamt<walletamt){
                                mTotalWallet.setText("L. " + walletamt);
                                double value = amountToPay - walletamt;
                                mTotalFinal.setText("L. " + value);
                                finalWallet=value;
                               System.out.println(finalWallet);
                                usedWalletAmt= walletamt;
                                mPref.edit().putFloat("preffinalwalletamt",(float)value).apply();
                            }
                            else {
                                mTotalWallet.setText("L. " + walletamt);
                                double value2 = amountToPay - walletamt;
                                mTotalFinal.setText("L. " + value2);
                                finalWallet=value2;
                                usedWalletAmt= walletamt;
                                mPref.edit().putFloat("preffinalwalletamt",(float)value2).apply();
                            }

                        }else {
                            // Balance covers the total: only the total is drawn, e.g. total 150
                            // and balance 200 give usedWalletAmt 150 and finalWallet 0, which also
                            // lets a pay tap proceed without picking a row.
                            float value = (float)amountToPay;
                            mTotalWallet.setText("L. " + value);
                            double value2 = amountToPay - value;
                            mTotalFinal.setText("L. " + value2);
                            finalWallet=value2;
                            usedWalletAmt= value;
                            mPref.edit().putFloat("preffinalwalletamt",(float)value2).apply();
                        }
                    } else {
                        mSwitchWallet.setVisibility(View.GONE);
                    }

                } else {

                    mLayoutWallet.setVisibility(View.GONE);
                    mLayoutFinalAmt.setVisibility(View.GONE);

                    mTotalWallet.setText("L. " + 0);
                    float walletamt1 = mPref.getFloat("prefwalletamt", 0);

                    // Off: finalWallet returns to the full amountToPay and "preffinalwalletamt" is
                    // set to the whole stored balance; with a promo applied the final-amount row
                    // stays hidden.
                    double value3 = amountToPay;

                    mTotalFinal.setText("L. " + (value3));
                    finalWallet=value3;
                    mPref.edit().putInt("prefiswalletused",0).apply();
                    mPref.edit().putFloat("preffinalwalletamt",(float)walletamt1).apply();
                    if(mPref.getInt("prefpromocodeused", 0)==1){
                        mLayoutFinalAmt.setVisibility(View.GONE);
                    }
                }
            }
        });


        mEditTextPromocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The promo panel opens only after getPromocode has filled code and while no promo
                // is marked applied.
                int promocodeused = mPref.getInt("prefpromocodeused", 0);
                if (code != null && !code.equalsIgnoreCase("") && promocodeused == 0) {

                    Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);

                    hiddenPanel.startAnimation(bottomUp);
                    hiddenPanel.setVisibility(View.VISIBLE);
                }
            }
        });
        mButtonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply closes the panel and copies the offered code into the field; the discount
                // is applied only when the total is positive.
                closePromoCodeLayout();
                Toast.makeText(getApplicationContext(), "Promocode Applied Successfully", Toast.LENGTH_SHORT).show();
                mEditTextPromocode.setText(mTextViewCode.getText().toString());

                if (amountToPay > 0) {
                    mLayoutFinalAmt.setVisibility(View.VISIBLE);
                    mLayoutPromo.setVisibility(View.VISIBLE);
                    mPref.edit().putInt("prefpromocodeused", 1).apply();
                    Log.i("priceStr111", "" + amountToPay);

                    // percentage must be a whole-number string, since Integer.parseInt throws on
                    // text like "12.5". Example: 10 percent of 680 gives a discount of 68 and a
                    // new total of 612, which showPromocodeValues writes into amountToPay and
                    // finalWallet.
                    double promo = (Integer.parseInt(percentage));
                    double discount = (promo * amountToPay) / 100;
                    mTotalDisc.setText("L. " + discount);
                    double discountedTotal = amountToPay - discount;
                    showPromocodeValues(discountedTotal);
                }
            }
        });

        // Closing the panel without applying clears the promo flag and leaves the totals as they
        // are.
        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePromoCodeLayout();
                mPref.edit().putInt("prefpromocodeused", 0).apply();
            }
        });
        // Removes an applied promo: amountToPay goes back to origPrice, setWalletData redraws the
        // wallet labels, and showPromocodeValues runs last, so the final label shows the
        // undiscounted amount and finalWallet equals it.
        mRemovePromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditTextPromocode.setText("");
                mPref.edit().putInt("prefpromocodeused", 0).apply();
                mLayoutPromo.setVisibility(View.GONE);
                amountToPay=origPrice;
                if(mSwitchWallet.isChecked()){
                    setWalletData(true);
                }else {
                    setWalletData(false);
                    mLayoutFinalAmt.setVisibility(View.GONE);
                }
                showPromocodeValues(amountToPay);
            }
        });



    }

    /**
     * Looks hiddenPanel up again before playing the slide-down animation and hiding it.
     */
    private void closePromoCodeLayout() {
        Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up_bottom);
        hiddenPanel = findViewById(R.id.linearLayoutPromocode);
        hiddenPanel.startAnimation(bottomUp);
        hiddenPanel.setVisibility(View.GONE);
    }

    /**
     * Shows the margin dialog with finalTotalSum passed as float text, e.g. 742.4 as "742.4"; the
     * window gets a transparent background and is widened to full width after show().
     */
    private void createMarginPopUp() {
        float value = Float.parseFloat(String.valueOf(finalTotalSum));
        CustomDialog marginDialog = new CustomDialog(this, "" + value);
        marginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        marginDialog.show();
        marginDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the reseller row and stores the bill and added margin. mBillToCust must parse as a
     * float and is shown rounded, e.g. "922.6" displays as 923, while the stored text keeps its
     * decimals for approveOrder.
     */
    public void shareProductIntent(double value, String margin, String mBillToCust, String mAddedMargin) {
        mLinearLayoutReseller.setVisibility(View.VISIBLE);
        mTextViewAddedMargin.setText(margin);
        this.mAddedMargin = mAddedMargin;
        this.mBillToCust = mBillToCust;
        float bill = Float.parseFloat(this.mBillToCust);
        mTextViewBillAmt.setText("L. " + String.format("%.0f", bill));
    }

    /**
     * Redraws the wallet labels for a switch state without changing finalWallet or usedWalletAmt.
     * With true it needs a balance above 100 and shows 10 percent of the balance as the wallet
     * part; with false it shows the total plus 10 percent of the balance. Both format with
     * grouping and no decimals.
     */
    public void setWalletData(boolean b) {

        if (b) {
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            mLayoutFinalAmt.setVisibility(View.GONE);
            mLayoutWallet.setVisibility(View.GONE);
            mPref.edit().putInt("prefiswalletused",1).apply();
            float walletamt = mPref.getFloat("prefwalletamt", 0);

            if (amountToPay > 0 && walletamt > 0 && walletamt>100) {
                mSwitchWallet.setVisibility(View.VISIBLE);
                // Example: balance 500 gives 50, and a total of 1200 shows as "1,150".
                float a=walletamt*10/100;
                mTotalWallet.setText("L. " + a);
                double value = amountToPay - a;
                mTotalFinal.setText("L. " + (formatter.format(value)));
            } else {
                mSwitchWallet.setVisibility(View.GONE);
            }

        } else {

            mLayoutWallet.setVisibility(View.GONE);
            mLayoutFinalAmt.setVisibility(View.GONE);
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            mTotalWallet.setText("L. " + 0);
            float walletamt1 = mPref.getFloat("prefwalletamt", 0);
            // Example: balance 500 and total 1200 show "1,250". The wallet flag is then cleared.
            float a = (10*walletamt1)/100;
            System.out.println(a);
            double value = amountToPay + a;
            String yourFormattedString = (formatter.format(value));
            mTotalFinal.setText("L. " + (formatter.format(value)));
            System.out.println(yourFormattedString);
            mPref.edit().putInt("prefiswalletused",0).apply();

            if(mPref.getInt("prefpromocodeused", 0)==1){
                mLayoutFinalAmt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Last gate before approveOrder: rechecks connectivity and shows the alert dialog instead of
     * sending when offline.
     */
    private void placeOrder() {
        //checking internet connection
        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            approveOrder();
        } else {
            cd.showAlertDialog(PaymentActivity.this, "Internet Connection",
                    "You don't have internet connection.", true);
        }
    }

    /**
     * Cart, billing and delivery arrays built by the pay handler and read by approveOrder; they
     * are null until the first pay tap.
     */
    JSONArray jsonArray, jsonArraybil, jsonArraysbil;

    //When click back button of device this method execute.
    @Override
    public void onBackPressed() {
        // Clears both flags so the next visit starts with no promo reapplied and no wallet use,
        // then opens ShippingActivity explicitly and finishes this screen so it is not left on the
        // back stack.
        mPref.edit().putInt("prefpromocodeused",0).apply();
        mPref.edit().putInt("prefiswalletused",0).apply();
        startActivity(new Intent(this,ShippingActivity.class));
        finish();

    }
    //List of payment option
    void fillData() {
        // Row order matters: the click listener turns positions 0 and 1 into the case_ID values
        // confirmOrder branches on.
        data.add("Compre en efectivo");
        data.add("Compre en Credito");
    }

    //post data to server
    private void confirmOrder() {
        // Second step of the order chain, reached from approveOrder on status "1": posts case_ID
        // and acts on the chosen mode. A new RestAdapter is built per call, and show() is wrapped
        // so an exception from the dialog does not stop the request.
        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_URL)
                .build();
        try {
            loading.show();
        } catch (Exception e) {

        }
        //RestAPI
        RetrofitInterface get_response = retrofit.create(RetrofitInterface.class);
        //Calling method to get value from API
        get_response.Get_order_cas(user_ID, "" + case_ID, "go", new retrofit.Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response result, Response response) {
                // Assumes the body is a TypedByteArray and decodes its bytes with the platform
                // default charset.
                String resp = new String(((TypedByteArray) result.getBody()).getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(resp);
                    status = jObj.getString("status");
                    oid = jObj.getString("oid");
                    // oid is kept for the SMS calls and saved before online payment; o_id goes
                    // into invoice.
                    invoice = jObj.getString("o_id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On status "1": options "0" and "1" show the confirmation toast and open
                // ThankYouActivity, finishing this screen; "2" saves oid and opens the Razorpay
                // checkout, whose result arrives in onPaymentSuccess or onPaymentError. Any other
                // status only dismisses the dialog.
                if (status.equals("1")) {
                    System.out.println( case_ID );
                    if (case_ID.equalsIgnoreCase("0")) {
                        CustomToast("Your order confirm.");
                        Intent home = new Intent(PaymentActivity.this, ThankYouActivity.class);
                        startActivity(home);
                        finish();
                    } else if ((case_ID.equalsIgnoreCase("1"))) {
                        CustomToast("Your order confirm.");
                        Intent home = new Intent(PaymentActivity.this, ThankYouActivity.class);
                        startActivity(home);
                        finish();
                    }
                    else if((case_ID.equalsIgnoreCase("2"))) {
                        PrefUtils.setOrder_ID(oid,PaymentActivity.this);
                        startPayment();
                    }
                }
                loading.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                loading.dismiss();

            }
        });
    }

    //post data
    private void sendOrderSMS( final String oid,final boolean fromOnline) {

        // Asks the server to send the order SMS for oid. fromOnline tells the failure handler
        // whether it still has to move the user on: with false the customer is sent to
        // ThankYouActivity even when the SMS request fails.
        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_URL)
                .build();
        try {
            loading.show();
        } catch (Exception e) {

        }
        //RestAPI
        RetrofitInterface get_response = retrofit.create(RetrofitInterface.class);
        //Calling method to get value from API
        get_response.sendOrderSMS(oid, "go", new retrofit.Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response result, Response response) {
                String resp = new String(((TypedByteArray) result.getBody()).getBytes());
                jObj = null;

                try {
                    jObj = new JSONObject(resp);
                    status = jObj.getString("status");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loading.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // Only for non-online orders: clears the promo flag and opens the thank-you
                // screen; this screen is not finished here.
                if(!fromOnline) {
                    mPref.edit().putInt("prefpromocodeused", 0).apply();
                    Intent home = new Intent(PaymentActivity.this, ThankYouActivity.class);
                    startActivity(home);
                    loading.dismiss();
                }
            }
        });
    }

    /**
     * Same request shape as sendOrderSMS but for the seller endpoint, with the same fromOnline
     * handling on failure.
     */
    private void sendOrderSMSToSeller( final String oid,final boolean fromOnline) {

        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_URL)
                .build();
        try {
            loading.show();
        } catch (Exception e) {

        }
        //RestAPI
        RetrofitInterface get_response = retrofit.create(RetrofitInterface.class);
        //Calling method to get value from API
        get_response.sendOrderSMSToSeller(oid, "go", new retrofit.Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response result, Response response) {
                String resp = new String(((TypedByteArray) result.getBody()).getBytes());
                jObj = null;

                try {
                    jObj = new JSONObject(resp);
                    status = jObj.getString("status");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loading.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                if(!fromOnline) {
                    mPref.edit().putInt("prefpromocodeused", 0).apply();
                    Intent home = new Intent(PaymentActivity.this, ThankYouActivity.class);
                    startActivity(home);
                    loading.dismiss();
                }
            }
        });
    }

    /**
     * Starts an Instamojo payment for finalTotalSum sent as Double text, e.g. "742.4", using the
     * buyer's saved name, phone and email.
     */
    private void callInstamojo() {
        String name = PrefUtils.getfname(PaymentActivity.this);
        String mob = PrefUtils.getmnumber(PaymentActivity.this);
        String email = PrefUtils.getemail(PaymentActivity.this);

        callInstamojoPay(email, mob, ""+finalTotalSum, "official", name);

    }
    /**
     * Instamojo result listener, assigned by initListener just before each payment starts.
     */
    InstapayListener listener;

    /**
     * Registers the library's receiver for its broadcast action before starting, so the result can
     * reach the listener, then sends a payment JSON that also asks for SMS and email receipts. A
     * JSON error is only printed and the partly filled object is still passed on.
     */
    private void callInstamojoPay(String email, String phone, String amount, String purpose, String buyername) {
        final Activity activity = this;
        InstamojoPay instamojoPay = new InstamojoPay();
        IntentFilter filter = new IntentFilter("ai.devsupport.instamojo");
        registerReceiver(instamojoPay, filter);
        JSONObject pay = new JSONObject();
        try {
            pay.put("email", email);
            pay.put("phone", phone);
            pay.put("purpose", purpose);
            pay.put("amount", amount);
            pay.put("name", buyername);
            pay.put("send_sms", true);
            pay.put("send_email", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must run before start so a non-null listener is passed.
        initListener();

        instamojoPay.start(activity, pay, listener);
    }
    /**
     * Success sends the order SMS with fromOnline true and opens StatusActivity with a success
     * message, finishing this screen without waiting for the SMS reply; failure asks the server to
     * drop the pending order with code 2 and shows the reason.
     */
    private void initListener() {
        listener = new InstapayListener() {
            @Override
            public void onSuccess(String response) {
                sendOrderSMS(oid, true);
                Intent home = new Intent(PaymentActivity.this, StatusActivity.class);
                home.putExtra("transStatus","Transaction Successful!");
                startActivity(home);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                deletePendingOrder(2);
                Toast.makeText(getApplicationContext(), "Failed: " + reason, Toast.LENGTH_LONG).show();

            }
        };
    }

    /**
     * Asks the server to discard the user's pending order, passing b as text (both callers pass 2)
     * and the stored wallet balance. It replaces the shared loading dialog with a new plain one
     * before showing it.
     */
    private void deletePendingOrder(int b) {
        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_URL)
                .build();
        try {
            loading = new ProgressDialog(PaymentActivity.this);
            loading.setMessage("Please Wait Loading data ....");
            loading.show();
            loading.setCancelable(false);
        } catch (Exception e) {

        }
        RetrofitInterface get_response = retrofit.create(RetrofitInterface.class);
        Log.d("status&&&", "stat1" + get_response);
        Log.d("status&&&", "stat1---------------------------------------------------");
        float walletamt =mPref.getFloat("prefwalletamt",0);

        get_response.deletePendingOrder(user_ID,""+b,"go",""+walletamt,  new retrofit.Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response result, Response response) {


                Log.e("status", new String(((TypedByteArray) result.getBody()).getBytes()));
                String resp = new String(((TypedByteArray) result.getBody()).getBytes());
                jObj = null;
                try {
                    jObj = new JSONObject(resp);
                    // The parsed status is logged; the dialog is dismissed the same way whatever
                    // it is.
                    status = jObj.getString("status");

                    Log.e("Response", "" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loading.dismiss();
                status.equals("1");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("error", error.toString());
                loading.dismiss();
            }
        });
    }
    /**
     * First step of the order chain: sends the billing, delivery and cart arrays with the payable
     * amount, bill, shipping and wallet usage, and moves on to confirmOrder only on status "1".
     */
    private void approveOrder() {
        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_URL)
                .build();


        try {
            loading.show();
        } catch (Exception e) {

        }
        int iswalletused=mPref.getInt("prefiswalletused",0);
        double payAmt=Double.parseDouble(mBillToCust);
        double amtToPay=0;

        // A checked switch charges the remainder after the wallet (finalWallet); otherwise the
        // full amountToPay, already discounted if a promo is on.
        if(mSwitchWallet.isChecked()){
            amtToPay=finalWallet;
        }else {
            amtToPay=amountToPay;
        }
        //RestAPI
        RetrofitInterface get_response = retrofit.create(RetrofitInterface.class);

        // new BigDecimal(double) takes the exact binary value, then setScale rounds half up to two
        // places, e.g. 480.456 becomes 480.46; the double is then sent as text such as "480.46" or
        // "612.0".
        BigDecimal bg = new BigDecimal(amtToPay);
        bg = bg.setScale(2, BigDecimal.ROUND_HALF_UP);
        double amtTopayToServer=bg.doubleValue();

        // Arguments in order: user id, billing, delivery, cart, amount to pay, bill to customer,
        // shipping, wallet flag, wallet amount used, then the fixed "go" value.
        get_response.Get_aprove_order(user_ID, jsonArraybil, jsonArraysbil, jsonArray,""+amtTopayToServer,""+mBillToCust,""+finalshipVal1,iswalletused,""+usedWalletAmt, "go", new retrofit.Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response result, Response response) {
                String resp = new String(((TypedByteArray) result.getBody()).getBytes());
                try {
                    JSONObject jObj = new JSONObject(resp);
                    status = jObj.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loading.dismiss();

                // Any other status, or a failure, only dismisses the dialog and leaves the user on
                // this screen.
                if (status.equals("1")) {
                    confirmOrder();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                loading.dismiss();

            }
        });
    }

    /**
     * Inflates the custom toast layout, sets the launcher icon and the message, and shows it
     * briefly, centred vertically.
     */
    protected void CustomToast(String s) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom, (ViewGroup) findViewById(R.id.toast_layout_root));
        ImageView image = layout.findViewById(R.id.image);
        image.setImageResource(R.mipmap.ic_launcher);
        TextView text = layout.findViewById(R.id.text);
        text.setText(s);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Loads an existing Instamojo order by order id and transaction id; the SDK callback is moved
     * to the main thread, where each error type maps to a toast and success opens the SDK payment
     * screen.
     */
    private void fetchOrder(String orderID, String transactionID) {

        OrderRequestCallBack callBack = new OrderRequestCallBack() {
            @Override
            public void onFinish(final Order order, final Exception error) {
                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (error != null) {
                            if (error instanceof Errors.ConnectionError) {
                                showToast("No internet connection");
                            } else if (error instanceof Errors.ServerError) {
                                showToast("Server Error. Try again");
                            } else if (error instanceof Errors.AuthenticationError) {
                                showToast("Access token is invalid or expired. Please Update the token!!");
                            } else {
                                showToast(error.toString());
                            }

                            return;
                        }

                        startPreCreatedUI(order);
                    }
                });
            }
        };

        // The SDK's own Request type, not OkHttp's; built from an order id it fetches an existing
        // order, whereas createOrder builds one from an Order object.
        Request request = new Request(orderID, transactionID, callBack);
        request.execute();
    }

    /**
     * Builds an Instamojo order from the saved buyer details and finalTotalSum as text, validates
     * it locally and only then sends it; the token comes from fetchTokenAndTransactionID's
     * response.
     */
    private void createOrder(String token, String transactionID) {
        String name = PrefUtils.getfname(PaymentActivity.this);
        String mob = PrefUtils.getmnumber(PaymentActivity.this);
        String email = PrefUtils.getemail(PaymentActivity.this);
        Order order = new Order(token, transactionID, name, email, mob, finalTotalSum + "", "Description");
        order.setWebhook("http://webhook-host.example/instamojo-merchant/webhook.php");

        // Local validation marks every invalid field or shows a toast for it, then returns without
        // any request, so the progress dialog is not shown in that case.
        if (!order.isValid()) {
            if (!order.isValidName()) {
                nameBox.setError("Buyer name is invalid");
            }
            if (!order.isValidEmail()) {
                emailBox.setError("Buyer email is invalid");
            }
            if (!order.isValidPhone()) {
                phoneBox.setError("Buyer phone is invalid");
            }

            if (!order.isValidAmount()) {
                amountBox.setError("Amount is invalid or has more than two decimal places");
            }

            if (!order.isValidDescription()) {
                descriptionBox.setError("Description is invalid");
            }

            if (!order.isValidTransactionID()) {
                showToast("Transaction is Invalid");
            }

            if (!order.isValidRedirectURL()) {
                showToast("Redirection URL is invalid");
            }

            if (!order.isValidWebhook()) {
                showToast("Webhook URL is invalid");
            }
            return;
        }
        dialog.show();

        // Server-side validation errors are reported one at a time in a fixed order (transaction
        // id, redirect URL, webhook, phone, email, amount, name); the first failing check shows
        // its message and returns.
        OrderRequestCallBack callBack = new OrderRequestCallBack() {
            @Override
            public void onFinish(final Order order, final Exception error) {
                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                        if (error != null) {
                            if (error instanceof Errors.ConnectionError) {
                                showToast("No internet connection");
                            } else if (error instanceof Errors.ServerError) {
                                showToast("Server Error. Try again");
                            } else if (error instanceof Errors.AuthenticationError) {
                                showToast("Access token is invalid or expired. Please Update the token!!");
                            } else if (error instanceof Errors.ValidationError) {
                                Errors.ValidationError validationError = (Errors.ValidationError) error;
                                if (!validationError.isValidTransactionID()) {
                                    showToast("Transaction ID is not Unique");
                                    return;
                                }
                                if (!validationError.isValidRedirectURL()) {
                                    showToast("Redirect url is invalid");
                                    return;
                                }

                                if (!validationError.isValidWebhook()) {
                                    showToast("Webhook url is invalid");
                                    return;
                                }

                                if (!validationError.isValidPhone()) {
                                    phoneBox.setError("Buyer's Phone Number is invalid/empty");
                                    return;
                                }

                                if (!validationError.isValidEmail()) {
                                    emailBox.setError("Buyer's Email is invalid/empty");
                                    return;
                                }

                                if (!validationError.isValidAmount()) {
                                    amountBox.setError("Amount is either less than Rs.9 or has more than two decimal places");
                                    return;
                                }

                                if (!validationError.isValidName()) {
                                    nameBox.setError("Buyer's Name is required");
                                    return;
                                }

                            } else {
                                showToast(error.getMessage());
                            }
                            return;
                        }

                        startPreCreatedUI(order);
                    }
                });
            }
        };

        Request request = new Request(order, callBack);
        request.execute();
    }

    /**
     * Request code 9 is the value onActivityResult matches to read the payment outcome.
     */
    private void startPreCreatedUI(Order order) {
        Intent intent = new Intent(getBaseContext(), PaymentDetailsActivity.class);
        intent.putExtra("order", order);
        startActivityForResult(intent, 9);
    }

    /**
     * Posts the toast to the main thread, so OkHttp callbacks, which run on a background thread,
     * can call it directly.
     */
    private void showToast(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Step one of the Instamojo flow: POSTs the lowercased environment name to the token server's
     * create path, stores the returned access token in accessToken, and passes token and
     * transaction id to createOrder on the main thread.
     */
    private void fetchTokenAndTransactionID() {
        if (!dialog.isShowing()) {
            dialog.show();
        }

        OkHttpClient client = new OkHttpClient();

        HttpUrl url = getHttpURLBuilder()
                .addPathSegment("create")
                .build();


        FormBody body = new FormBody.Builder()
                .add("env", currentEnv.toLowerCase())
                .build();

        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(body).build();

        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        String message = "Failed to fetch the Order Tokens";
                        showToast(message);
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Runs on OkHttp's background thread; the body can be read only once, so it is
                // copied to a string first.
                String string = response.body().string();
                response.body().close();
                String transactionID = null;
                String errorMessage = "Failed to fetch Order tokens";
                try {
                    JSONObject jsonObject = new JSONObject(string);

                    // An "error" key wins and its text is shown; otherwise token and transaction
                    // id are taken and errorMessage is cleared. Unparseable JSON keeps the default
                    // message, so only a complete success reaches createOrder.
                    if (jsonObject.has("error")) {
                        errorMessage = jsonObject.getString("error");
                    } else {
                        accessToken = jsonObject.getString("access_token");
                        transactionID = jsonObject.getString("transaction_id");
                        errorMessage = null;
                    }
                } catch (JSONException ex) {
                }
                final String finalTransactionID = transactionID;
                final String finalErrorMessage = errorMessage;
                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (finalErrorMessage != null) {
                            showToast(finalErrorMessage);
                            return;
                        }
                        createOrder(accessToken, finalTransactionID);

                    }
                });
            }
        });
    }

    /**
     * Asks the token server for a transaction's status. Needs the token and at least one id; the
     * transaction id is preferred and sent as transaction_id, otherwise the payment id is sent as
     * id.
     */
    private void checkPaymentStatus(String transactionID, String paymentID) {
        if (accessToken == null || (transactionID == null && paymentID == null)) {
            return;
        }

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        showToast("checking transaction status");

        OkHttpClient client = new OkHttpClient();
        HttpUrl.Builder builder = getHttpURLBuilder();
        builder.addPathSegment("status");

        if (transactionID != null) {
            builder.addQueryParameter("transaction_id", transactionID);
        } else {
            builder.addQueryParameter("id", paymentID);
        }

        builder.addQueryParameter("env", currentEnv.toLowerCase());

        HttpUrl url = builder.build();

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Authorization", "Bearer " + accessToken);

        okhttp3.Request request = requestBuilder.build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showToast("Failed to fetch the Transaction status");
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String string = response.body().string();
                response.body().close();

                // This local status hides the shared status field, so the value kept for the
                // Retrofit handlers is untouched.
                String status = null;

                String errorMessage = null;
                String paymentID = null;
                String amount = null;
                try {
                    JSONObject jsonObject = new JSONObject(string);

                    // Only the first entry of payments is read; a missing or empty array, or a
                    // missing amount, lands in the catch and sets the error message.
                    JSONArray payments = jsonObject.getJSONArray("payments");

                    JSONObject payment = payments.getJSONObject(0);

                    status = payment.getString("status");
                    paymentID = payment.getString("id");
                    amount = jsonObject.getString("amount");

                } catch (JSONException ex) {
                    errorMessage = "Failed to fetch the Transaction status";
                }

                final String finalStatus = status;
                final String finalErrorMessage = errorMessage;
                final String finalPaymentID = paymentID;
                final String finalAmount = amount;


                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // A null status shows the error text; any status other than "successful"
                        // (ignoring case) is reported as pending; "successful" opens
                        // StatusActivity and finishes this screen.
                        if (finalStatus == null) {
                            showToast(finalErrorMessage);
                        } else if (!finalStatus.equalsIgnoreCase("successful")) {
                            showToast("Transaction still pending");
                        }
                        else {
                            if (finalStatus.equalsIgnoreCase("successful")) {
                                Intent home = new Intent(PaymentActivity.this, StatusActivity.class);
                                home.putExtra("transStatus","Transaction Successful!");
                                startActivity(home);
                                finish();
                                showToast("Transaction still pending");
                            } else {
                                showToast("Transaction Successful for id - " + finalPaymentID);
                                refundTheAmount(transactionID, finalAmount);
                            }
                        }
                    }
                });
            }

        });
    }

    /**
     * Requests a refund of amount for transactionID with type "PTH", authorised by the Bearer
     * token; returns at once if any of the three is null.
     */
    private void refundTheAmount(String transactionID, String amount) {
        if (accessToken == null || transactionID == null || amount == null) {
            return;
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        showToast("Initiating a refund for - " + amount);

        OkHttpClient client = new OkHttpClient();

        // The empty path segment makes the URL end in a slash after refund.
        HttpUrl url = getHttpURLBuilder().addPathSegment("refund").addPathSegment("").build();

        FormBody body = new FormBody.Builder()
                .add("env", currentEnv.toLowerCase())
                .add("transaction_id", transactionID)
                .add("amount", amount)
                .add("type", "PTH")
                .add("body", "Refund the Amount")
                .build();

        okhttp3.Request request = new okhttp3.Request.Builder().url(url).addHeader("Authorization", "Bearer " + accessToken).post(body).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showToast("Failed to Initiate a refund");
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final okhttp3.Response response) throws IOException {
                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // isSuccessful means an HTTP code from 200 to 299; the body is not read.
                        String message = response.isSuccessful() ? "Refund intiated successfully" : "Failed to Initiate a refund";
                        showToast(message);
                    }
                });
            }
        });
    }

    /**
     * Returns a fresh builder each time because callers add path segments and query parameters to
     * it; a shared builder would pile them up across requests.
     */
    private HttpUrl.Builder getHttpURLBuilder() {
        return new HttpUrl.Builder().scheme("https").host("sample-sdk-server.instamojo.com");
    }

    /**
     * Handles the SDK payment screen's result. Without data nothing happens; with neither a
     * transaction id nor a payment id the payment counts as cancelled; otherwise the status is
     * checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && data != null) {
            String orderID = data.getStringExtra("orderId");
            String transactionID = data.getStringExtra("transactionID");
            String paymentID = data.getStringExtra("paymentID");

            if (transactionID == null && paymentID == null) {
                showToast("Oops!! Payment was cancelled");
            } else {
                checkPaymentStatus(transactionID, paymentID);
            }
        }
    }

    /**
     * Single place that commits a new total: updates the final label, amountToPay and finalWallet
     * together, which also discards any earlier wallet remainder.
     */
    private void showPromocodeValues(double value){
        mTotalFinal.setText("L. " + value);
        amountToPay=value;
        finalWallet=amountToPay;
    }
    /**
     * Fetches the current promo offer. On status "1" it fills the promo panel texts and, when the
     * total is positive, hides the use-promo row; if the promo flag from an earlier visit is still
     * 1 and code, percentage and description are all present and not the text "null", it reapplies
     * the discount to amountToPay.
     */
    private void getPromocode() {
        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_URL)
                .build();
        try {
            loading = new ProgressDialog(PaymentActivity.this);
            loading.setMessage("Please Wait Loading data ....");
            loading.show();
            loading.setCancelable(false);
        } catch (Exception e) {

        }

        //RestAPI
        RetrofitInterface get_response = retrofit.create(RetrofitInterface.class);

        get_response.FetchPromocode("start", new retrofit.Callback<Response>() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void success(Response result, Response response) {
                String resp = new String(((TypedByteArray) result.getBody()).getBytes());
                jObj = null;

                try {
                    jObj = new JSONObject(resp);
                    status = jObj.getString("status");

                    code=jObj.getString("promo_code");
                    percentage=jObj.getString("promo_per");
                    text=jObj.getString("promocode_text");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("1")) {
                    mTextViewCode.setText(code);
                    mTextViewCodeDesc1.setText(text);
                    int promocodeused = mPref.getInt("prefpromocodeused", 0);

                    if(amountToPay>0) {
                        mLinearLayoutUsePromo.setVisibility(View.GONE);
                        if(promocodeused==1 &&
                                (percentage!=null && !percentage.equalsIgnoreCase("") && !percentage.equalsIgnoreCase("null"))&&
                                (code!=null && !code.equalsIgnoreCase("") && !code.equalsIgnoreCase("null"))&&
                                (text!=null && !text.equalsIgnoreCase("") && !text.equalsIgnoreCase("null"))){
                            mLayoutPromo.setVisibility(View.VISIBLE);
                            mEditTextPromocode.setText(code);
                            mLayoutFinalAmt.setVisibility(View.VISIBLE);
                            // Example: with 10 percent and a total of 680 the discount row shows
                            // 68.0 and the total becomes 612.0.
                            double promo = (Integer.parseInt(percentage));
                            double discount=(promo*amountToPay)/100;
                            mTotalDisc.setText("L. "+discount);
                            double discountedTotal= amountToPay-discount;
                            showPromocodeValues(discountedTotal);
                        }

                    }
                }
                loading.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                loading.dismiss();

            }
        });
    }

    /**
     * Opens the Razorpay checkout for the same amount approveOrder sent: finalWallet when the
     * switch is checked, else amountToPay, rounded half up to two places.
     */
    public void startPayment() {

        double amtToPay = 0;
        if (mSwitchWallet.isChecked()) {
            amtToPay = finalWallet;
        } else {
            amtToPay = amountToPay;
        }
        BigDecimal bg = new BigDecimal(amtToPay);
        bg = bg.setScale(2, BigDecimal.ROUND_HALF_UP);
        double val = bg.doubleValue();
        // Truncated to whole units for the log only; the checkout uses val.
        int paymentrs = (int) val;
        Log.i("paymentrs", "" + paymentrs + " " + val);

        final Activity activity = this;

        final Checkout co = new Checkout();

        try {
            String name = PrefUtils.getfname(PaymentActivity.this);
            String mob = PrefUtils.getmnumber(PaymentActivity.this);
            String email = PrefUtils.getemail(PaymentActivity.this);
            // The amount is passed in hundredths, rounded, so 480.46 becomes 48046. Buyer email
            // and phone are prefilled, and any exception while building or opening the checkout
            // shows an error toast.
            JSONObject options = new JSONObject();
            options.put("name", "Razorpay Corp");
            options.put("description", "Example Traders LLP");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // amount is given in paise
            options.put("amount", Math.round(val * 100));

            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact", mob);

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Razorpay success callback: opens StatusActivity with the success message and finishes; if
     * that throws, the payment id s is shown in a toast instead.
     */
    @Override
    public void onPaymentSuccess(String s) {
        try {
            Intent home = new Intent(PaymentActivity.this, StatusActivity.class);
            home.putExtra("transStatus", "Transaction Successful!");
            startActivity(home);
            finish();
        } catch (Exception e) {
            Log.e("TAG", "Exception in onPaymentSuccess", e);
            Toast.makeText(this, "Payment Successful: " + s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Razorpay failure callback: shows the code and description, then asks the server to drop the
     * pending order with code 2, as the Instamojo failure path does.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            Toast.makeText(this, "Payment failed: " + i + " " + s, Toast.LENGTH_SHORT).show();
            deletePendingOrder(2);

        } catch (Exception e) {
            Log.e("TAG", "Exception in onPaymentError", e);
        }
    }

}
