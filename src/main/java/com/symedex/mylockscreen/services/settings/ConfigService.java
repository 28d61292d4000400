/*
 * Retrofit interface with one authenticated GET. Gson fills the configuration into a
 * ConfigResponse, which the callback receives wrapped in a BaseResponse.
 */
package com.symedex.mylockscreen.services.settings;

import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.responses.config.ConfigResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;

/**
 * The app's configuration: ad networks, ad formats, settings items and placeholder images.
 */
public interface ConfigService {

    @GET("/config")
    void getConfig(@Header("Auth-Token") String token, Callback<BaseResponse<ConfigResponse>> callback);
}
