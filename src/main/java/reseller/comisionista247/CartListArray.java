/*
 * Holds the cart as a list of CartItem rows that the product screens read and write through
 * PrefUtils, with one stored cart per user key. A screen gets the cart, changes
 * getCartListArrayList() in place, then saves the whole object back, so nothing is kept until that
 * save runs. Each CartItem starts from a product's id, name, price, weight, shipping charge and
 * image with quantity "1". Its price, quantity, margin and weight fields are filled in later
 * through setters.
 */
package reseller.comisionista247;

import java.util.ArrayList;

/**
 * A user's cart, stored as JSON by PrefUtils.
 */
public class CartListArray {
    /**
     * Starts empty, so a new CartListArray is a cart with no rows and a count of 0.
     */
    ArrayList<CartItem> cartListArrayList = new ArrayList<>();

    public ArrayList<CartItem> getCartListArrayList() {
        // Returns the list itself, not a copy, so adding to it changes this cart.
        // ProductDetailActivity adds a row this way and then calls PrefUtils.setCartList to keep
        // it.
        return cartListArrayList;
    }

    /**
     * One cart row. productPrice is the unit price (totaproductPrice) times the quantity.
     */
    public static class CartItem {
        private String productId;
        private String productName;
        private String productPrice;
        private String totaproductPrice;
        private String quantity;
        private String weight;
        private String shipCharge;
        private String productImage;
        private String productsize;
        private String prodColor;
        /**
         * margin, marginVal and finalTotal are amounts kept as doubles and stay 0.0 until their
         * setters run, while the other amounts are kept as text.
         */
        private double margin;
        private double marginVal;
        private double finalTotal;
        private String addedPerc;
        private String totalSingleProdWeight;
        private String totalAllProdWeight;

        /**
         * Both productPrice and totaproductPrice start as the given price and quantity as "1", so
         * a new row priced "250" reads 250 for one unit. Size, colour, added percent and the
         * weight totals stay null, and the margins stay 0.0.
         */
        public CartItem(String productId, String productName, String price, String weight, String shipCharge, String productImage) {
            this.productId = productId;
            this.productName = productName;
            this.productPrice = price;
            this.totaproductPrice = price;
            this.quantity = "1";
            this.weight = weight;
            this.shipCharge = shipCharge;
            this.productImage = productImage;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public String getTotaproductPrice() {
            return totaproductPrice;
        }

        public String getQuantity() {
            return quantity;
        }

        /**
         * Quantity is held as text, "1" for a new row.
         */
        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getWeight() {
            return weight;
        }

        public String getShipCharge() {
            return shipCharge;
        }

        public String getProductImage() {
            return productImage;
        }

        public String getProductsize() {
            return productsize;
        }

        public String getProdColor() {
            return prodColor;
        }

        public double getMargin() {
            return margin;
        }

        public void setMargin(double margin) {
            this.margin = margin;
        }

        public double getMarginVal() {
            return marginVal;
        }

        public void setMarginVal(double marginVal) {
            this.marginVal = marginVal;
        }

        public double getFinalTotal() {
            return finalTotal;
        }

        public void setFinalTotal(double finalTotal) {
            this.finalTotal = finalTotal;
        }

        public String getAddedPerc() {
            return addedPerc;
        }

        public void setAddedPerc(String addedPerc) {
            this.addedPerc = addedPerc;
        }

        public void setTotalSingleProdWeight(String totalSingleProdWeight) {
            this.totalSingleProdWeight = totalSingleProdWeight;
        }

        public void setTotalAllProdWeight(String totalAllProdWeight) {
            this.totalAllProdWeight = totalAllProdWeight;
        }
    }
}
