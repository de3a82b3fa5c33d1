/*
 * Stores the category tree together with the user's path through it, so the category screens can
 * pass state through preferences instead of intent extras. Each screen reads the stored object,
 * sets a position and writes the object back.
 */
package reseller.comisionista247.models;

import java.util.ArrayList;

/**
 * The category tree and the positions chosen in it, kept in preferences between the category
 * screens.
 */
public class Category_DataArray {
    private ArrayList<Category> categoryArrayList;
    /**
     * Index into categoryArrayList as a decimal string, e.g. "0" for the first top category.
     */
    private String categoryPosition;
    /**
     * Index into the chosen category's subcategory list, also a decimal string.
     */
    private String subCategoryPosition;
    /**
     * Third-level position kept as an int, unlike the two positions above.
     */
    private int cat3Pos;
    private String childSubCategory;

    public ArrayList<Category> getCategoryArrayList() {
        return categoryArrayList;
    }

    public String getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(String categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public String getSubCategoryPosition() {
        return subCategoryPosition;
    }

    public void setSubCategoryPosition(String subCategoryPosition) {
        this.subCategoryPosition = subCategoryPosition;
    }

    public int getCat3Pos() {
        return cat3Pos;
    }

    public void setCat3Pos(int cat3Pos) {
        this.cat3Pos = cat3Pos;
    }

    public void setChildSubCategory(String childSubCategory) {
        this.childSubCategory = childSubCategory;
    }
}
