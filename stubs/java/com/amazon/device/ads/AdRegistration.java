// Plain stand-in for the outside Amazon Mobile Ads SDK: the app registration (only logged) and the placeholder load that the Amazon ad stand-ins share.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdRegistration {

    private AdRegistration() {
    }

    public static void setAppKey(String appKey) {
        Log.d("AdRegistration", "app key " + appKey + " (stand-in)");
    }

    /**
     * This body is empty, while the SDK serves test ads when this is true.
     */
    public static void enableTesting(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
    }

    /**
     * Fills the frame with a placeholder that shows the network's name, on the main looper.
     */
    static void load(final Ad ad, final ViewGroup frame, final AdListener listener) {
        // Only onAdLoaded is ever called here, while the SDK also reports failed loads through
        // onAdFailedToLoad, such as NO_FILL.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            frame.removeAllViews();
            TextView placeholder = new TextView(frame.getContext());
            placeholder.setText("Amazon Ads");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(0xFF000000);
            placeholder.setBackgroundColor(0xFFFF9900);
            frame.addView(placeholder, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(ad, new AdProperties());
        });
    }
}
