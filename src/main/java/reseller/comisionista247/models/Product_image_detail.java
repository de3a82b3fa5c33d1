package reseller.comisionista247.models;

/**
 * One image of a product: its full address.
 */
public class Product_image_detail {
    private String image;

    public String getImage() {
        return image;
    }
}
