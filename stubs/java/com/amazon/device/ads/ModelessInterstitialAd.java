// Plain stand-in for the outside Amazon Mobile Ads SDK: an interstitial that loads a placeholder showing the network's name into the given frame and answers its listener on the main looper.
package com.amazon.device.ads;

import android.util.Log;
import android.widget.FrameLayout;

public class ModelessInterstitialAd implements Ad {

    private final FrameLayout container;
    private AdListener listener;

    public ModelessInterstitialAd(FrameLayout container) {
        this.container = container;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdTargetingOptions options) {
        AdRegistration.load(this, container, listener);
    }

    /**
     * This method only logs, while the SDK records the impression when told the ad is shown.
     */
    public void adShown() {
        Log.d("ModelessInterstitialAd", "adShown (stand-in)");
    }

    public void adHidden() {
        Log.d("ModelessInterstitialAd", "adHidden (stand-in)");
    }
}
