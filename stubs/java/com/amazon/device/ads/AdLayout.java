// Plain stand-in for the outside Amazon Mobile Ads SDK: a banner that loads a placeholder showing the network's name and answers its listener on the main looper.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    private AdListener listener;

    /**
     * adSize is ignored here, while the SDK sizes the banner by it.
     */
    public AdLayout(Context context, AdSize adSize) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdTargetingOptions options) {
        AdRegistration.load(this, this, listener);
    }
}
