/*
 * Requests an infeed ad for a placement and size, then shows the response inside an
 * InfeedAdContainer. load() cancels any running fetch and starts a new MNGAdFetchTask. On success
 * the response is stored, and a container is built on the layout's handler, replacing the previous
 * one. Container events come back through a forwarding listener that reposts them to the handler
 * and names this view as the Ad. Every notification checks the listener when it runs, so once
 * destroy() clears it, queued events are dropped.
 */
package com.soltebex.sdk.infeed;

import android.content.Context;
import android.view.ViewGroup;

import com.soltebex.sdk.Ad;
import com.soltebex.sdk.BaseAdLayout;
import com.soltebex.sdk.MNGAdFetchTask;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGBaseAdContainer;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.listener.MNGInfeedListener;
import com.soltebex.sdk.util.AdDisplayer;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.util.UserAgentProvider;

/**
 * Infeed ad layout: fetches an ad and forwards its events to the infeed listener.
 */
public class InfeedAdView extends BaseAdLayout implements Ad {

    private static final String TAG = InfeedAdView.class.getSimpleName();

    private Context context;
    private MNGInfeedListener listener;
    private InfeedAdContainer adContainer;
    private MNGAdResponse adResponse;
    private AdDisplayer impressionTracker;

    public InfeedAdView(Context context, String placementId, int width, int height) {
        super(context, placementId, width, height);
        this.context = context;
    }

    public void load() {
        loadAd();
    }

    /**
     * The old container is detached, the fetch cancelled and the view removed before the tracker
     * is destroyed. Clearing adResponse last also makes a pending notifyAdResponse build nothing.
     */
    public void destroy() {
        if (adContainer != null) {
            adContainer.detachFromParent();
            adContainer = null;
        }

        if (adContent != null) {
            adContent.cancel();
        }

        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }

        if (impressionTracker != null) {
            impressionTracker.destroy();
            impressionTracker = null;
        }

        listener = null;
        adResponse = null;
    }

    public MNGInfeedListener getInfeedListener() {
        return listener;
    }

    /**
     * Returns 0 until a response has arrived, and again after destroy().
     */
    public int getPreferredHeight() {
        return (adResponse != null) ? adResponse.getPreferredHeight() : 0;
    }

    public void setInfeedListener(MNGInfeedListener listener) {
        this.listener = listener;
    }

    /**
     * Only one fetch runs at a time: a previous task is cancelled before its replacement is
     * created and started.
     */
    private void loadAd() {
        if (adContent != null) {
            adContent.cancel();
        }
        adContent = new MNGAdFetchTask(getInfeedRequest(), createRequestCallback());
        adContent.start();
    }

    /**
     * Builds the request from this layout's placement, user agent and size, plus any targeting
     * values that are set; a null location, gender, age or zip is left out.
     */
    private MNGRequestBuilder getInfeedRequest() {
        UserAgentProvider uaProvider = new UserAgentProvider(getContext());
        String ua = uaProvider.getUserAgent();
        MNGRequestBuilder builder = new MNGRequestBuilder(getContext(), placementId, ua);
        if (location != null) {
            Logger.debug(TAG, "location is longitude: " + location.getLongitude() + ", latitude: " + location.getLatitude());
            builder.setLatitude(location.getLatitude());
            builder.setLongitude(location.getLongitude());
        }
        if (gender != null) {
            builder.setGender(gender);
        }
        if (age != null) {
            builder.setAge(age);
        }
        if (zip != null) {
            builder.setZip(zip);
        }
        builder.setSize(width,height);
        builder.enableInfeed();
        builder.updateFaceDetection(context);
        // Video formats are only requested when the view is large enough.
        if (width > DeviceUtils.pxToDp(267.0F, getContext()) &&
                height > DeviceUtils.pxToDp(150.0F, getContext())) {
            // Both dimensions must be strictly greater than their thresholds, so a view exactly at
            // either limit gets no VAST or video.
            builder.enableVast();
            builder.enableVideo();
        }

        return builder;
    }

    private MNGAdFetchTask.FetchListener createRequestCallback() {
        return new MNGAdFetchTask.FetchListener() {
            @Override
            public void onTaskSucceed(MNGAdResponse response) {
                // The response is stored in the fetch callback and read later inside the posted
                // runnable, which skips building when it is null.
                adResponse = response;
                notifyAdResponse();
            }
            @Override
            public void onTaskFailed(Exception e) {
                notifyFailed(e);
            }
        };
    }

    /**
     * Each notify method posts to the handler, so listener calls run on the handler's thread
     * rather than on the fetch or ad thread that raised them.
     */
    private void notifyFailed(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfeedFailed(InfeedAdView.this, e);
                }
            }
        });
    }

    private void notifyError(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfeedError(InfeedAdView.this, e);
                }
            }
        });
    }

    private void notifyClicked() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfeedClicked(InfeedAdView.this);
                }
            }
        });
    }

    private void notifyLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfeedLoaded(InfeedAdView.this);
                }
            }
        });
    }

    private void notifyAdResponse() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adResponse != null) {
                    // A previous container is detached before the new one is added, so only one
                    // child ad is shown at a time.
                    if (adContainer != null) {
                        adContainer.detachFromParent();
                    }
                    adContainer = new InfeedAdContainer(getContext(), adResponse, createInfeedListener(), createImpressionListener());
                    addView(adContainer);
                }
            }
        });
    }

    /**
     * On each impression the response is marked, and an AdDisplayer created on the handler is
     * given the response. The response's impression data is also saved through UserAgentProvider
     * on the calling thread.
     */
    private MNGBaseAdContainer.ImpressionListener createImpressionListener() {
        return new MNGBaseAdContainer.ImpressionListener() {
            @Override public void onImpression() {
                Logger.debug(TAG, "onImpression");
                adResponse.markImpression();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        impressionTracker = new AdDisplayer(context);
                        impressionTracker.display(adResponse);
                    }
                });
                final UserAgentProvider uaProvider = new UserAgentProvider(getContext());
                uaProvider.save(adResponse.getImpressionData());
            }
        };
    }

    /**
     * The Ad argument from the container is always null and is ignored; each event is re-sent
     * through this view's notify methods with this view as the Ad.
     */
    private MNGInfeedListener createInfeedListener() {
        return new MNGInfeedListener() {
            @Override public void onInfeedClicked(Ad ad) {
                notifyClicked();
            }
            @Override public void onInfeedError(Ad ad, Exception e) {
                notifyError(e);
            }
            @Override public void onInfeedFailed(Ad ad, Exception e) {
                notifyFailed(e);
            }
            @Override public void onInfeedLoaded(Ad ad) {
                notifyLoaded();
            }
        };
    }
}
