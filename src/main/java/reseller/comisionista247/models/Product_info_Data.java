package reseller.comisionista247.models;

import java.util.ArrayList;

/**
 * A product variant as the server answers it, and a row of the user's shared products.
 */
public class Product_info_Data {
    private String product_name;
    private String price;
    private ArrayList<Product_image_detail> imagearray;

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice() {
        return price;
    }

    public ArrayList<Product_image_detail> getImagearray() {
        return imagearray;
    }
}
