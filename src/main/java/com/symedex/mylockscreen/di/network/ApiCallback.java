/*
 * Retrofit callback that sorts every outcome into one of three abstract hooks. Failures go to
 * onNetworkError tagged NO_CONNECTION or UNKNOWN; successful bodies are cast to BaseResponse and
 * split by their success flag into onSuccess or onDataError. Subclasses supply the hooks, and T is
 * the payload type inside BaseResponse.
 */
package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.events.EmptyEvent;
import com.symedex.mylockscreen.net.model.BaseResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ApiCallback<T> implements Callback {

    /**
     * Receives the unwrapped payload and the server's message; called only when the body's success
     * flag is true.
     */
    protected abstract void onSuccess(T response, String message);
    /**
     * Receives the whole BaseResponse so the error details in it stay available.
     */
    protected abstract void onDataError(ErrorType error, BaseResponse<T> response);
    protected abstract void onNetworkError(ErrorType error, RetrofitError retroError);

    @Override
    public void failure(RetrofitError retroError) {

        // Only transport failures such as no route or a timeout count as NO_CONNECTION; HTTP error
        // statuses, conversion failures and unexpected errors all become UNKNOWN.
        if(retroError.getKind() == RetrofitError.Kind.NETWORK) {
            onNetworkError(ErrorType.NO_CONNECTION, retroError);
        }
        else {
            onNetworkError(ErrorType.UNKNOWN, retroError);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void success(Object t, Response response) {
        // The cast checks only for BaseResponse at runtime; T is erased, so a wrong payload type
        // shows up later as a ClassCastException where the payload is used.
        handleResponse((BaseResponse<T>)t, response);
    }


    public void handleResponse(BaseResponse<T> typedResponse, Response response) {

        // A null body calls no hook at all, so the caller receives no callback.
        if (typedResponse != null) {

            if (typedResponse.success) {

                onSuccess(typedResponse.response, typedResponse.message);
            }
            else {
                // a locked account is broadcast as an event instead of a data error
                if (typedResponse.errors != null && "Your account was locked!".equals(typedResponse.errors.accountError))
                    de.greenrobot.event.EventBus.getDefault().post(new EmptyEvent());
                else
                    onDataError(ErrorType.DATA_INPUT, typedResponse);
            }
        }
    }
}
