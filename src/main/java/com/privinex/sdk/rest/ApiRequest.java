/*
 * Performs one HTTP exchange with HttpURLConnection and posts the outcome through the Handler, so
 * the callback runs on that Handler's thread, the main looper when AdscendSdk.send built it. run
 * opens the connection, lets the client add timeouts and headers through prepareConnection, writes
 * the body if there is one, then sorts the status into success or failure. All fields are final
 * and set once by the constructor, so the object is complete before it is handed to a new Thread.
 */
package com.privinex.sdk.rest;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.privinex.sdk.rest.callback.ResponseCallback;
import com.privinex.sdk.util.IoUtils;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One API request on a background thread. A success (2xx or the request's empty status) carries
 * the body parsed as the given type, taken from the member listKey when one is named, or null
 * when there is no type or no body; any other status, or an exception (status 0), is a failure.
 */
class ApiRequest implements Runnable {
    final AdscendSdk client;
    final Context context;
    final String method;
    final String url;
    final String body;
    final String listKey;
    final Type type;
    final int emptyStatus;
    final Handler handler;
    final ResponseCallback callback;

    ApiRequest(AdscendSdk client, Context context, String method, String url, String body, String listKey,
               Type type, int emptyStatus, Handler handler, ResponseCallback callback) {
        this.client = client;
        this.context = context;
        this.method = method;
        this.url = url;
        this.body = body;
        this.listKey = listKey;
        this.type = type;
        this.emptyStatus = emptyStatus;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The tag comes from the client's runtime class name.
        String tag = IoUtils.toTag(client.getClass().getSimpleName());
        HttpURLConnection connection = null;
        try {
            Log.d(tag, method + " " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Must run before getOutputStream or getResponseCode, which send the request; setting
            // request properties after that throws IllegalStateException.
            client.prepareConnection(context, connection);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // Encoded as UTF-8 to match the charset named in Content-Type.
                out.write(body.getBytes("UTF-8"));
                out.close();
            }

            final int status = connection.getResponseCode();
            // status / 100 == 2 covers 200 to 299; emptyStatus adds one more success code, such as
            // 404 for the surveys request.
            if (status / 100 == 2 || status == emptyStatus) {
                Object result = null;
                // Only a 2xx other than 204 is parsed, so a 204 or an empty-status 404 gives a
                // null result, as does a request with no type.
                if (status / 100 == 2 && status != 204 && type != null) {
                    JsonElement json = JsonParser.parseString(IoUtils.readStream(connection.getInputStream()));
                    if (listKey != null) {
                        // With a listKey the body must be a JSON object; a missing member yields
                        // null, and Gson returns null for it.
                        json = json.getAsJsonObject().get(listKey);
                    }
                    result = new Gson().fromJson(json, type);
                }
                // Copied into a final local so the lambda can capture it.
                final Object response = result;
                handler.post(() -> callback.onSuccess(status, response));
            } else {
                // Read on the worker thread, because the connection is disconnected by the time
                // the posted lambda runs.
                final String message = connection.getResponseMessage();
                Log.d(tag, "Failure " + status + " " + message);
                handler.post(() -> callback.onFailure(status, message));
            }
        } catch (Exception e) {
            Log.d(tag, "Request failed", e);
            // Any exception, including a parse error after a 2xx status, is reported as status 0
            // with an empty message.
            handler.post(() -> callback.onFailure(0, ""));
        } finally {
            if (connection != null) {
                // Runs on every path, after the callback has been posted.
                connection.disconnect();
            }
        }
    }
}
