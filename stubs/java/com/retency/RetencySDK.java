package com.retency;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the Retency audience SDK that com.soltebex starts from its dispatcher
 * config: call() only logs the publisher id; nothing is collected or sent.
 */
public class RetencySDK {

    private final Context context;
    private String publisherId;

    public RetencySDK(Context context) {
        this.context = context;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void call() {
        if (context == null || publisherId == null || publisherId.isEmpty()) {
            throw new IllegalStateException("Context and publisher id are required");
        }
        Log.i("RetencySDK", "started for publisher " + publisherId);
    }
}
