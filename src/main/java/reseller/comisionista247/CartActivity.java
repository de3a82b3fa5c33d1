/*
 * Shows the stored user's cart as a list in which each row can change its quantity, take a
 * percentage or fixed margin, or be deleted, and shows the summed line prices in the bottom bar.
 * The cart is read and written through PrefUtils, keyed by user_ID. onCreate hands the same
 * CartListArray object to CartListAdapter, so row edits reach storage each time
 * PrefUtils.setCartList saves myCartListArray. A quantity change rewrites the item's productPrice
 * as unit price times quantity, and notifyDataSetChanged then rebinds the rows through getView,
 * which recomputes the margin totals, while count() re-sums the bar total. UIReferences must run
 * before the adapter is built, because it loads myCartListArray and mPref, and the adapter's field
 * initializer reads mPref.
 */
package reseller.comisionista247;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.squareup.picasso.Picasso;

import reseller.comisionista247.Dialog.CustomDialog;
import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.models.PrefUtils;
import reseller.comisionista247.models.User;

public class CartActivity extends AppCompatActivity {

    private Toolbar toolbar;
    TextView totalprice;
    private Button mButtonShareDialog;
    private TextView mTextViewFinalPriceDialog, marginperDialog;
    /**
     * These hold the views of the margin dialog most recently opened from any row and are
     * reassigned on each open. radio1 stays null until a dialog has been opened, and the add and
     * remove handlers check for that.
     */
    private RadioButton radio1;
    private EditText mEditTextMarginDialog;
    /**
     * Loaded for user_ID in UIReferences. The adapter wraps this same object, so saving it
     * persists the edits made through the adapter.
     */
    private CartListArray myCartListArray;
    private CartListAdapter cartListAdapter;
    /**
     * Raw prefshipcharge preference string, which defaults to empty when unset.
     */
    private String shipVal;
    private float finalshipVal;
    ImageView back;
    LinearLayout order,butooml;
    /**
     * Holds the list and the empty-cart view. showNext moves from the list to the empty view.
     */
    private ViewSwitcher viewSwitcherCart;
    ListView listCart;
    private LinearLayout linearLayoutEmptyCart, linearLayoutVariant;
    private SharedPreferences mPref;
    /**
     * Set to 0 in onCreate and overwritten by shareProductIntent. The adapter has its own String
     * field of the same name, which is a different value.
     */
    private double addedMargin;
    /**
     * Screen constant taken from the from intent extra, or 0 when the extra is absent.
     * onBackPressed uses it to pick the screen to return to.
     */
    private int fromScreen;
    /**
     * Id of the first stored user, or null when PrefUtils has no user. It is the key for every
     * cart read and write in this class.
     */
    private String user_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        fromScreen = getIntent().getIntExtra("from", 0);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        addedMargin = 0;
        // UIReferences must come before UIEventListeners, which attach to the back and order views
        // it finds. It must also come before the cart check below, which needs user_ID.
        UIReferences();
        UIEventListeners();
        // The adapter and the bottom bar are set up only when the saved cart has items. With an
        // empty cart the bar stays hidden and the empty-cart view is shown.
        if (PrefUtils.getCartList(CartActivity.this,user_ID).getCartListArrayList().size() != 0) {
            cartListAdapter = new CartListAdapter(CartActivity.this, myCartListArray);
            listCart.setAdapter(cartListAdapter);
            butooml.setVisibility(View.VISIBLE);
        }else{
            butooml.setVisibility(View.GONE);
            viewSwitcherCart.showNext();
        }

