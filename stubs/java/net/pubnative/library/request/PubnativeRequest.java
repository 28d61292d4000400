// Plain stand-in for the outside Pubnative SDK: a native ad request that answers its listener on the main looper with one plain stand-in ad.
package net.pubnative.library.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.pubnative.library.request.model.PubnativeAdModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PubnativeRequest {

    private final Map<String, String> parameters = new HashMap<>();

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void start(Context context, Endpoint endpoint, final Listener listener) {
        Log.d("PubnativeRequest", endpoint + " " + parameters + " (stand-in)");
        // Always exactly one ad and never a failure here, while Pubnative's request fetches ads
        // over the network.
        final List<PubnativeAdModel> ads = Collections.singletonList(new PubnativeAdModel(context));
        new Handler(Looper.getMainLooper()).post(() -> listener.onPubnativeRequestSuccess(this, ads));
    }

    public enum Endpoint {
        NATIVE
    }

    public interface Listener {
        void onPubnativeRequestSuccess(PubnativeRequest request, List<PubnativeAdModel> ads);

        void onPubnativeRequestFailed(PubnativeRequest request, Exception exception);
    }
}
