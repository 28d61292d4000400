/*
 * Fetches one video offer on a worker thread and reports it through the handler. It builds the
 * offer URL from RestClient's static settings and the device name, and lets the client prepare the
 * connection. It then branches on the status: 204 posts NoVideosNotifier; 200 parses the JSON into
 * a VideoOffer and posts VideoOfferSuccessNotifier; anything else posts ConnectionFailureNotifier.
 * Any exception, including a missing JSON key, posts ExceptionNotifier, so a set callback hears
 * exactly one outcome per run.
 */
package com.privinex.sdk.rest.callback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.privinex.sdk.util.IoUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class VideoOfferFetcher implements Runnable {

    final RestClient client;
    final Context context;
    final String device;
    final Handler handler;
    final VideoOfferCallback callback;

    VideoOfferFetcher(RestClient client, String device,
                      Context context, Handler handler, VideoOfferCallback callback) {
        this.client = client;
        this.device = device;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {

            // Path segments are appended in order onto the base URL, and Uri.Builder encodes each
            // segment and value. For publisherId 12, appId 7 and device pixel, the path ends
            // /v1/publisher/12/mobile-video/7/offer.json, followed by the prod_channel, subid1 and
            // device=pixel query parameters.
            Uri.Builder uriBuilder = Uri.parse(RestClient.apiUrl()).buildUpon();
            uriBuilder.appendPath("v1")
                .appendPath("publisher")
                .appendPath(RestClient.publisherId)
                .appendPath("mobile-video")
                .appendPath(RestClient.appId)
                .appendPath("offer.json")
                .appendQueryParameter("prod_channel", RestClient.prodChannel)
                .appendQueryParameter("subid1", RestClient.subId)
                .appendQueryParameter("device", device);

            String videoOfferString = uriBuilder.build().toString();
            Log.d(client.logTag, "getVideoURL " + videoOfferString);

            URL videoURL = new URL(videoOfferString);
            JSONObject jsonPayload = new JSONObject();
            HttpURLConnection videoURLConnection = (HttpURLConnection) videoURL.openConnection();
            // prepareConnection runs before getResponseCode, which is what actually sends the
            // request, so any setup it does must happen at this point.
            client.prepareConnection(context, videoURLConnection);

            int responseCode = videoURLConnection.getResponseCode();
            Log.d(client.logTag, "getVideoURL response code: " + responseCode);

            if (responseCode == 204) {
                Log.d(client.logTag, "No Available Videos");
                handler.post(new NoVideosNotifier(this));
            }
            else if (responseCode == 200) {
                String string = IoUtils.readStream(videoURLConnection.getInputStream());
                JSONObject jsonObject = new JSONObject(string);

                // parse model
                VideoOffer videoOffer = new VideoOffer();
                // getString, getJSONObject, getInt and getLong throw JSONException on a missing or
                // mistyped key. That lands in the catch and reports a failure.
                videoOffer.name = jsonObject.getString("name");

                JSONObject jsonRating = jsonObject.getJSONObject("rating");
                videoOffer.stars = jsonRating.getInt("stars");
                videoOffer.count = jsonRating.getLong("count");
                videoOffer.clickUrl = jsonObject.getString("click_url");
                videoOffer.postbackUrl = jsonObject.getString("postback_url");

                JSONObject jsonCreative = jsonObject.getJSONObject("creative_urls");
                videoOffer.videoUrl = jsonCreative.getString("video");
                videoOffer.backgroundUrl = jsonCreative.getString("background");
                videoOffer.iconUrl = jsonCreative.getString("icon");

                handler.post(new VideoOfferSuccessNotifier(this,videoOffer));
            }
            else {
                Log.d(client.logTag, "Failure in Connecting to Server");
                handler.post(new ConnectionFailureNotifier(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new ExceptionNotifier(this));
        }
    }
}
