/*
 * Wraps a remote account API for the signed-in user: each public action sends the stored session
 * token with one request and reports the outcome by posting an event on the default EventBus
 * instead of returning it. Profile data from refreshAccount is written into injected preference
 * objects, which the simple getters then read, while balance and history responses are cached in
 * fields. The injected fields are package-private so AccountService_Factory can assign them, and
 * the constructor asks the application's service graph to inject them before anything else runs.
 */
package com.symedex.mylockscreen.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.events.NavigationTarget;
import com.symedex.mylockscreen.net.wrapper.AccountWrapper;
import com.symedex.mylockscreen.net.wrapper.CardWrapper;
import com.symedex.mylockscreen.net.wrapper.ConfigRequest;
import com.symedex.mylockscreen.net.wrapper.EmptyPayload;
import com.symedex.mylockscreen.net.wrapper.ProfileWrapper;
import com.symedex.mylockscreen.net.wrapper.SessionRequest;
import com.symedex.mylockscreen.net.wrapper.SettingsWrapper;
import com.symedex.mylockscreen.net.wrapper.TargetWrapper;
import com.symedex.mylockscreen.net.wrapper.TransferRequest;
import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.di.network.ApiCallback;
import com.symedex.mylockscreen.di.network.EmptyApiCallback;
import com.symedex.mylockscreen.responses.account.CreditsHistoryResponse;
import com.symedex.mylockscreen.responses.account.CreditsInfo;
import com.symedex.mylockscreen.responses.account.ProfileResponse;
import com.symedex.mylockscreen.responses.misc.EmptyResponse;
import com.symedex.mylockscreen.net.model.PayoutMethods;
import com.symedex.mylockscreen.services.tracking.TrackingService;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.di.prefs.StringPref;

import java.util.Map;

import retrofit.RetrofitError;

/**
 * Holds the signed-in user's state: profile fields are kept in injected prefs, and balance and
 * history are cached in memory. Results and failures of each call are reported as event objects
 * posted through de.greenrobot.event.EventBus.getDefault().post(...), not returned to the caller.
 */
public class AccountService {

    /**
     * Remote endpoint client; every request method below passes session.getValue() as its first
     * argument.
     */
    com.symedex.mylockscreen.services.account.AccountService api;
    /**
     * Used only by refreshAccount to report a parsed referrer, each time with an EmptyApiCallback.
     */
    TrackingService referralApi;

    /**
     * Stored session token; read on every call and never written in this class.
     */
    StringPref session;
    IntPref userId;
    StringPref userName;
    /**
     * Only ever raised by refreshAccount, never lowered, and has no getter here.
     */
    IntPref level;
    BooleanPref premium;
    BooleanPref verified;
    BooleanPref pinEnabled;
    StringPref avatarUrl;
    StringPref email;
    StringPref phone;

    /**
     * Last successful balance; null until fetchAccount first succeeds, and kept unchanged when a
     * later fetch fails.
     */
    private CreditsInfo account;
    /**
     * Last successful history response; null until fetchTransactions first succeeds.
     */
    private CreditsHistoryResponse transactions;

    /**
     * Payment-type strings sent as the second argument of the two payout calls.
     */
    private final String paymentTypePaypal = "paypal";
    private final String paymentTypeBank = "bank";

    private final Context context;

    /**
     * Injection must run here before any method touches api, session or the prefs, since those
     * fields start null; the handler is bound to the main looper whatever thread constructs the
     * service.
     */
    public AccountService(Context context) {
        this.context = context;
        MyLockscreenApplication.from(context).getAppServices().inject(this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Requests the balance; success caches it in account and posts AccountWrapper, data errors
     * post SessionRequest with the server's error list, and network errors post SessionRequest
     * with only the error type.
     */
    public void fetchAccount(){
        api.getBalance(session.getValue(), new ApiCallback<CreditsInfo>() {

            @Override
            protected void onSuccess(CreditsInfo response, String message) {
                account = response;
                de.greenrobot.event.EventBus.getDefault().post(new AccountWrapper(response));
            }

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<CreditsInfo> response) {
                de.greenrobot.event.EventBus.getDefault().post(new SessionRequest(errorType, response.errors));
            }

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                de.greenrobot.event.EventBus.getDefault().post(new SessionRequest(errorType));
            }

        });
    }

    public int getUserId(){
        return userId.getValue();
    }

    public String getUserName(){
        return userName.getValue();
    }

    public CreditsInfo getAccount(){
        return account;
    }

