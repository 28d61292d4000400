package com.adincube.sdk;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the AdinCube SDK (an outside ad SDK): the AdChoices mark of a native ad.
 */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context) {
        super(context);
        setText("AdChoices");
    }

    public void setNativeAd(NativeAd nativeAd) {
        setContentDescription("AdChoices: " + nativeAd.getTitle());
    }
}
