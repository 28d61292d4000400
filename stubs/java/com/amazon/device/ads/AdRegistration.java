// Plain stand-in for the outside Amazon Mobile Ads SDK: the app registration (only logged), the fill switch of the Amazon ad stand-ins and the placeholder load they share.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdRegistration {

    private static boolean fill = true;

    private AdRegistration() {
    }

    public static void setAppKey(String appKey) {
        Log.d("AdRegistration", "app key " + appKey + " (stand-in)");
    }

    public static void enableTesting(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
    }

    /**
     * For tests and the start: false makes every later load of a banner or interstitial report no
     * fill.
     */
    public static void setStandInFill(boolean fill) {
        AdRegistration.fill = fill;
    }

    /**
     * Fills the frame with a placeholder that shows the network's name, or reports no fill, on
     * the main looper.
     */
    static void load(final Ad ad, final ViewGroup frame, final AdListener listener) {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (filled) {
                frame.removeAllViews();
                TextView placeholder = new TextView(frame.getContext());
                placeholder.setText("Amazon Ads");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(0xFF000000);
                placeholder.setBackgroundColor(0xFFFF9900);
                frame.addView(placeholder, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                listener.onAdLoaded(ad, new AdProperties());
            } else {
                listener.onAdFailedToLoad(ad, new AdError(AdError.ErrorCode.NO_FILL, "No ad to show"));
            }
        });
    }
}
