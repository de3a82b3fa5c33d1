/*
 * Lists the user's shared products, putting the name in the first line and "Rs " plus the price in
 * the second line of the platform's two-line row.
 */
package reseller.comisionista247.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import reseller.comisionista247.models.Product_info_Data;

/**
 * A row per shared product: its name and price.
 */
public class SharedHistoryAdapter extends ArrayAdapter<Product_info_Data> {

    public SharedHistoryAdapter(Context context, ArrayList<Product_info_Data> sharedProducts) {
        // Passing text1 as the field id lets the base class bind the item's toString() there;
        // getView then overwrites that text.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, sharedProducts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates a row or reuses convertView, so both text views are set again
        // for every position.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getProduct_name());
        ((TextView) view.findViewById(android.R.id.text2)).setText("Rs " + getItem(position).getPrice());
        return view;
    }
}
