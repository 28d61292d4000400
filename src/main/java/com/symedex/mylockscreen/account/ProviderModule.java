/*
 * Builds each account-package object from one stored Context and returns a new instance on every
 * call. The matching Factory classes call these methods and reject null results.
 */
package com.symedex.mylockscreen.account;

import android.content.Context;

public class ProviderModule {

    private Context context;

    public ProviderModule(Context context) {
        this.context = context;
    }

    /**
     * Method names do not follow the returned types, e.g. provideEventBus returns an
     * AccountService; each Factory is bound to its method by name.
     */
    LoginController provideSessionStore() {
        return new LoginController(context);
    }

    SignUpController provideApiService() {
        return new SignUpController(context);
    }

    AccountService provideEventBus() {
        return new AccountService(context);
    }

    FirebaseViewTracker provideViewTracker() {
        return new FirebaseViewTracker(context);
    }

    SettingsManager provideStorage() {
        return new SettingsManager(context);
    }

    ImpressionTracker provideImpressionTracker() {
        return new ImpressionTracker(context);
    }

    NetworkChecker provideNetworkChecker() {
        return new NetworkChecker(context);
    }
}
