/*
 * Lists saved addresses showing only the name and mobile number, as radio buttons for picking the
 * sender. Tapping one unchecks the previous choice, stores the name and mobile through PrefUtils,
 * and opens ShippingActivity. Unlike the shipping-address list, it does not finish the current
 * screen, so Back returns here.
 */
package reseller.comisionista247.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import reseller.comisionista247.R;
import reseller.comisionista247.ShippingActivity;
import reseller.comisionista247.models.AddressDetail;
import reseller.comisionista247.models.Category;
import reseller.comisionista247.models.Category_DataArray;
import reseller.comisionista247.models.PrefUtils;

public class AddressSenderAdapter extends BaseAdapter {

    Category_DataArray category_dataArray;
    private ArrayList<Category> mProductList;
    View itemView;
    CategoryGridAdapter.ViewHolder itemHolder;
    Context context;
    private SharedPreferences mPref;
    ArrayList<AddressDetail> addressDetails;
    /**
     * Remembers the last tapped button so that tapping another one unchecks it, giving a single
     * choice without a RadioGroup.
     */
    RadioButton selected = null;

    public AddressSenderAdapter(Context context, ArrayList<AddressDetail> addressDetails){
        this.context=context;
        this.addressDetails =addressDetails;
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return addressDetails.size();
    }

    @Override
    public Object getItem(int i) {
        return addressDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final MyViewHolder finalHolder;


        // A fresh row is inflated on every call with convertView ignored, so rows are never
        // recycled.
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mLayoutInflater.inflate(R.layout.layout_existing_address, null);
        finalHolder = new MyViewHolder();
        final String name=addressDetails.get(position).getName();
        final String mnumber=addressDetails.get(position).getMobile();

        finalHolder.radioAddress = view.findViewById(R.id.radioAddress);

        // Two lines, name then mobile; a null value prints as "null".
        finalHolder.radioAddress.setText(name+"\n"+ mnumber);


        finalHolder.radioAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected != null) {
                    selected.setChecked(false);
                }
                finalHolder.radioAddress.setChecked(true);
                selected = finalHolder.radioAddress;

                // Only these two values are saved, under the non-shipping setters, before the
                // shipping screen opens.
                PrefUtils.setfname(name, context);
                PrefUtils.setmnumber(mnumber, context);


                // The current activity stays open, so pressing Back from shipping shows this list
                // again with the tapped button still checked.
                Intent intent = new Intent(context,ShippingActivity.class);
                context.startActivity(intent);
            }
        });

        return view;
    }

    class MyViewHolder
    {
        LinearLayout layoutMain;
        ImageView imageView2;
        TextView categoryName;
        RadioButton radioAddress;
    }

}
