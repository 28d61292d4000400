// Plain stand-in for the outside Facebook SDK: login, which signs in only the stand-in user set by setStandInUser (else reports cancel) through the registered callback on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private static String standInToken;
    private static String standInUserId;
    private static String standInName;
    private static String standInEmail;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up the one user that the stand-in signs in (for tests and the start); a null token
     * removes it, and logins are then cancelled. A null email means the user grants no "email"
     * permission.
     */
    public static synchronized void setStandInUser(String token, String userId, String name, String email) {
        standInToken = token;
        standInUserId = userId;
        standInName = name;
        standInEmail = email;
    }

    /**
     * The stand-in user's profile as the Graph "me" request answers it, or null when the token is
     * not that user's.
     */
    public static synchronized JSONObject getStandInMe(String token) {
        if (standInToken == null || !standInToken.equals(token)) {
            return null;
        }
        try {
            JSONObject me = new JSONObject().put("id", standInUserId).put("name", standInName);
            return standInEmail == null ? me : me.put("email", standInEmail);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The latest registration wins: a later login or link flow takes over the result.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // callbackManager is ignored here. The SDK delivers the login result through that
        // manager's onActivityResult once its login activity returns, but here the callback is
        // answered directly.
        this.callback = callback;
    }

    /**
     * The fragment is ignored here, while the SDK starts its login activity from it.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    private void logIn(Collection<String> permissions) {
        final LoginResult result;
        synchronized (LoginManager.class) {
            if (standInToken == null) {
                result = null;
            } else {
                Set<String> granted = new LinkedHashSet<>(permissions);
                if (standInEmail == null) granted.remove("email");
                result = new LoginResult(new AccessToken(standInToken, standInUserId), granted);
            }
        }
        Log.d("LoginManager", "logInWithReadPermissions " + permissions + " (stand-in): "
                + (result == null ? "cancel" : "user " + standInUserId));
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) return;
            if (result == null) {
                target.onCancel();
            } else {
                target.onSuccess(result);
            }
        });
    }
}
