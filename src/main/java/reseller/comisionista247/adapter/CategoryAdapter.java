/*
 * Displays category names in a plain list, one text row per Category, reusing row views through
 * the convertView and view-holder pattern.
 */
package reseller.comisionista247.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import reseller.comisionista247.R;
import reseller.comisionista247.models.Category;

public class CategoryAdapter extends BaseAdapter {
    private ArrayList<Category> categoryArrayList;
    private Context context;

    public CategoryAdapter(Context context, ArrayList<Category> categoryArrayList) {
        this.context = context;
        this.categoryArrayList = categoryArrayList;
    }

    @Override
    public int getCount() {
        return categoryArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        MyViewHolder mViewHolder;

        // A new row is inflated only when there is no view to reuse; its holder is stored as the
        // tag, so a reused row skips findViewById.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_sub_category, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.categoryName = convertView.findViewById(R.id.categoryName);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        Category category = (Category) getItem(position);
        // The six leading spaces indent the name; a null name shows as "      null".
        mViewHolder.categoryName.setText("      "+category.getPcat());

        return convertView;
    }

    private class MyViewHolder {
        private TextView categoryName;
    }

}
