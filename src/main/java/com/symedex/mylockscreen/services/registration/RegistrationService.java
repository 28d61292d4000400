/*
 * Retrofit interface for creating an account. It sends no Auth-Token because the caller has none
 * yet, and the answer's UserWrapper carries the new user.
 */
package com.symedex.mylockscreen.services.registration;

import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.responses.user.UserWrapper;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * E-mail registration; the flags (terms, privacy, newsletter) are 1 or 0.
 */
public interface RegistrationService {

    /**
     * The e-mail and password go in the form body, not the URL.
     */
    @FormUrlEncoded
    @POST("/user/register")
    void register(@Field("email") String email, @Field("password") String password,
                  @Field("terms") int terms, @Field("privacy") int privacy, @Field("newsletter") int newsletter,
                  Callback<BaseResponse<UserWrapper>> callback);
}
