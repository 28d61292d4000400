/*
 * Runs the account operations (password recovery, password login, token registration, Facebook
 * login and Facebook linking) against LoginService and the Facebook SDK. Results come back only as
 * events on the default EventBus. Success posts an AccountResponseEvent, a server-reported failure
 * posts a NavigationTarget carrying the response wrapper, and a network failure posts a
 * NavigationTarget carrying just the Retrofit message. Password and token logins that return a
 * user save its token in the session preference and then call statusStore.refreshAccount(true).
 * For Facebook, loginWithFacebook or linkFacebook must run first to create the CallbackManager,
 * and the caller then forwards activity results to it through getCallbackManager.
 */
package com.symedex.mylockscreen.account;

import android.content.Context;
import android.os.Bundle;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.di.network.ApiCallback;
import com.symedex.mylockscreen.di.prefs.StringPref;
import com.symedex.mylockscreen.events.NavigationTarget;
import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.net.settings.AccountResponseEvent;
import com.symedex.mylockscreen.net.settings.AdSettings;
import com.symedex.mylockscreen.net.settings.ShowcaseAction;
import com.symedex.mylockscreen.net.settings.ShowcaseEvent;
import com.symedex.mylockscreen.responses.user.UserExistsResponse;
import com.symedex.mylockscreen.responses.user.UserWrapper;
import com.symedex.mylockscreen.services.user.LoginService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Drives the account flows (password recovery, password login, token registration, Facebook login
 * and linking) and reports every outcome as an event on the EventBus rather than by return
 * value.
 */
public class LoginController {
    /**
     * Server calls for login and registration; this package-visible field is filled by
     * LoginControllerInjector.injectFields, not by the constructor.
     */
    LoginService api;

    /**
     * Holds the user token written on each successful login or registration; isLoggedIn only
     * checks that a value is present.
     */
    StringPref session;

    /**
     * Receives refreshAccount(true) after a token is saved, and the Facebook access token in
     * linkFacebook.
     */
    AccountService statusStore;

    /**
     * Null until the first Facebook flow starts, then replaced by a fresh manager on every
     * loginWithFacebook or linkFacebook call.
     */
    private CallbackManager callbackManager;
    /**
     * Used only to look up localized cancel messages, with a fixed English fallback when it is
     * null.
     */
    private final Context context;


    /**
     * Injection runs before context is assigned, so the injected fields are set before any public
     * method can be called.
     */
    public LoginController(Context context) {
        MyLockscreenApplication.from(context).getAppServices().inject(this);
        this.context = context;
    }

    /**
     * Shorthand for the three-argument form with a null email.
     */
    private void postError(ErrorType errorType, BaseResponse<?> errorWrapper) {
        postError(errorType, errorWrapper, null);
    }

