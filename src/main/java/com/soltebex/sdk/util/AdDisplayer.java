/*
 * Guards impression pings with a one-shot flag: only the first display call that finds a live
 * context and a non-null response fires every URL, and every later call returns at once.
 */
package com.soltebex.sdk.util;

import android.content.Context;

import com.soltebex.sdk.MNGAdResponse;

/**
 * Counts the display of an ad: pings each of its impression URLs once, with the ad's macros
 * filled. A displayer serves one ad; destroy drops its context.
 */
public class AdDisplayer {

    private Context context;
    private boolean displayed;

    public AdDisplayer(Context context) {
        this.context = context;
    }

    public void display(MNGAdResponse adResponse) {
        if (context == null || displayed || adResponse == null) {
            return;
        }
        // The flag is set before the loop, so a repeated call during or after the pings sends
        // nothing a second time.
        displayed = true;
        for (String url : adResponse.getImpressionUrls()) {
            DeviceUtils.pingUrl(DeviceUtils.replaceMacros(url, adResponse.getAdId(), adResponse.getCreativeId(),
                    adResponse.getCampaignId(), adResponse.getRequestId()));
        }
    }

    public void destroy() {
        context = null;
    }
}
