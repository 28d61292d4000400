package com.hyprmx.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyprmx.android.sdk.api.data.OffersAvailableResponse;
import com.hyprmx.android.sdk.utility.OfferHolder;

import java.util.List;

/**
 * Stand-in for the HyprMX SDK's offer presentation: it never has offers, and says so on the main
 * looper when asked to prepare.
 */
public class HyprMXPresentation {

    public void prepare(final OfferHolder.OnOffersAvailableResponseReceivedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoOffersAvailable(new OffersAvailableResponse());
            }
        });
    }

    public void show(Context context) {
    }

    public void setRewards(List rewards) {
    }

    public boolean isEnabled() {
        return false;
    }
}