    public void linkFacebook(String fbToken){
        // Success posts nothing directly but calls refreshAccount(false), so listeners learn of it
        // through the SettingsWrapper event that refresh posts, and the referral and analytics
        // step is skipped.
        api.connectFacebook(session.getValue(), fbToken, new ApiCallback<ProfileResponse>() {
            @Override
            protected void onSuccess(ProfileResponse response, String message) {
                refreshAccount(false);
            }

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<ProfileResponse> response) {
                de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, response));
            }

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                // The message is prefixed here, unlike the plain message updateProfile sends with
                // the same event type.
                de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, "FB Connect 1:" + error.getMessage()));

            }
        });
    }

    public boolean isPremium(){
        return premium.getValue();
    }

    public boolean isVerified(){
        return verified.getValue();
    }

    public boolean isPinEnabled(){
        return pinEnabled.getValue();
    }

    /**
     * Sends payout settings of type paypal; success posts an EmptyPayload marker and failures post
     * TransferRequest, the same event types addBankAccount and setAutoRenew use, so a subscriber
     * cannot tell from the type alone which of them finished.
     */
    public void addPaypalAccount(String email, String name, int accountType){
        api.updateSettings(session.getValue(), paymentTypePaypal, email, name, accountType, new ApiCallback<PayoutMethods>() {

            @Override
            protected void onSuccess(PayoutMethods response, String message) {
                de.greenrobot.event.EventBus.getDefault().post(new EmptyPayload());
            }

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<PayoutMethods> response) {
                de.greenrobot.event.EventBus.getDefault().post(new TransferRequest(errorType, response.errors));
            }

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                de.greenrobot.event.EventBus.getDefault().post(new TransferRequest(errorType));
            }

        });
    }
    /**
     * Same events as addPaypalAccount, with bank name, IBAN and account in place of email and
     * name; inside this method the parameter account hides the cached CreditsInfo field of the
     * same name.
     */
    public void addBankAccount(String bankName, String iban, String account, int accountType){
        api.updateBankSettings(session.getValue(), paymentTypeBank, bankName, iban, account, accountType, new ApiCallback<PayoutMethods>() {

            @Override
            protected void onSuccess(PayoutMethods response, String message) {
                de.greenrobot.event.EventBus.getDefault().post(new EmptyPayload());
            }

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<PayoutMethods> response) {
                de.greenrobot.event.EventBus.getDefault().post(new TransferRequest(errorType, response.errors));
            }

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                de.greenrobot.event.EventBus.getDefault().post(new TransferRequest(errorType));
            }

        });
    }

    /**
     * Sends the given map as it is; success posts TargetWrapper with the server message, and the
     * stored prefs are not updated until refreshAccount runs.
     */
    public void updateProfile(Map<String, String> data){

        api.updateProfile(session.getValue(), data, new ApiCallback<ProfileResponse>() {

            @Override
            protected void onSuccess(ProfileResponse response, String message) {
                de.greenrobot.event.EventBus.getDefault().post(new TargetWrapper(message, response));
            }

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<ProfileResponse> response) {
                de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, response));
            }

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, error.getMessage()));
            }

        });
    }

    /**
     * Reloads the profile and mirrors its fields into the prefs, then posts SettingsWrapper; when
     * startEvent is true it also parses the install referrer, reports it, and records a login
     * event.
     */
    public void refreshAccount(final boolean startEvent) {
        api.getProfile(session.getValue(), new ApiCallback<ProfileResponse>() {

            @Override
            protected void onSuccess(ProfileResponse response, String message) {
                // Each pref gets the response field paired with it here, so the getters return
                // these values until the next refresh; the pairing is fixed by these lines, not by
                // the field names.
                userId.setValue(response.id);
                userName.setValue(response.email);
                avatarUrl.setValue(response.gender);
                email.setValue(response.birthdate);
                phone.setValue(response.zipcode);
                premium.setValue(response.profileCompleted);
                verified.setValue(response.facebookConnected);
                pinEnabled.setValue(response.facebookLogin);

                // level only grows: with a stored 5 and a response of 3 it stays 5, and with 8 it
                // becomes 8.
                if (level.getValue() < (response.totalTodayAds)) {
                    level.setValue(response.totalTodayAds);
                }
                // Posted only after the prefs are written, so a subscriber that reads the getters
                // sees this response's values.
                de.greenrobot.event.EventBus.getDefault().post(new SettingsWrapper(response));

                if(startEvent){
                    // May be null when no referrer was recorded, which marks the referral invalid
                    // below.
                    String referrer = com.appsflyer.AppsFlyerProperties.getInstance().getReferrer(context);
                    int spaceId = -1;
                    boolean valid = true;
                    String referrerId = null;
                    // Referrer is either "<number below 10000>_<referrer id>" or "invite_<space id>"
                    if(referrer != null){
                        // split drops trailing empty parts, so "invite_" yields one element and
                        // fails the length check, while "a_b_c" yields three and fails too.
                        String[] values = referrer.split("_");
                        if(values.length == 2){
                            int index = 0;
                            try{
                                // Numeric first part: "42_abc" gives index 42, below 10000, so
                                // referrerId becomes "abc" and spaceId stays -1; "20000_abc" is
                                // invalid.
                                index = Integer.parseInt(values[0]);
                                if(index < 10000){
                                    referrerId = values[1].trim();
                                }
                                else{
                                    valid = false;
                                }
                            }
                            catch (NumberFormatException e){
                                // A non-numeric first part is accepted only when it is exactly
                                // invite: "invite_7" sets spaceId 7 and referrerId "invite", while
                                // "invite_x" fails the second parse and is invalid.
                                if(!"invite".equals(values[0])){
                                    valid = false;
                                }
                                else{
                                    try{
                                        spaceId = Integer.parseInt(values[1]);
                                        referrerId = values[0].trim();
                                    }
                                    catch (NumberFormatException e1){
                                        valid = false;
                                    }
                                }
                            }
                        }
                        else{
                            valid = false;
                        }
                    }
                    else{
                        valid = false;
                    }
                    if(valid){
                        // spaceId still -1 means the numeric form, reported with the profile id;
                        // otherwise the invite form, reported with the session token and space id.
                        if(spaceId == -1) {
                            referralApi.postTuneBack(referrerId, response.id, new EmptyApiCallback());
                        }
                        else{
                            referralApi.postInvite(session.getValue(), referrerId, spaceId, new EmptyApiCallback());
                        }
                    }
                    // These run whether or not the referrer was valid, tagging the analytics user
                    // with the profile id as a decimal string.
                    Log.d("Appsflyer", "track registration event with referrer: " + referrer);
                    com.appsflyer.AppsFlyerLib.getInstance().setCustomerUserId(response.id + "");
                    com.appsflyer.AppsFlyerLib.getInstance().trackEvent(context, "af_login", null);
                }
            }

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<ProfileResponse> response) {
                // Unlike updateProfile, data errors here carry only the error type, not the
                // response.
                de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType));
            }

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                de.greenrobot.event.EventBus.getDefault().post(new NavigationTarget(errorType, error.getMessage()));
            }

        });
    }

    public void updateSettings(boolean shareLocation, boolean allowPersonalized){
        // Booleans are sent as 1 or 0; all three callbacks are empty, so no event is posted and no
        // state changes whatever the outcome.
        api.acceptPrivacyPolicy(session.getValue(), shareLocation?1:0, allowPersonalized?1:0, new ApiCallback<EmptyResponse>() {

            @Override
            protected void onSuccess(EmptyResponse response, String message) {}

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<EmptyResponse> response) {}

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {}

        });
    }

    public void fetchTransactions(){
        // The arguments 0 and 30 are fixed, so every call makes the same request; success replaces
        // transactions and posts CardWrapper, failures post ConfigRequest.
        api.getCreditsHistory(session.getValue(), 0, 30, new ApiCallback<CreditsHistoryResponse>() {

            @Override
            protected void onSuccess(CreditsHistoryResponse response, String message) {
                transactions = response;
                de.greenrobot.event.EventBus.getDefault().post(new CardWrapper(response));
            }

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<CreditsHistoryResponse> response) {
                de.greenrobot.event.EventBus.getDefault().post(new ConfigRequest(errorType, response.errors));
            }

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                de.greenrobot.event.EventBus.getDefault().post(new ConfigRequest(errorType));
            }

        });
    }

    public void setAutoRenew(boolean autoRenew){
        // Sends the flag as 1 or 0 and reports through the same EmptyPayload and TransferRequest
        // events as the payout calls.
        api.updateNewsletter(session.getValue(), autoRenew?1:0, new ApiCallback<PayoutMethods>() {

            @Override
            protected void onSuccess(PayoutMethods response, String message) {
                de.greenrobot.event.EventBus.getDefault().post(new EmptyPayload());
            }

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<PayoutMethods> response) {
                de.greenrobot.event.EventBus.getDefault().post(new TransferRequest(errorType, response.errors));
            }

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                de.greenrobot.event.EventBus.getDefault().post(new TransferRequest(errorType));
            }

        });
    }

    public String getAvatarUrl() {
        return avatarUrl.getValue();
    }

    public String getEmail() {
        return email.getValue();
    }

    public String getPhone() {
        return phone.getValue();
    }

    public void fetchHistory(){
        // Reads payout settings; success posts ProfileWrapper without caching the response, and
        // failures share TransferRequest with the payout update calls.
        api.getSettings(session.getValue(), new ApiCallback<PayoutMethods>() {

            @Override
            protected void onSuccess(PayoutMethods response, String message) {
                de.greenrobot.event.EventBus.getDefault().post(new ProfileWrapper(response));
            }

            @Override
            protected void onDataError(ErrorType errorType, BaseResponse<PayoutMethods> response) {
                de.greenrobot.event.EventBus.getDefault().post(new TransferRequest(errorType, response.errors));
            }

            @Override
            protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                de.greenrobot.event.EventBus.getDefault().post(new TransferRequest(errorType));
            }

        });
    }
    private final Handler mainHandler;
}