        // count() runs even for an empty cart. In that case it returns without writing, so the
        // total text keeps its layout value.
        count();
    }

    /**
     * Finds the views, reads the shipping preference and the user, and loads that user's cart.
     * onCreate calls it before building the adapter.
     */
    private void UIReferences() {
        // The back button is looked up inside the toolbar, so the toolbar field must already be
        // set.
        back=toolbar.findViewById(R.id.back);
        order=findViewById(R.id.order);
        butooml=findViewById(R.id.butooml);
        this.listCart = findViewById(R.id.listCart);
        this.viewSwitcherCart = findViewById(R.id.viewSwitcherCart);
        this.linearLayoutEmptyCart = findViewById(R.id.linearLayoutEmptyCart);
        this.linearLayoutVariant = findViewById(R.id.linearLayoutVariant);
        mPref = PreferenceManager.getDefaultSharedPreferences(CartActivity.this);
        shipVal = mPref.getString("prefshipcharge", "");
        User user = PrefUtils.getUser(CartActivity.this);
        // When getUser returns null, user_ID stays null and the cart below is requested with a
        // null user_ID.
        if (PrefUtils.getUser(this) != null) {
            // Only the first entry of the user's list supplies the id.
            this.user_ID = user.getUser().get(0).getUser_id();
        }
        this.myCartListArray = PrefUtils.getCartList(CartActivity.this,user_ID);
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
                // Checkout opens only when a user is stored. Otherwise the OTP screen opens and
                // receives cart as its from extra.
                if (PrefUtils.getUser(CartActivity.this) != null) {
                    Intent intent=new Intent (CartActivity.this,CheckoutActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(CartActivity.this,OTPActivity.class);
                    intent.putExtra("from","cart");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sums each item's productPrice into the on-screen total. After any quantity change,
     * productPrice already holds unit price times quantity. For prices 200 and 150 the text
     * becomes "Total :   L. 350.0". The method also works out per-item shipping and a grand total,
     * but these only reach the log. At the end it stores a formatted zero as the first item's
     * total weight and saves the cart back.
     */
    private void count() {
        totalprice = findViewById(R.id.totalprice);
        // A null cart or an empty one skips all of this, which leaves totalprice unchanged.
        if (PrefUtils.getCartList(CartActivity.this, user_ID) != null) {
            if (PrefUtils.getCartList(CartActivity.this, user_ID).getCartListArrayList().size() != 0) {
                CartListArray cartLtArray = PrefUtils.getCartList(CartActivity.this, user_ID);
                double total = 0, total1 = 0, final_total = 0;
                double weight = 0, finalshipVal = 0;
                for (int i = 0; i < cartLtArray.getCartListArrayList().size(); i++) {
                    double currPrice = Double.parseDouble(cartLtArray.getCartListArrayList().get(i).getProductPrice());
                    total += currPrice;

                    weight = Float.parseFloat(cartLtArray.getCartListArrayList().get(i).getWeight() );
                    if (weight != 0) {
                        finalshipVal = Float.parseFloat(cartLtArray.getCartListArrayList().get(i).getShipCharge()) * weight;
                    }
                    int currQty = Integer.parseInt(cartLtArray.getCartListArrayList().get(i).getQuantity());
                    total1 += currQty * finalshipVal;
                    final_total = total1 + total;
                    Log.i("abcde", "total : " + total + " weight: " + weight + " finalshipVal:" + finalshipVal
                            + " currQty: " + currQty + " finalShipVal1: " + total1 + " finaltotal: " + final_total);
                }

                totalprice.setText("Total :   L. " + total);
                // The size check above guarantees that index 0 exists. The string is formatted
                // with the default locale.
                cartLtArray.getCartListArrayList().get(0).setTotalAllProdWeight(String.format("%.2f", 0.00));
                PrefUtils.setCartList(cartLtArray, CartActivity.this, user_ID);
            }
        }
    }

    /**
     * Stores only the margin argument, in addedMargin.
     */
    public void shareProductIntent(double margin, String productName, String price, String url) {
        addedMargin = margin;
    }

    /**
     * Starts a new instance of the screen named by fromScreen and finishes this one, rather than
     * going back to the previous screen. Any unmatched value goes to NavigationActivity, the same
     * target as ACTIVITY_NAVIGATION.
     */
    @Override
    public void onBackPressed() {
        if (fromScreen == Constants.ACTIVITY_NAVIGATION) {
            Intent intent = new Intent(CartActivity.this, NavigationActivity.class);
            startActivity(intent);
            finish();
        } else if (fromScreen == Constants.ACTIVITY_PRODUCT_DETAIL) {
            Intent intent = new Intent(CartActivity.this, ProductDetailActivity.class);
            startActivity(intent);
            finish();
        } else if (fromScreen == Constants.ACTIVITY_VIEW_BY_CAT) {
            Intent intent = new Intent(CartActivity.this, ViewAllByCategoryActivity.class);
            startActivity(intent);
            finish();
        } else if (fromScreen == Constants.ACTIVITY_VIEW_ALL_PROD) {
            Intent intent = new Intent(CartActivity.this, ViewAllProdActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(CartActivity.this, NavigationActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Binds each cart item to a layout_cart row and owns the row handlers that change quantity,
     * margin and deletion in the shared CartListArray.
     */
    class CartListAdapter extends BaseAdapter {

        private Context context;
        CartListArray cartListArray;
        /**
         * Running sum of the fixed margins entered through the dialog, across all rows, for as
         * long as this adapter lives. It is written to prefmarginamt as "Rs. " followed by the
         * sum.
         */
        double totalMargin = 0;
        /**
         * Read once when the adapter is built, so mPref must already be set. Later writes to
         * prefmarginamt don't change this field.
         */
        String addedMargin = mPref.getString("prefmarginamt", "");
        String addedMargin1;
        /**
         * The row's weight is added on every bind, so rebinding the same row adds it again. The
         * value is only logged.
         */
        float totalweight=0.0f;

        public CartListAdapter(Context context, CartListArray cartListArray) {
            this.context = context;
            this.cartListArray = cartListArray;
        }

        @Override
        public int getCount() {

            return cartListArray.getCartListArrayList().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the cart item, so callers must look items up in
            // cartListArray.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            MyViewHolder mViewHolder = null;
            View view = convertView;
            // Child views are inflated and looked up only for a new row. A recycled view reuses
            // the MyViewHolder stored in its tag, so every per-item value below has to be set
            // again on each bind.
            if (convertView == null) {
                mViewHolder = new MyViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.layout_cart, parent, false);
                mViewHolder.imageProduct = view.findViewById(R.id.imageProduct);
                mViewHolder.productName = view.findViewById(R.id.productName);
                mViewHolder.productPrice = view.findViewById(R.id.productPrice);
                mViewHolder.productMargin = view.findViewById(R.id.productMargin);
                mViewHolder.productTotal = view.findViewById(R.id.productTotal);
                mViewHolder.quantity = view.findViewById(R.id.quantity);
                mViewHolder.productsize = view.findViewById(R.id.productSize);
                // The quantity field gets a filter built from the bounds "0" and "9", which
                // matches the add button's cap of 9.
                mViewHolder.quantity.setFilters(new InputFilter[]{new InputFilterMinMax("0", "9")});
                mViewHolder.add = view.findViewById(R.id.add);
                mViewHolder.remove = view.findViewById(R.id.remove);
                mViewHolder.delete = view.findViewById(R.id.delete);
                mViewHolder.mButtonAddMargin = view.findViewById(R.id.addMargin);
                mViewHolder.scharges = view.findViewById(R.id.scharges);
                mViewHolder.linearLayoutVariant = view.findViewById(R.id.linearLayoutVariant);
                mViewHolder.productColor = view.findViewById(R.id.productColor);
                // strips the 4-character "Rs. " prefix of the stored margin
                if (addedMargin.length() >= 4) {
                    addedMargin1 = addedMargin.substring(4);
                }
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (MyViewHolder) view.getTag();
            }
            // The variant container is made visible when the item has a size or a color. Neither
            // branch hides the container again.
            if (cartListArray.getCartListArrayList().get(position).getProductsize() != null && !(cartListArray.getCartListArrayList().get(position).getProductsize().equals(""))) {
                mViewHolder.linearLayoutVariant.setVisibility(View.VISIBLE);
                mViewHolder.productsize.setVisibility(View.VISIBLE);
                mViewHolder.productsize.setText("Size: " + cartListArray.getCartListArrayList().get(position).getProductsize());
            } else {
                mViewHolder.productsize.setVisibility(View.GONE);
            }
            if (cartListArray.getCartListArrayList().get(position).getProdColor() != null && !(cartListArray.getCartListArrayList().get(position).getProdColor().equals(""))) {
                mViewHolder.linearLayoutVariant.setVisibility(View.VISIBLE);
                mViewHolder.productColor.setVisibility(View.VISIBLE);
                mViewHolder.productColor.setText("Color: " + cartListArray.getCartListArrayList().get(position).getProdColor());
            } else {
                mViewHolder.productColor.setVisibility(View.GONE);
            }
            mViewHolder.productName.setText(cartListArray.getCartListArrayList().get(position).getProductName());
            float pprice = Float.parseFloat(cartListArray.getCartListArrayList().get(position).getProductPrice());

            mViewHolder.productPrice.setText("L. " + pprice);

            // At quantity "1" the decrease button is made unclickable and grayed.
            if (cartListArray.getCartListArrayList().get(position).getQuantity().equalsIgnoreCase("1")) {
                mViewHolder.remove.setClickable(false);
                mViewHolder.remove.setColorFilter(getResources().getColor(R.color.gray));
            } else {
                mViewHolder.remove.setClickable(true);
                mViewHolder.remove.setColorFilter(getResources().getColor(R.color.black));
            }

            float currentqty = Float.parseFloat(cartListArray.getCartListArrayList().get(position).getQuantity());
            double marginval = cartListArray.getCartListArrayList().get(position).getMarginVal();
            double marginamt = cartListArray.getCartListArrayList().get(position).getMargin();
            double final_total = cartListArray.getCartListArrayList().get(position).getFinalTotal();
            float weight = Float.parseFloat(cartListArray.getCartListArrayList().get(position).getWeight());
            // Row shipping is shipCharge times weight times quantity. For example, charge 5,
            // weight 2 and quantity 3 give 30. These shipping values only go to the log.
            float finalship = (Float.parseFloat(cartListArray.getCartListArrayList().get(position).getShipCharge())) * weight;
            float finalshipVal = finalship * currentqty;
            totalweight = totalweight + weight;
            Log.i("prodweight", "weight " + finalshipVal + " " + Float.parseFloat(cartListArray.getCartListArrayList().get(position).getShipCharge()) + " " + weight+" "+totalweight);
            if (cartListArray.getCartListArrayList().get(position) != null) {
                // A non-zero marginVal marks a percentage margin, because the dialog stores the
                // computed amount there. A zero marginVal marks a fixed amount held in margin.
                // pprice is the current line price, so a percentage scales with quantity while a
                // fixed amount is added once.
                if (marginval != 0) {
                    // addedPerc holds the percent text that the dialog saved, parsed here as a
                    // float.
                    double marginvalue = Float.parseFloat(cartListArray.getCartListArrayList().get(position).getAddedPerc());
                    mViewHolder.productMargin.setText("Margin: " + marginvalue+"%");
                    double marginAmount = pprice * marginvalue / 100;
                    // %.0f rounds for display, so 219.6 shows as 220.
                    mViewHolder.productTotal.setText("Bill to Customer: " + "L. " + String.format("%.0f", (marginAmount + pprice)) );
                    // marginVal and finalTotal follow the current price, e.g. 20 and 220 for 10% of
                    // 200, so the saved finalTotal matches the 220 shown after a quantity change.
                    cartListArray.getCartListArrayList().get(position).setMarginVal(marginAmount);
                    cartListArray.getCartListArrayList().get(position).setFinalTotal(marginAmount + pprice);
                    // Every bound row overwrites prefmarginamt, so it ends up holding the margin
                    // of the last row bound.
                    mPref.edit().putString("prefmarginamt", marginvalue+"%").apply();
                } else {
                    mViewHolder.productMargin.setText("Margin: " + "L. " + marginamt);
                    mViewHolder.productTotal.setText("Bill to Customer: " + "L. " + String.format("%.0f", marginamt + pprice));
                    cartListArray.getCartListArrayList().get(position).setFinalTotal(pprice + marginamt);
                    // In this branch the preference receives the adapter-wide sum of fixed
                    // margins, not this row's margin.
                    mPref.edit().putString("prefmarginamt", "Rs. " + totalMargin).apply();
                }
            }
            // Saves after each bind so that the recomputed finalTotal and marginVal persist.
            // myCartListArray is the object this adapter wraps.
            PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);
            final MyViewHolder finalMViewHolder = mViewHolder;
            mViewHolder.mButtonAddMargin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    float price = Float.parseFloat(cartListArray.getCartListArrayList().get(position).getProductPrice());
                    // The dialog receives the current line price as text.
                    CustomDialog marginDialog = new CustomDialog(CartActivity.this, price + "");
                    marginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    marginDialog.show();
                    marginDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The dialog views go into activity fields, so the handlers below and the row
                    // buttons see the most recently opened dialog.
                    mButtonShareDialog = marginDialog.findViewById(R.id.share);
                    mEditTextMarginDialog = marginDialog.findViewById(R.id.editTextMargin);
                    mTextViewFinalPriceDialog = marginDialog.findViewById(R.id.editTextfinalPrice);
                    radio1 = marginDialog.findViewById(R.id.radio1);

                    mButtonShareDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String marginTextDialog;
                            String finalPriceDialog;
                            // Empty inputs default to "0", so a blank margin saves a zero margin.
                            if (!mEditTextMarginDialog.getText().toString().equalsIgnoreCase("")) {
                                marginTextDialog = mEditTextMarginDialog.getText().toString();
                            } else {
                                marginTextDialog = "0";
                            }
                            if (!mTextViewFinalPriceDialog.getText().toString().equalsIgnoreCase("")) {
                                finalPriceDialog = mTextViewFinalPriceDialog.getText().toString();
                            } else {
                                finalPriceDialog = "0";
                            }
                            float pprice = Float.parseFloat(cartListArray.getCartListArrayList().get(position).getProductPrice());
                            if (marginTextDialog != null && !marginTextDialog.equalsIgnoreCase("") && finalPriceDialog != null && !finalPriceDialog.equalsIgnoreCase("")) {
                                finalMViewHolder.productMargin.setVisibility(View.VISIBLE);
                                // This is the fixed-amount result, price plus amount, so 200 plus
                                // 10 gives 210. The percentage branch replaces it.
                                double finalPrice = Double.valueOf(marginTextDialog) + pprice;
                                if (radio1.isChecked()) {
                                    finalMViewHolder.productMargin.setText("Margin: "  + marginTextDialog+"%");
                                    // With 10 entered on a price of 200, the margin amount is 20
                                    // and the final price is 220.
                                    float marginAmount = (Float.valueOf(marginTextDialog) * pprice) / 100;
                                    finalPrice = (double) pprice + marginAmount; // price plus the percentage margin
                                    mPref.edit().putString("prefmarginamt", marginTextDialog + "%").apply();
                                } else {
                                    // Fixed amounts accumulate in totalMargin, so two entries of
                                    // 10 store "Rs. 20.0".
                                    totalMargin += Float.valueOf(marginTextDialog);
                                    finalMViewHolder.productMargin.setText("Margin: " + marginTextDialog);
                                    mPref.edit().putString("prefmarginamt", "Rs. " + totalMargin).apply();
                                    Log.i("prodmargin", totalMargin + "");
                                }
                                finalMViewHolder.productTotal.setVisibility(View.VISIBLE);
                                finalMViewHolder.productTotal.setText("Total: " + "L. " + String.format("%.0f", finalPrice));
                                cartListArray.getCartListArrayList().get(position).setFinalTotal(finalPrice);
                                // These writes set the mode flag that getView reads. A percentage
                                // stores its amount in marginVal and the percent in margin and
                                // addedPerc. A fixed amount sets marginVal to 0 and puts the
                                // amount in margin. A 0% margin therefore rebinds as a fixed
                                // margin of 0, which gives the same total.
                                if (radio1 != null && radio1.isChecked()) {
                                    float marginAmount = (pprice * Float.valueOf(marginTextDialog)) / 100;
                                    cartListArray.getCartListArrayList().get(position).setMarginVal(marginAmount);
                                    cartListArray.getCartListArrayList().get(position).setMargin(Double.valueOf(marginTextDialog));
                                    cartListArray.getCartListArrayList().get(position).setAddedPerc(marginTextDialog);
                                } else {
                                    cartListArray.getCartListArrayList().get(position).setMarginVal(0);
                                    cartListArray.getCartListArrayList().get(position).setMargin(Double.valueOf(marginTextDialog));
                                }
                                PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);
                            }
                            marginDialog.dismiss();
                        }
                    });
                }
            });
            mViewHolder.quantity.setText(cartListArray.getCartListArrayList().get(position).getQuantity());

            mViewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cap of 9 is checked on the quantity's text form. At 9 the quantity
                    // doesn't change, but the remove button state below is still refreshed.
                    int qty = Integer.parseInt(cartListArray.getCartListArrayList().get(position).getQuantity());
                    if (!String.valueOf(qty).equalsIgnoreCase("9")) {
                        qty = qty + 1;
                        cartListArray.getCartListArrayList().get(position).setQuantity(qty + "");
                        double margin = cartListArray.getCartListArrayList().get(position).getMargin();
                        double marg = cartListArray.getCartListArrayList().get(position).getMarginVal();
                        // getTotaproductPrice is taken as the unit price and multiplied by the new
                        // quantity. For example, 100 times 3 gives 300.0, which then replaces
                        // productPrice.
                        double price = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getTotaproductPrice());
                        double total = price * qty;
                        float weight = Float.parseFloat(cartListArray.getCartListArrayList().get(position).getWeight());
                        float finalTotalsWeight = qty * weight;
                        Log.i("prodweight", "weight " + finalTotalsWeight);
                        shipVal = mPref.getString("prefshipcharge", "");

                        // The row's weight times its new quantity, for example 2 times 3 gives
                        // 6.0, is saved as this item's total weight.
                        myCartListArray.getCartListArrayList().get(position).setTotalSingleProdWeight(finalTotalsWeight + "");

                        PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);
                        // radio1 belongs to the most recently opened dialog and is null before any
                        // dialog opens, in which case the fixed-amount text is used.
                        if (radio1 != null && radio1.isChecked()) {
                            finalMViewHolder.productMargin.setText("Margin: " + margin+"%");
                            finalMViewHolder.productTotal.setText("Total: " + String.format("%.0f", (marg + total)));
                        } else {
                            finalMViewHolder.productMargin.setText("Margin: " + margin);
                            finalMViewHolder.productTotal.setText("Total: " + String.format("%.0f", (margin + total)));
                        }
                        cartListArray.getCartListArrayList().get(position).setProductPrice(total + "");
                        myCartListArray.cartListArrayList = cartListArray.getCartListArrayList();
                        PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);
                        // notifyDataSetChanged rebinds the rows. getView then recomputes the
                        // margin from the new productPrice, and its Bill to Customer text replaces
                        // the Total text set here. count() then refreshes the bar total.
                        cartListAdapter.notifyDataSetChanged();
                        count();
                    }
                    if(cartListArray.getCartListArrayList().get(position).getQuantity().equalsIgnoreCase("1")){
                        finalMViewHolder.remove.setClickable(false);
                        finalMViewHolder.remove.setColorFilter(getResources().getColor(R.color.gray));
                    }else{
                        finalMViewHolder.remove.setClickable(true);
                        finalMViewHolder.remove.setColorFilter(getResources().getColor(R.color.black));
                    }
                }
            });
            // The decrease handler is attached only when the bound quantity isn't "1", so a
            // freshly inflated row bound at 1 has no decrease handler.
            if(!cartListArray.getCartListArrayList().get(position).getQuantity().equalsIgnoreCase("1")) {
                mViewHolder.remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int qty = Integer.parseInt(cartListArray.getCartListArrayList().get(position).getQuantity());
                        // The ternary holds quantity at 1 at the floor. From 3, the stored
                        // quantity becomes "2" and total is the unit price times 2.
                        cartListArray.getCartListArrayList().get(position).setQuantity(String.format("%d", qty == 1 ? qty : qty - 1));
                        double margin = cartListArray.getCartListArrayList().get(position).getMargin();
                        double marg = cartListArray.getCartListArrayList().get(position).getMarginVal();
                        double price = Double.parseDouble(cartListArray.getCartListArrayList().get(position).getTotaproductPrice());
                        double total = price * Double.parseDouble(cartListArray.getCartListArrayList().get(position).getQuantity());
                        float weight = Float.parseFloat(cartListArray.getCartListArrayList().get(position).getWeight());
                        shipVal = mPref.getString("prefshipcharge", "");
                        // qty still holds the old value, so decrementing it here makes the weight
                        // use the new quantity. For example, 3 becomes 2 and weight times 2 is
                        // stored.
                        qty--;
                        float finalTotalsWeight = qty * weight;
                        Log.i("prodweight", "" + finalTotalsWeight);
                        myCartListArray.getCartListArrayList().get(position).setTotalSingleProdWeight(finalTotalsWeight + "");

                        if (radio1 != null && radio1.isChecked()) {
                            finalMViewHolder.productMargin.setText("Margin: " + margin+"%");
                            finalMViewHolder.productTotal.setText("Total: " + String.format("%.0f", (marg + total)));
                        } else {
                            finalMViewHolder.productMargin.setText("Margin: " + margin);
                            finalMViewHolder.productTotal.setText("Total: " + String.format("%.0f", (margin + total)));
                        }
                        cartListArray.getCartListArrayList().get(position).setProductPrice(total + "");
                        myCartListArray.cartListArrayList = cartListArray.getCartListArrayList();
                        PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);
                        cartListAdapter.notifyDataSetChanged();
                        count();
                        if(cartListArray.getCartListArrayList().get(position).getQuantity().equalsIgnoreCase("1")){
                            finalMViewHolder.remove.setClickable(false);
                            finalMViewHolder.remove.setColorFilter(getResources().getColor(R.color.gray));
                        }else{
                            finalMViewHolder.remove.setClickable(true);
                            finalMViewHolder.remove.setColorFilter(getResources().getColor(R.color.black));
                        }
                    }
                });
            }
            mViewHolder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the item at the position captured when this row was bound. The
                    // removal is saved before the cart is reloaded to check whether it is now
                    // empty.
                    myCartListArray.getCartListArrayList().remove(position);
                    PrefUtils.setCartList(myCartListArray, CartActivity.this, user_ID);
                    cartListAdapter.notifyDataSetChanged();

                    // count() skips an empty cart. In that case the bar is hidden, and the
                    // switcher moves only if the list is still showing, because showNext from the
                    // empty view would cycle back to the list.
                    if (PrefUtils.getCartList(CartActivity.this, user_ID).getCartListArrayList().size() != 0) {
                        count();
                    } else {
                        count();
                        butooml.setVisibility(View.GONE);
                        if (viewSwitcherCart.getCurrentView() == listCart) {
                            viewSwitcherCart.showNext();
                        }
                    }
                    // Returns to NavigationActivity when PrefUtils returns no cart at all.
                    if (PrefUtils.getCartList(CartActivity.this, user_ID) == null) {
                        Intent intent = new Intent(CartActivity.this, NavigationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            // Picasso loads the product image into the row, showing the launcher icon until the
            // image arrives.
            Picasso.with(context).load(cartListArray.getCartListArrayList().get(position).getProductImage()).placeholder(R.mipmap.ic_launcher).into(mViewHolder.imageProduct);
            return view;
        }

        /**
         * Caches a row's child views in the view's tag so that recycled rows skip findViewById.
         */
        public class MyViewHolder {
            TextView productName, productPrice, productMargin, productTotal, quantity, productsize, scharges;
            LinearLayout linearLayoutVariant;
            ImageView imageProduct, add, remove, delete;
            Button mButtonAddMargin;
            TextView productColor;
        }
    }
}
