package reseller.comisionista247.models;

import java.util.ArrayList;

/**
 * A category of any of the three levels: a top category holds its subcategories, and each
 * subcategory holds its third-level (child) categories.
 */
public class Category {
    private String pcat;
    private String image;
    private ArrayList<Category> subcategory;
    private ArrayList<Category> childcategory;

    public String getPcat() {
        return pcat;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<Category> getSubCategoryArrayList() {
        return subcategory;
    }

    public ArrayList<Category> getChildSubCategoryArrayList() {
        return childcategory;
    }
}
