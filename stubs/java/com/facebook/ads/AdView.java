// Plain stand-in for the outside Facebook Audience Network SDK: a banner that loads a placeholder showing the network's name, answers its listener on the main looper and reports a tap as a click.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractAdListener listener;
    private boolean destroyed;

    /**
     * placementId and adSize are ignored here, while the SDK requests an ad for that placement at
     * that size.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    public void disableAutoRefresh() {
    }

    /**
     * onError is never called here, while the SDK reports failed loads, such as no fill, through
     * it.
     */
    public void loadAd() {
        if (destroyed) return;
        handler.post(() -> {
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Facebook Audience Network");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(0xFF3B5998);
            placeholder.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
