/*
 * Retrofit interface for the signed-in user's account. Each void method that takes a Callback runs
 * asynchronously through Retrofit's proxy and answers through that callback with a BaseResponse
 * wrapping the typed payload. Methods marked FormUrlEncoded send their fields url-encoded in the
 * request body.
 */
package com.symedex.mylockscreen.services.account;

import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.net.model.PayoutMethods;
import com.symedex.mylockscreen.responses.account.CreditsHistoryResponse;
import com.symedex.mylockscreen.responses.account.CreditsInfo;
import com.symedex.mylockscreen.responses.account.ProfileResponse;
import com.symedex.mylockscreen.responses.misc.EmptyResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Calls on the signed-in user's account; the login token goes in the Auth-Token header.
 */
public interface AccountService {

    @GET("/account/balance")
    void getBalance(@Header("Auth-Token") String token, Callback<BaseResponse<CreditsInfo>> callback);

    @FormUrlEncoded
    @POST("/account/facebook")
    void connectFacebook(@Header("Auth-Token") String token, @Field("facebookToken") String facebookToken,
                         Callback<BaseResponse<ProfileResponse>> callback);

    /**
     * Shares its endpoint with updateBankSettings. The type field tells the server which payout
     * fields follow; here they are e-mail and name.
     */
    @FormUrlEncoded
    @POST("/account/payout")
    void updateSettings(@Header("Auth-Token") String token, @Field("type") String type, @Field("email") String email,
                        @Field("name") String name, @Field("accountType") int accountType,
                        Callback<BaseResponse<PayoutMethods>> callback);

    /**
     * Bank variant of the payout call. The bank name is sent under the key "name", the same key
     * updateSettings uses for the account holder.
     */
    @FormUrlEncoded
    @POST("/account/payout")
    void updateBankSettings(@Header("Auth-Token") String token, @Field("type") String type, @Field("name") String bankName,
                            @Field("bankIban") String iban, @Field("bankBic") String bic,
                            @Field("accountType") int accountType, Callback<BaseResponse<PayoutMethods>> callback);

    /**
     * Each map entry becomes one form field; for example, a zipcode entry of 10115 is sent as
     * zipcode=10115.
     */
    @FormUrlEncoded
    @POST("/account/profile")
    void updateProfile(@Header("Auth-Token") String token, @FieldMap Map<String, String> profile,
                       Callback<BaseResponse<ProfileResponse>> callback);

    @GET("/account/profile")
    void getProfile(@Header("Auth-Token") String token, Callback<BaseResponse<ProfileResponse>> callback);

    /**
     * Both flags are ints and are sent as decimal text in the form.
     */
    @FormUrlEncoded
    @POST("/account/privacy")
    void acceptPrivacyPolicy(@Header("Auth-Token") String token, @Field("privacy") int privacy,
                             @Field("newsletter") int newsletter, Callback<BaseResponse<EmptyResponse>> callback);

    /**
     * Paging goes in the query string; for example, offset 20 and limit 10 request
     * /account/credits?offset=20&limit=10.
     */
    @GET("/account/credits")
    void getCreditsHistory(@Header("Auth-Token") String token, @Query("offset") int offset, @Query("limit") int limit,
                           Callback<BaseResponse<CreditsHistoryResponse>> callback);

    /**
     * Answers with the same payout methods type as getSettings and the payout calls.
     */
    @FormUrlEncoded
    @POST("/account/newsletter")
    void updateNewsletter(@Header("Auth-Token") String token, @Field("newsletter") int newsletter,
                          Callback<BaseResponse<PayoutMethods>> callback);

    @GET("/account/settings")
    void getSettings(@Header("Auth-Token") String token, Callback<BaseResponse<PayoutMethods>> callback);
}
