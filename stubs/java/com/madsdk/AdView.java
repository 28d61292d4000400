// Plain stand-in for the outside madsdk ad SDK: an ad view that loads a placeholder showing the network's name, answers its listener on the main looper and reports a tap as a click.
package com.madsdk;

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

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String placementId, String width, String height, boolean test, String keywords) {
        Log.d("madsdk", "load " + placementId + " " + width + "x" + height + " (stand-in)");
        new Handler(Looper.getMainLooper()).post(() -> {
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Permodo");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(0xFF6A1B9A);
            placeholder.setOnClickListener(v -> {
                if (listener != null) listener.onClick();
            });
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onLoad();
        });
    }
}
