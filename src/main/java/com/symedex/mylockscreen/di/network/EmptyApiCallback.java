/*
 * Callback whose three hooks all do nothing, for calls whose outcome is ignored; the account-lock
 * event in ApiCallback.handleResponse is still posted.
 */
package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.net.model.BaseResponse;

import retrofit.RetrofitError;

public class EmptyApiCallback<T> extends ApiCallback<T> {

    @Override
    protected void onSuccess(T response, String message) {

    }

    @Override
    protected void onDataError(ErrorType error, BaseResponse<T> response) {

    }

    @Override
    protected void onNetworkError(ErrorType error, RetrofitError retroError) {

    }
}
