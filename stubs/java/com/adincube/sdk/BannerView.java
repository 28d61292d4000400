package com.adincube.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdinCube SDK (an outside ad SDK): a banner, a placeholder that shows the
 * network's name. load() answers on the main looper; a tap counts as a click.
 */
public class BannerView extends FrameLayout {

    AdinCubeBannerEventListener listener;

    BannerView(Context context) {
        super(context);
        addView(AdinCube.placeholder(context));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(BannerView.this);
            }
        });
    }

    public void load() {
        AdinCube.post(new Runnable() {
            @Override
            public void run() {
                String error = AdinCube.loadError();
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onLoadError(BannerView.this, error);
                } else {
                    listener.onAdLoaded(BannerView.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