    /**
     * Wraps the server's error response and an optional extra string in a NavigationTarget; the
     * Facebook check passes the access token in this slot instead of an email.
     */
    private void postError(ErrorType errorType, BaseResponse<?> errorWrapper, String email) {
        de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, errorWrapper, email));
    }

    /**
     * Returns null until a Facebook flow has started; a caller that kept an older manager will not
     * reach the callback registered on the newest one.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Asks the server for password recovery and only reports completion; no account data is
     * stored.
     */
    public void requestPasswordRecovery(String email) {
        // Only completion is reported; nothing is written to session or statusStore on this path.
        api.requestPasswordRecovery(email, new ApiCallback<UserWrapper>() {
            @Override
            protected void onSuccess(UserWrapper userWrapper, String email) {
                // The email passed to the event is the string handed to onSuccess, which shadows
                // the method's email parameter.
                de.greenrobot.event.EventBus.getDefault().post(new AccountResponseEvent(email, null));
            }

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<UserWrapper> errorWrapper) {
                postError(errorType, errorWrapper);
            }

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                // Network errors carry only the Retrofit message, with no response wrapper or
                // email.
                de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, error.getMessage()));
            }
        });
    }

    /**
     * Logs in with email and password and, on success, stores the returned token before reporting.
     */
    public void fetchAccount(final String email, String password) {
        api.loginWithPassword(email, password, new ApiCallback<UserWrapper>() {
            @Override
            protected void onSuccess(UserWrapper userWrapper, String txt) {
                // A null wrapper skips the token save and refresh, but the success event is still
                // posted.
                if (userWrapper != null) {
                    session.setValue(userWrapper.user.token);
                    statusStore.refreshAccount(true);
                }
                // Unlike register and registerSimple, the success event carries null instead of
                // the email.
                de.greenrobot.event.EventBus.getDefault().post(new AccountResponseEvent(txt, null));
            }

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<UserWrapper> errorWrapper) {
                postError(errorType, errorWrapper, null);
            }

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, error.getMessage()));
            }
        });
    }

    /**
     * The three booleans go to the server as 1/0 flags; for example, lockOnExit=true,
     * showOnUnlock=false and customMessage=true are sent as 1, 0, 1.
     */
    public void register(final String email, String paymentToken,
                         boolean lockOnExit, boolean showOnUnlock, boolean customMessage) {
        api.loginWithTokenAndEmail(email, paymentToken,
                lockOnExit ? 1 : 0, showOnUnlock ? 1 : 0, customMessage ? 1 : 0,
                new ApiCallback<UserWrapper>() {
                    @Override
                    protected void onSuccess(UserWrapper userWrapper, String txt) {
                        if (userWrapper != null) {
                            session.setValue(userWrapper.user.token);
                            statusStore.refreshAccount(true);
                        }
                        // The captured email is echoed in the success event so listeners know
                        // which account was registered.
                        de.greenrobot.event.EventBus.getDefault().post(new AccountResponseEvent(txt, email));
                    }

                    @Override
                    protected void onDataError(ErrorType errorType, BaseResponse<UserWrapper> errorWrapper) {
                        // The email is also attached to data errors here, unlike fetchAccount.
                        postError(errorType, errorWrapper, email);
                    }

                    @Override
                    protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                        de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, error.getMessage()));
                    }
                });
    }

    /**
     * Same flow as register, but calls loginWithToken with no payment token.
     */
    public void registerSimple(final String email,
                               boolean lockOnExit, boolean showOnUnlock, boolean customMessage) {
        api.loginWithToken(email,
                lockOnExit ? 1 : 0, showOnUnlock ? 1 : 0, customMessage ? 1 : 0,
                new ApiCallback<UserWrapper>() {
                    @Override
                    protected void onSuccess(UserWrapper userWrapper, String txt) {
                        if (userWrapper != null) {
                            session.setValue(userWrapper.user.token);
                            statusStore.refreshAccount(true);
                        }
                        de.greenrobot.event.EventBus.getDefault().post(new AccountResponseEvent(txt, email));
                    }

                    @Override
                    protected void onDataError(ErrorType errorType, BaseResponse<UserWrapper> errorWrapper) {
                        postError(errorType, errorWrapper, email);
                    }

                    @Override
                    protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                        de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, error.getMessage()));
                    }
                });
    }

    /**
     * Starts a Facebook login whose success ends in an AdSettings event carrying the three flags,
     * the access token and whether the user still needs registering.
     */
    public void loginWithFacebook(final boolean lockOnExit, final boolean showOnUnlock, final boolean customMessage) {
        // A new manager replaces any earlier one, so getCallbackManager must be read after this
        // call.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                handleResult(result);
            }

            @Override
            public void onCancel() {
                if (context != null) {
                    // A canceled login posts a localized message when context is available,
                    // otherwise fixed English text.
                    de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(ErrorType.UNKNOWN, context.getString(R.string.error_fb_login_canceled)));
                } else {
                    de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(ErrorType.UNKNOWN, "Login Canceled"));
                }
            }

            @Override
            public void onError(FacebookException error) {
                // The "FB Login 1" prefix marks an SDK failure, apart from the "FB Login 2"
                // network failure during the registration check.
                de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(ErrorType.UNKNOWN, "FB Login 1: " + error.getMessage()));
            }

            private void handleResult(final LoginResult result) {
                // The e-mail permission is required before the account can be checked
                if (result.getRecentlyGrantedPermissions().contains("email")) {
                    // The /me request's JSON result is not read; its completion only triggers the
                    // server registration check using the access token.
                    GraphRequest request = GraphRequest.newMeRequest(
                            result.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    // The token comes from the login result, not from the graph
                                    // response.
                                    final String token = result.getAccessToken().getToken();
                                    api.checkRegistration(token,
                                            new ApiCallback<UserExistsResponse>() {
                                                @Override
                                                protected void onSuccess(UserExistsResponse checkResponse, String txt) {
                                                    // The last argument is !userExists, so it is true
                                                    // when the server reports that no account exists for
                                                    // this Facebook token.
                                                    de.greenrobot.event.EventBus.getDefault().post(new AdSettings(token, lockOnExit, showOnUnlock, customMessage, !checkResponse.userExists));
                                                }

                                                @Override
                                                protected void onDataError(ErrorType errorType, BaseResponse<UserExistsResponse> errorWrapper) {
                                                    // The Facebook token, not an email, travels with the
                                                    // error.
                                                    postError(errorType, errorWrapper, token);
                                                }

                                                @Override
                                                protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                                                    de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, ("FB Login 2: " + error.getMessage())));
                                                }
                                            });
                                }
                            });
                    Bundle parameters = new Bundle();
                    // Sets the profile fields for the /me request; parameters must be set before
                    // executeAsync for the request to use them.
                    parameters.putString("fields", "id,name,email,gender,birthday,location");
                    request.setParameters(parameters);
                    // Runs asynchronously, so onCompleted and the server check happen after
                    // handleResult returns.
                    request.executeAsync();
                } else {
                    // Without a newly granted email permission, a ShowcaseAction is posted and no
                    // server call is made.
                    de.greenrobot.event.EventBus.getDefault().post(new ShowcaseAction());
                }
            }
        });

        // Posted as soon as the callback is registered, before any Facebook result arrives.
        de.greenrobot.event.EventBus.getDefault().post(new ShowcaseEvent());
    }

    public boolean isLoggedIn() {
        return session.contains();
    }

    /**
     * Links Facebook to the current account; on success the token goes straight to
     * statusStore.linkFacebook and this class posts no success event itself.
     */
    public void linkFacebook() {
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                handleResult(result);
            }

            @Override
            public void onCancel() {
                if (context != null) {
                    // Same cancel handling as login, with link-specific messages.
                    de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(ErrorType.UNKNOWN, context.getString(R.string.error_fb_link_canceled)));
                } else {
                    de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(ErrorType.UNKNOWN, "Link Canceled"));
                }
            }

            @Override
            public void onError(FacebookException error) {
                // The prefix here, "FB Link 1:", has no space before the message, unlike the login
                // flow.
                de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(ErrorType.UNKNOWN, "FB Link 1:" + error.getMessage()));
            }

            private void handleResult(final LoginResult result) {
                // No permission check is made here, unlike the login flow.
                final String token = result.getAccessToken().getToken();
                statusStore.linkFacebook(token);
            }
        });

        // Posted right after registration, as in loginWithFacebook.
        de.greenrobot.event.EventBus.getDefault().post(new ShowcaseEvent());
    }
}
