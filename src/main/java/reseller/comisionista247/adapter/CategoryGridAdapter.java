/*
 * Shows categories in a RecyclerView as cards with the category name and an image loaded by
 * Picasso from the server. Tapping a card saves the category name in the default SharedPreferences
 * under PREF_CATEGORY_VAL, then starts ViewAllByCategoryActivity and finishes the current screen.
 * The intent carries no extras, so the saved preference is the only value handed to the next
 * screen.
 */
package reseller.comisionista247.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import reseller.comisionista247.R;
import reseller.comisionista247.Singleton.Constants;
import reseller.comisionista247.ViewAllByCategoryActivity;
import reseller.comisionista247.models.Category;
import reseller.comisionista247.models.Category_DataArray;

public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.ViewHolder> {

    Category_DataArray category_dataArray;
    private ArrayList<Category> mProductList;
    View itemView;
    ViewHolder itemHolder;
    Context context;
    private SharedPreferences mPref;

    public CategoryGridAdapter(Context context, ArrayList<Category> mProductList,Category_DataArray category_dataArray){
        this.context=context;
        this.mProductList=mProductList;
        this.category_dataArray=category_dataArray;
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView= LayoutInflater.from(context).inflate(R.layout.layout_category,parent,false);
        itemHolder=new ViewHolder(itemView);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {

        String categoryName=mProductList.get(pos).getPcat();
        // The empty-string prefix turns a null name into the text "null" rather than throwing.
        holder.categoryName.setText("" + categoryName);

        String image=mProductList.get(pos).getImage();

        //Loading image using picasso library..
        Picasso.with(context).load(Constants.BASE_URL + "/" + image).placeholder(R.mipmap.ic_launcher).into(holder.imageView2);

        holder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewAllByCategoryActivity.class);
                {
                    // An empty string is written when the name is missing, so a previously chosen
                    // category is always overwritten rather than reused.
                    if (mProductList.get(pos).getPcat() != null && !mProductList.get(pos).getPcat().equalsIgnoreCase("")){
                        // apply() writes to disk in the background but updates the in-memory
                        // preferences at once, so the next screen reads the new value immediately.
                        mPref.edit().putString(Constants.PREF_CATEGORY_VAL, mProductList.get(pos).getPcat()).apply();
                    }else{
                        mPref.edit().putString(Constants.PREF_CATEGORY_VAL, "").apply();
                    }
                }
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }



    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * Caches the name, image and clickable container views of one card, found once when the row is
     * created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final LinearLayout layoutMain;
        private final ImageView imageView2;
        private TextView categoryName;

        public ViewHolder(View view){
            super(view);
            categoryName=view.findViewById(R.id.textViewCatName);
            imageView2=view.findViewById(R.id.imageView2);
            layoutMain=view.findViewById(R.id.layoutMain);

        }
    }
}
