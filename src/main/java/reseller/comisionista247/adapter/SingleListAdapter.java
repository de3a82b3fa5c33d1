package reseller.comisionista247.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The payment options, one checkable row each; the list's single choice mode shows the chosen one.
 */
public class SingleListAdapter extends ArrayAdapter<String> {

    public SingleListAdapter(Context context, List<String> options) {
        super(context, android.R.layout.simple_list_item_single_choice, options);
    }
}
