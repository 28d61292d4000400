// Plain stand-in for the outside Facebook SDK: the result callback of a Facebook flow.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
