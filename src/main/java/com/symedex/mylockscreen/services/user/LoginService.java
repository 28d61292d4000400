/*
 * Retrofit interface for the calls made before a login token exists, so none of them sends
 * Auth-Token. The password login and both Facebook login calls answer with a UserWrapper.
 * checkRegistration answers whether an account exists for the Facebook token.
 */
package com.symedex.mylockscreen.services.user;

import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.responses.user.UserExistsResponse;
import com.symedex.mylockscreen.responses.user.UserWrapper;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Login, password recovery and Facebook sign-in calls of the app's server.
 */
public interface LoginService {

    /**
     * The answer is typed UserWrapper like the logins, although the request sends only an e-mail.
     */
    @FormUrlEncoded
    @POST("/user/password-recovery")
    void requestPasswordRecovery(@Field("email") String email, Callback<BaseResponse<UserWrapper>> callback);

    @FormUrlEncoded
    @POST("/user/login")
    void loginWithPassword(@Field("email") String email, @Field("password") String password,
                           Callback<BaseResponse<UserWrapper>> callback);

    /**
     * Registers a Facebook user under the given email; the flags are 1 or 0.
     */
    @FormUrlEncoded
    @POST("/user/facebook/register")
    void loginWithTokenAndEmail(@Field("email") String email, @Field("facebookToken") String facebookToken,
                                @Field("terms") int terms, @Field("privacy") int privacy,
                                @Field("newsletter") int newsletter, Callback<BaseResponse<UserWrapper>> callback);

    /**
     * Sends the same three flags as the Facebook register call, but without an e-mail.
     */
    @FormUrlEncoded
    @POST("/user/facebook/login")
    void loginWithToken(@Field("facebookToken") String facebookToken, @Field("terms") int terms,
                        @Field("privacy") int privacy, @Field("newsletter") int newsletter,
                        Callback<BaseResponse<UserWrapper>> callback);

    /**
     * The token is the only field sent.
     */
    @FormUrlEncoded
    @POST("/user/facebook/check")
    void checkRegistration(@Field("facebookToken") String facebookToken,
                           Callback<BaseResponse<UserExistsResponse>> callback);
}
