// Plain stand-in for the outside Google Mobile Ads SDK: an ad request (its test devices are only logged).
package com.google.android.gms.ads;

import android.util.Log;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * This stub only logs the ID; the Mobile Ads SDK serves test ads to that device.
         */
        public Builder addTestDevice(String deviceId) {
            Log.d("AdRequest", "test device " + deviceId + " (stand-in)");
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
