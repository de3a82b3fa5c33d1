/*
 * Binds a list of Product_detail entries into grid cards showing the decoded name, category, a
 * rounded price, a struck-through MRP, a shipping label, up to three images loaded with Glide, and
 * a "+N" count of further images. The share and download buttons do no work themselves. Each one
 * checks which activity the context is with instanceof and calls that activity's
 * getProductVarient, passing the product code, a small action number and the row position. Rows
 * are recycled, so every bind resets visibility, text and image loads that an earlier product may
 * have left behind.
 */
package reseller.comisionista247.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import reseller.comisionista247.NavigationActivity;
import reseller.comisionista247.R;
import reseller.comisionista247.SearchProdActivity;
import reseller.comisionista247.ViewAllByCategoryActivity;
import reseller.comisionista247.ViewAllProdActivity;
import reseller.comisionista247.models.Product_detail;
import reseller.comisionista247.models.Product_info_Data;

public class AdapterRecyclerView extends RecyclerView.Adapter<AdapterRecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Product_detail> listPojo;
    private final int index;
    /**
     * Overwritten on every onCreateViewHolder, so these refer only to the most recently created
     * row.
     */
    View itemView;
    ViewHolder itemHolder;
    private Uri uri;
    private String path;
    private Product_info_Data product_image_data;
    private ProgressDialog loading;
    private String status;
    private boolean startShare;

    /**
     * Keeps the caller's list reference rather than a copy, so changes to that list appear after
     * the adapter is notified.
     */
    public AdapterRecyclerView(Context context, ArrayList<Product_detail> listPojo,int index){
        this.context=context;
        this.listPojo =listPojo;
        this.index=index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies the layout's own size attributes.
        itemView= LayoutInflater.from(context).inflate(R.layout.layout_gridview,parent,false);
        itemHolder=new ViewHolder(itemView);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {


        try {
            // Names are stored URL-encoded, so "Red+Shirt%21" is shown as "Red Shirt!". UTF-8 is
            // always supported in Java, so the catch is effectively never reached.
            holder.product_title.setText(URLDecoder.decode(listPojo.get(position).getProduct_name(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        holder.brand.setText(listPojo.get(position).getCategory_name());

        // The pattern has no decimal places, so the price is rounded: "1234.6" becomes "Rs 1,235".
        // A null or non-numeric price throws while binding.
        float price = Float.parseFloat(listPojo.get(position).getPrice());
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String formattedPrice = formatter.format(price);
        holder.price.setText("Rs " + formattedPrice);

        // A null charge, the text "null", an empty string or "0" all show "Free Shipping"; any
        // other value is shown as it is, for example "Shipping Charge: 50".
        if (listPojo.get(position).getShipCharge() != null) {
            if (listPojo.get(position).getShipCharge().equalsIgnoreCase("null")
                    || listPojo.get(position).getShipCharge().equalsIgnoreCase("")
                    || listPojo.get(position).getShipCharge().equalsIgnoreCase("0")) {
                holder.scharge.setText("Free Shipping");
            } else {
                if (!listPojo.get(position).getShipCharge().equalsIgnoreCase("")
                        && listPojo.get(position).getShipCharge() != null) {
                    holder.scharge.setText("Shipping Charge: " + listPojo.get(position).getShipCharge());
                }
            }
        }else{
            holder.scharge.setText("Free Shipping");
        }

        // The MRP is parsed as an int, so "499" shows as "Rs 499" but "499.00" throws. Visibility
        // is set explicitly in both branches because a recycled row may still hold the previous
        // product's state.
        if(listPojo.get(position).getMrp() != null &&
                !listPojo.get(position).getMrp().equals("")){
            int mrp = Integer.parseInt((listPojo.get(position).getMrp()));
            DecimalFormat formatter1 = new DecimalFormat("#,###,###");
            String formattedMrp = formatter1.format(mrp);
            holder.mrp.setVisibility(View.VISIBLE);
            holder.mrp.setText("Rs " + formattedMrp);
            // OR-ing adds the strike-through flag while keeping the paint's other flags.
            holder.mrp.setPaintFlags(holder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.mrp.setVisibility(View.GONE);
        }


        // Cancels any pending loads on the recycled row, so an earlier product's pictures cannot
        // land in it; slots without a new image stay empty.
        Glide.clear(holder.img);
        Glide.clear(holder.img2);
        Glide.clear(holder.img3);
        if(listPojo.get(position).getImagearray() != null) {

            int size = listPojo.get(position).getImagearray().size();

            String imagepath1;
            if (size > 0) {
                // The first image is loaded with no empty-path check, unlike the second and third.
                imagepath1 = String.valueOf(listPojo.get(position).getImagearray().get(0).getImage());

                Glide.with(context)
                        .load(imagepath1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.img);
            }


            String imagepath2;
            if (size > 1) {
                imagepath2 = String.valueOf(listPojo.get(position).getImagearray().get(1).getImage());

                if (imagepath2 != null && !imagepath2.equalsIgnoreCase("")) {
                    Glide.with(context)
                            .load(imagepath2)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.img2);
                }
            }

            String imagepath3;
            if (size > 2) {
                imagepath3 = String.valueOf(listPojo.get(position).getImagearray().get(2).getImage());

                if (imagepath3 != null && !imagepath3.equalsIgnoreCase("")) {
                    Glide.with(context)
                            .load(imagepath3)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.img3);
                }
            }


        }

            // Reset on every bind because a recycled row may have hidden the third slot. The "+N"
            // label counts images beyond the first two: "5" shows "+3", while "2" or "1" hides the
            // slot. A null count or "0" leaves the slot visible with an empty label.
            holder.layoutimage3.setVisibility(View.VISIBLE);
            holder.imagecount.setText("");
            if (listPojo.get(position).getImageCount() != null  && !listPojo.get(position).getImageCount().equalsIgnoreCase("0")) {
                // A non-numeric count throws NumberFormatException here.
                int imageCount = Integer.parseInt(listPojo.get(position).getImageCount());
                int moreImages = imageCount - 2;
                if (moreImages > 0) {
                    holder.imagecount.setText("+" + moreImages);
                } else {
                    holder.layoutimage3.setVisibility(View.GONE);
                }
            }

        // Action 4. The listing and search screens take only the product code and position, with
        // no action number. The position is captured at bind time, so it can be stale if the list
        // changes without a rebind.
        holder.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof ViewAllByCategoryActivity) {
                    ((ViewAllByCategoryActivity) context).getProductVarient(listPojo.get(position).getProductUCode(),4,position);
                }
                if (context instanceof ViewAllProdActivity) {
                    ((ViewAllProdActivity) context).getProductVarient(listPojo.get(position).getProductUCode(),position);
                }

                if (context instanceof NavigationActivity) {

                    ((NavigationActivity) context).getProductVarient(listPojo.get(position).getProductUCode(),4,(position));
                }

                if (context instanceof SearchProdActivity) {

                    ((SearchProdActivity) context).getProductVarient(listPojo.get(position).getProductUCode(),(position));
                }
            }
        });

        // Action 1. Only the navigation and category screens respond; the navigation screen is
        // passed 0 instead of the row position. Clicks from any other host do nothing.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof NavigationActivity) {

                    ((NavigationActivity) context).getProductVarient(listPojo.get(position).getProductUCode(),1,(0));
                }
                if (context instanceof ViewAllByCategoryActivity) {
                    ((ViewAllByCategoryActivity) context).getProductVarient(listPojo.get(position).getProductUCode(),1,position);
                }

            }
        });

        // Action 2, with the same two hosts and the same position rule as the download button.
        holder.facebookshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof NavigationActivity) {

                    ((NavigationActivity) context).getProductVarient(listPojo.get(position).getProductUCode(),2,(0));
                }
                if (context instanceof ViewAllByCategoryActivity) {
                    ((ViewAllByCategoryActivity) context).getProductVarient(listPojo.get(position).getProductUCode(),2,position);
                }
            }
        });

        // Action 3, with the same two hosts and the same position rule as the download button.
        holder.othershare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof NavigationActivity) {

                    ((NavigationActivity) context).getProductVarient(listPojo.get(position).getProductUCode(),3,(0));
                }
                if (context instanceof ViewAllByCategoryActivity) {
                    ((ViewAllByCategoryActivity) context).getProductVarient(listPojo.get(position).getProductUCode(),3,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listPojo.size();
    }

    /**
     * Looks up each view once when the row is created, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView product_title, desc, brand;
        private TextView whatsapp;
        TextView price,mrp;
        TextView scharge;
        ImageView img,img2,img3;
        TextView imagecount;
        RelativeLayout layoutimage3;
        private LinearLayout download;
        private LinearLayout facebookshare;
        private LinearLayout othershare;

        public ViewHolder(View v) {
            super(v);
            product_title = v.findViewById(R.id.product_title);
            brand = v.findViewById(R.id.brand);
            whatsapp = v.findViewById(R.id.whatsapp);
            price = v.findViewById(R.id.price);
            mrp = v.findViewById(R.id.mrp);
            img = v.findViewById(R.id.grid_image);
            img2 = v.findViewById(R.id.grid_image2);
            img3 = v.findViewById(R.id.grid_image3);

            imagecount = v.findViewById(R.id.imgcount);
            layoutimage3 = v.findViewById(R.id.layoutimage3);

            scharge = v.findViewById(R.id.scharge);

            download = v.findViewById(R.id.download);
            facebookshare = v.findViewById(R.id.facebook);
            othershare = v.findViewById(R.id.others);
        }
    }
}
