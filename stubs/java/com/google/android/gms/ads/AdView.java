// Plain stand-in for the outside Google Mobile Ads SDK: a banner that loads a placeholder showing the network's name, answers its listener on the main looper and reports a tap as the ad opening.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        Log.d("AdView", "ad unit " + adUnitId + " (stand-in)");
    }

    /**
     * This stub ignores the size; the SDK sizes the banner by it.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always loads a placeholder and never calls onAdFailedToLoad, unlike the SDK, which
     * requests a real ad.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("AdMob");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(0xFF34A853);
            placeholder.setOnClickListener(v -> {
                if (listener != null) listener.onAdOpened();
            });
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onAdLoaded();
        });
    }
}
