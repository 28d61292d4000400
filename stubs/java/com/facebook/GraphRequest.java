// Plain stand-in for the outside Facebook SDK: the "me" Graph request, answered on the main looper from the stand-in user that LoginManager.setStandInUser set up.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

public final class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers with the stand-in user's id, name and email while the token is still that user's,
     * else with no object.
     */
    public void executeAsync() {
        Log.d("GraphRequest", "me?" + parameters.getString("fields") + " (stand-in)");
        new Handler(Looper.getMainLooper()).post(() -> {
            // The SDK puts the error in the response when a request fails. Here a null or
            // mismatched token just gives a null object and an empty response.
            JSONObject me = accessToken == null ? null : LoginManager.getStandInMe(accessToken.getToken());
            if (callback != null) callback.onCompleted(me, new GraphResponse());
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
