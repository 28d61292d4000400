/*
 * Registers a new account through RegistrationService and reports the outcome on the default
 * EventBus. The success, data-error and network-error cases follow the same pattern as
 * LoginController. A returned user's token is saved to the session preference before
 * statusStore.refreshAccount(true) runs.
 */
package com.symedex.mylockscreen.account;

import android.content.Context;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.di.network.ApiCallback;
import com.symedex.mylockscreen.di.prefs.StringPref;
import com.symedex.mylockscreen.events.NavigationTarget;
import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.net.settings.AccountResponseEvent;
import com.symedex.mylockscreen.responses.user.UserWrapper;
import com.symedex.mylockscreen.services.registration.RegistrationService;

import retrofit.RetrofitError;

public class SignUpController {
    RegistrationService api;

    StringPref session;

    AccountService statusStore;

    private final Context context;

    public SignUpController(Context context) {
        MyLockscreenApplication.from(context).getAppServices().inject(this);
        this.context = context;
    }

    /**
     * Typed to UserWrapper responses only, unlike LoginController's wildcard version.
     */
    private void postError(ErrorType errorType, BaseResponse<UserWrapper> errorWrapper) {
        postError(errorType, errorWrapper, null);
    }

    private void postError(ErrorType errorType, BaseResponse<UserWrapper> errorWrapper, String email) {
        de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, errorWrapper, email));
    }

    /**
     * Booleans are sent as 1/0 flags; for example, false, true, true becomes 0, 1, 1.
     */
    public void register(final String email, String paymentToken,
                         boolean lockOnExit, boolean showOnUnlock, boolean customMessage) {
        api.register(email, paymentToken,
                lockOnExit ? 1 : 0, showOnUnlock ? 1 : 0, customMessage ? 1 : 0,
                new ApiCallback<UserWrapper>() {
                    @Override
                    protected void onSuccess(UserWrapper userWrapper, String txt) {
                        // A null wrapper skips storing the token, but success is still reported.
                        if (userWrapper != null) {
                            session.setValue(userWrapper.user.token);
                            statusStore.refreshAccount(true);
                        }
                        // The success event carries null rather than the email, unlike
                        // LoginController.register.
                        de.greenrobot.event.EventBus.getDefault().post(new AccountResponseEvent(txt, null));
                    }

                    @Override
                    protected void onDataError(ErrorType errorType, BaseResponse<UserWrapper> errorWrapper) {
                        // Data errors are posted without the email.
                        postError(errorType, errorWrapper);
                    }

                    @Override
                    protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                        // Only the Retrofit message is forwarded.
                        de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, error.getMessage()));
                    }
                });
    }
}
