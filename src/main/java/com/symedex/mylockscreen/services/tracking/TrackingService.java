/*
 * Retrofit interface with two form POSTs whose answers carry an empty payload.
 */
package com.symedex.mylockscreen.services.tracking;

import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.responses.misc.EmptyResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Reports how a user came to the app: an install referrer, or an invite by another user.
 */
public interface TrackingService {

    /**
     * Sent without Auth-Token; the user is named by the numeric userId field instead.
     */
    @FormUrlEncoded
    @POST("/tracking/tune")
    void postTuneBack(@Field("referrerId") String referrerId, @Field("userId") int userId,
                      Callback<BaseResponse<EmptyResponse>> callback);

    /**
     * Authenticated by the token; the inviter goes in referrerId, with spaceId sent as an int.
     */
    @FormUrlEncoded
    @POST("/tracking/invite")
    void postInvite(@Header("Auth-Token") String token, @Field("referrerId") String referrerId,
                    @Field("spaceId") int spaceId, Callback<BaseResponse<EmptyResponse>> callback);
}
