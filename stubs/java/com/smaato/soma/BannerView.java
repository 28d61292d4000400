// Plain stand-in for the outside Smaato SDK: a banner that loads a placeholder showing the network's name, answers its listeners on the main looper and opens no landing page but reports it on a tap.
package com.smaato.soma;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends BaseView {

    private static final AdDownloaderInterface DOWNLOADER = new AdDownloaderInterface() {
    };

    private final AdSettings adSettings = new AdSettings();
    private final List<AdListenerInterface> adListeners = new ArrayList<>();
    private BannerStateListener bannerStateListener;

    public BannerView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setScalingEnabled(boolean enabled) {
    }

    /**
     * Empty here, so the banner never reloads by itself, while Smaato's banner with auto reload
     * enabled refreshes at intervals.
     */
    public void setAutoReloadEnabled(boolean enabled) {
    }

    public void addAdListener(AdListenerInterface listener) {
        adListeners.add(listener);
    }

    public void setBannerStateListener(BannerStateListener listener) {
        bannerStateListener = listener;
    }

    public void asyncLoadNewBanner() {
        // Always SUCCESS here; Smaato's banner reports ERROR when no ad is delivered.
        final BannerStatus status = BannerStatus.SUCCESS;
        Log.d("BannerView", "load " + adSettings + " (stand-in)");
        new Handler(Looper.getMainLooper()).post(() -> {
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Smaato");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(0xFF00838F);
            placeholder.setOnClickListener(v -> {
                if (bannerStateListener != null) bannerStateListener.onWillOpenLandingPage(this);
            });
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            for (AdListenerInterface listener : new ArrayList<>(adListeners)) {
                try {
                    listener.onReceiveAd(DOWNLOADER, () -> status);
                } catch (AdReceiveFailed e) {
                    Log.w("BannerView", "listener failed to take the banner", e);
                }
            }
        });
    }
}
