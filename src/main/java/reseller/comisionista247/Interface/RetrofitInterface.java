/*
 * Declares the shop server's form-encoded POST calls for Retrofit: sign-in, categories, products,
 * variants, shared products, senders, customers, pincode check, orders and promocodes. Each method
 * sends its arguments as form fields and returns nothing, and the result comes later to the
 * Callback. The callers read its raw Response with ProductListActivity.answer. Paths are relative
 * to the endpoint set in ProductListActivity.service(), and the callers shown pass "go" as tag.
 */
package reseller.comisionista247.Interface;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The shop server's form posts. Each answers JSON with "status" "1" (done) or "0".
 */
public interface RetrofitInterface {

    /**
     * The answer carries the user object and "wallet_amt", which OTPActivity stores.
     */
    @FormUrlEncoded
    @POST("/login")
    void login(@Field("tag") String tag, @Field("phone") String phone, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/categories")
    void fetchCategories(@Field("tag") String tag, Callback<Response> callback);

    /**
     * A category of "" and a search of "" ask for all products; NavigationActivity,
     * SearchProdActivity and CategoryWiseProductActivity fill in one or the other to narrow the
     * list.
     */
    @FormUrlEncoded
    @POST("/products")
    void fetchProducts(@Field("tag") String tag, @Field("category") String category, @Field("search") String search, Callback<Response> callback);

    /**
     * The variant comes back under "data", and user_id ties the request to the user whose shared
     * products the server records.
     */
    @FormUrlEncoded
    @POST("/variant")
    void fetchProductVariant(@Field("tag") String tag, @Field("code") String code, @Field("user_id") String userId, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/shared")
    void fetchSharedProducts(@Field("tag") String tag, @Field("product_id") String productId, @Field("user_id") String userId, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/sender/save")
    void saveSender(@Field("tag") String tag, @Field("user_id") String userId, @Field("name") String name, @Field("mobile") String mobile, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/sender/list")
    void existingSender(@Field("tag") String tag, @Field("user_id") String userId, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/pincode")
    void checkPincode(@Field("tag") String tag, @Field("pincode") String pincode, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/customer/save")
    void saveCustomer(@Field("tag") String tag, @Field("user_id") String userId, @Field("name") String name, @Field("email") String email,
                      @Field("address") String address, @Field("mobile") String mobile, @Field("city") String city,
                      @Field("state") String state, @Field("pincode") String pincode, @Field("idNum") String idNum, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/customer/list")
    void existingCustomer(@Field("tag") String tag, @Field("user_id") String userId, Callback<Response> callback);

    /**
     * Besides the amounts as text, this takes billing, shipping and the cart as JSON arrays and
     * wallet use as an int.
     */
    @FormUrlEncoded
    @POST("/order/approve")
    void Get_aprove_order(@Field("user_id") String userId, @Field("billing") JSONArray billing, @Field("shipping") JSONArray shipping,
                          @Field("cart") JSONArray cart, @Field("amount") String amount, @Field("bill_amount") String billAmount,
                          @Field("ship_charge") String shipCharge, @Field("wallet_used") int walletUsed, @Field("wallet_amount") String walletAmount,
                          @Field("tag") String tag, Callback<Response> callback);

    /**
     * Confirm and delete name an order by case_id together with user_id.
     */
    @FormUrlEncoded
    @POST("/order/confirm")
    void Get_order_cas(@Field("user_id") String userId, @Field("case_id") String caseId, @Field("tag") String tag, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/order/delete")
    void deletePendingOrder(@Field("user_id") String userId, @Field("case_id") String caseId, @Field("tag") String tag, @Field("wallet_amount") String walletAmount, Callback<Response> callback);

    /**
     * oid names the order the message is about.
     */
    @FormUrlEncoded
    @POST("/order/sms")
    void sendOrderSMS(@Field("oid") String oid, @Field("tag") String tag, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/order/sms-seller")
    void sendOrderSMSToSeller(@Field("oid") String oid, @Field("tag") String tag, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/promocode")
    void FetchPromocode(@Field("tag") String tag, Callback<Response> callback);
}
