/*
 * Holds one catalogue product as the server sends it. Every value, prices and counts included, is
 * a string, so a price may read "150" or "200.0". The images come as a list of
 * Product_image_detail.
 */
package reseller.comisionista247.models;

import java.util.ArrayList;

/**
 * A product of the catalogue as the server lists it.
 */
public class Product_detail {
    private String productUCode;
    private String product_name;
    private String category_name;
    /**
     * Kept as text; any arithmetic needs parsing first.
     */
    private String price;
    private String mrp;
    /**
     * May be empty or "0"; the product-row test expects "Free Shipping" for an empty value.
     */
    private String shipCharge;
    private String weight;
    /**
     * A count in text form, separate from the size of imagearray.
     */
    private String imageCount;
    private ArrayList<Product_image_detail> imagearray;

    public String getProductUCode() {
        return productUCode;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getPrice() {
        return price;
    }

    public String getMrp() {
        return mrp;
    }

    public String getShipCharge() {
        return shipCharge;
    }

    public String getWeight() {
        return weight;
    }

    public String getImageCount() {
        return imageCount;
    }

    public ArrayList<Product_image_detail> getImagearray() {
        return imagearray;
    }
}
