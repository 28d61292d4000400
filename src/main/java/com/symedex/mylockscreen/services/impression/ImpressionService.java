/*
 * Retrofit interface with one authenticated form POST. The callback receives a BaseResponse with
 * an empty payload, so the answer carries nothing beyond the wrapper.
 */
package com.symedex.mylockscreen.services.impression;

import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.responses.misc.EmptyResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Reports one ad shown on the lockscreen, with its result and access key.
 */
public interface ImpressionService {

    /**
     * Both timestamps are strings passed through unchanged; the caller chooses their format.
     */
    @FormUrlEncoded
    @POST("/impressions")
    void postImpression(@Header("Auth-Token") String token, @Field("adFormatId") int adFormatId,
                        @Field("displayedAt") String displayedAt, @Field("completedAt") String completedAt,
                        @Field("result") String result, @Field("accessKey") String accessKey,
                        Callback<BaseResponse<EmptyResponse>> callback);
}
