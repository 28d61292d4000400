// Plain stand-in for the outside Pubnative SDK: a native ad with a plain solid-colour banner image (a file URL), the network's name as its text, and a tracked view that reports an impression and, on a tap, a click.
package net.pubnative.library.request.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PubnativeAdModel {

    private final String bannerUrl;
    private View trackedView;

    public PubnativeAdModel(Context context) {
        bannerUrl = writeBanner(context);
    }

    /**
     * Writes the plain banner image (one solid colour, 320x250) to the cache folder once and
     * returns its file URL, or null when it can't be written.
     */
    private static synchronized String writeBanner(Context context) {
        File file = new File(context.getCacheDir(), "pubnative_stand_in_banner.png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(320, 250, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFFC62828);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.w("PubnativeAdModel", "banner not written", e);
                return null;
            }
        }
        return Uri.fromFile(file).toString();
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDescription() {
        return "Pubnative";
    }

    /**
     * A fixed placeholder here, while Pubnative's model returns the ad's own click URL.
     */
    public String getClickUrl() {
        return "https://ads.example/click";
    }

    public void startTracking(final View view, final Listener listener) {
        stopTracking();
        trackedView = view;
        view.setOnClickListener(v -> listener.onPubnativeAdModelClick(this, v));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (trackedView == view) listener.onPubnativeAdModelImpression(this, view);
        });
    }

    public void stopTracking() {
        if (trackedView != null) {
            trackedView.setOnClickListener(null);
            trackedView.setClickable(false);
            trackedView = null;
        }
    }

    public interface Listener {
        void onPubnativeAdModelImpression(PubnativeAdModel model, View view);

        void onPubnativeAdModelClick(PubnativeAdModel model, View view);

        void onPubnativeAdModelOpenOffer(PubnativeAdModel model);
    }
}
