/*
 * Two layers share this class. The static side keeps an application context and fetches the
 * dispatcher config through AdFetcher. It then stores the config with ConnectivityHelper and, on
 * the main thread, starts tracking, beacons, OM and an init event before telling the static
 * factory listener. Each instance is tied to an activity: loadBanner reads the stored config for
 * its placement and tries the ad servers in turn, one InfeedAdView at a time, moving on when one
 * fails. Results reach the banner listener.
 */
package com.soltebex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.soltebex.dispatcher.DispatcherConfig;
import com.soltebex.integrations.TrackingHandler;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.SolteBexSDKFactoryListener;
import com.soltebex.sdk.Ad;
import com.soltebex.sdk.infeed.InfeedAdView;
import com.soltebex.sdk.listener.MNGInfeedListener;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.viewability.OmManager;
import com.soltebex.tasks.AdFetcher;
import com.soltebex.tasks.TrackingAppendThread;
import com.soltebex.util.ConnectivityHelper;
import com.soltebex.util.DeviceSender;
import com.soltebex.util.EventSource;
import com.soltebex.util.HttpResponse;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.analytics.AnalyticsSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Entry point of the SDK. initialize fetches the app's dispatcher config, stores it and starts
 * what it lists (tracking integrations, beacons, the OM SDK); an instance loads banners for a
 * placement, trying the placement's ad servers of the config in priority order.
 */
public class SolteBexFactory {

    private static final String TAG = SolteBexFactory.class.getSimpleName();
    /**
     * Outcome codes passed to AnalyticsSender.flushPending for each ad server tried.
     */
    private static final int STATUS_FAILED = 0;
    private static final int STATUS_LOADED = 1;

    /**
     * Static, so every instance and the fetch callbacks share the context, fetcher and listener
     * that initialize and setSolteBexSDKFactoryListener set.
     */
    private static Context appContext;
    private static AdFetcher fetcher;
    private static SolteBexSDKFactoryListener factoryListener;

    private final Activity activity;
    private MNGBannerListener bannerListener;
    private String placementId;
    /**
     * The view of the attempt in flight; it is null when nothing is loading or once a banner has
     * loaded, so a shown banner is never destroyed by the next loadBanner.
     */
    private InfeedAdView loadingView;

    public SolteBexFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fetches the dispatcher config of the app id in the background; the listener is told on the
     * main thread how it went.
     */
    public static void initialize(Context context, String appId) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A repeated initialize clears the earlier fetcher before replacing it.
        if (fetcher != null) {
            fetcher.clear();
        }
        final ConnectivityHelper helper = new ConnectivityHelper(appContext);
        // The fetcher gets the stored config's expiry, or null when nothing is stored or the
        // stored config can't be parsed.
        fetcher = new AdFetcher(appContext, appId, readExpires(helper.readConfig()));
        fetcher.fetch(new AdFetcher.FetchListener() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String appId) {
                // Read before the write, so the comparison is with the config from before this
                // fetch.
                String previous = helper.readConfig();
                helper.writeConfig(httpResponse.getBody());
                DispatcherConfig.enabled = true;
                // On a first run, previous is null, so fresh is true and reset is false. If the
                // same body comes back, both are false and services start without restarting
                // tracking. If the body has changed, both are true, and the listener hears of the
                // reset before the finish.
                final boolean reset = previous != null && !previous.equals(httpResponse.getBody());
                final boolean fresh = previous == null || reset;
                // The fetch callback may arrive off the main thread, so starting services and
                // calling the listener are moved onto it.
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        startServices(fresh);
                        if (factoryListener != null) {
                            if (reset) {
                                factoryListener.onSolteBexSDKFactoryDidResetConfig();
                            }
                            factoryListener.onSolteBexSDKFactoryDidFinishInitializing();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                Logger.error(TAG, "Initialization failed: " + e);
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the task runs, so one set after the failure
                        // but before the post runs is still told.
                        if (factoryListener != null) {
                            factoryListener.onSolteBexSDKFactoryDidFailInitialization(e);
                        }
                    }
                });
            }
        });
    }

    public static void setSolteBexSDKFactoryListener(SolteBexSDKFactoryListener listener) {
        factoryListener = listener;
    }

    /**
     * Starts what the stored config lists; a new config first lets every integration start again.
     */
    private static void startServices(boolean freshConfig) {
        TrackingHandler tracking = TrackingHandler.getInstance();
        // Only a first or changed config restarts tracking, and it does so before the dispatcher
        // data is handled.
        if (freshConfig) {
            tracking.initTracking();
        }
        tracking.handleDispatcherData(appContext);
        MAdvertiseBeaconAdapter.initBeacons(appContext);
        OmManager.getInstance().activate(appContext);
        // Needs the appContext that initialize sets; this method is called only from there.
        new TrackingAppendThread(DeviceSender.getInstance(), new EventSource(appContext, "init"), appContext).start();
    }

    private static void onMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the task runs later and never inside the
        // caller.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String readExpires(String config) {
        if (config != null) {
            try {
                // A missing "expires" key gives null rather than an empty string.
                return new JSONObject(config).optString("expires", null);
            } catch (JSONException e) {
                Logger.error(TAG, "Stored config unreadable: " + e);
            }
        }
        return null;
    }

    public void setBannerListener(MNGBannerListener listener) {
        this.bannerListener = listener;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Loads a banner of the frame's size (dp; -1 fills the layout) for the placement. A banner
     * still loading from an earlier call is dropped.
     */
    public void loadBanner(MNGFrame frame) {
        // Once the earlier view is destroyed and loadingView no longer points at it, that view's
        // listener ignores any later callbacks.
        if (loadingView != null) {
            loadingView.destroy();
            loadingView = null;
        }
        if (placementId == null || placementId.isEmpty()) {
            notifyFailed(new IllegalStateException("No placement id set."));
            return;
        }
        Placement placement = readPlacement(placementId);
        // readPlacement always returns at least one server, so the first attempt always has one to
        // try.
        attempt(placement, 0, frame, null);
    }

    private void attempt(final Placement placement, final int index, final MNGFrame frame, Exception lastError) {
        // Reached once every server has failed, and lastError is then the last server's error;
        // only an empty list, which readPlacement prevents, would use the generic message.
        if (index >= placement.adServers.size()) {
            notifyFailed(lastError != null ? lastError : new Exception("No ad server for placement " + placementId));
            return;
        }
        final AdServer server = placement.adServers.get(index);
        // Copied so the callbacks report the id this load started with, even if setPlacementId
        // changes the field in the meantime.
        final String placementId = this.placementId;
        // Analytics data is set pending before the load and flushed with STATUS_LOADED or
        // STATUS_FAILED once this server answers.
        AnalyticsSender.getInstance().setPendingData(placementId, server.name, server.priority);
        final InfeedAdView view = new InfeedAdView(activity, server.adSpace, frame.getWidth(), frame.getHeight());
        loadingView = view;
        view.setInfeedListener(new MNGInfeedListener() {
            // Guards against a second load callback and lets onInfeedError tell errors before
            // loading from errors after it.
            private boolean loaded;

            @Override
            public void onInfeedLoaded(Ad ad) {
                // Ignores a view that a newer loadBanner has dropped or replaced.
                if (loaded || loadingView != view) {
                    return;
                }
                loaded = true;
                // Cleared so the next loadBanner leaves this displayed banner alone.
                loadingView = null;
                AnalyticsSender.getInstance().flushPending(activity.getApplicationContext(), placementId, server.name,
                        server.priority, STATUS_LOADED);
                if (bannerListener != null) {
                    bannerListener.bannerDidLoad(view, placement.refresh);
                    int preferredHeight = view.getPreferredHeight();
                    // For example, a 320x50 frame whose view prefers 250 leads to a resize to
                    // 320x250, while a preferred height of 0 or 50 changes nothing.
                    if (preferredHeight > 0 && preferredHeight != frame.getHeight()) {
                        bannerListener.bannerResize(new MNGFrame(frame.getWidth(), preferredHeight));
                    }
                }
            }

            @Override
            public void onInfeedFailed(Ad ad, Exception e) {
                if (loaded || loadingView != view) {
                    return;
                }
                Logger.debug(TAG, "Ad server " + server.name + " gave no banner: " + e);
                AnalyticsSender.getInstance().flushPending(activity.getApplicationContext(), placementId, server.name,
                        server.priority, STATUS_FAILED);
                // The failed view is destroyed before the next server's view takes its place in
                // loadingView.
                view.destroy();
                attempt(placement, index + 1, frame, e);
            }

            @Override
            public void onInfeedError(Ad ad, Exception e) {
                // Before loading, an error counts as a failure and moves on to the next server.
                // After loading, onInfeedFailed would ignore it, so the error goes straight to the
                // banner listener, on the calling thread.
                if (!loaded) {
                    onInfeedFailed(ad, e);
                } else if (bannerListener != null) {
                    bannerListener.bannerDidFail(e);
                }
            }

            @Override
            public void onInfeedClicked(Ad ad) {
                Logger.debug(TAG, "Banner clicked: " + placementId);
            }
        });
        view.load();
    }

    private void notifyFailed(final Exception e) {
        // bannerListener is read when the task runs, so the listener that is current at that time
        // is the one told.
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (bannerListener != null) {
                    bannerListener.bannerDidFail(e);
                }
            }
        });
    }

    /**
     * The placement as the stored config gives it under "placements": its refresh (seconds) and
     * its ad servers ({"name", "priority", "adSpace"}, by priority, lowest first). Without an
     * entry, the SDK's own server is asked with the placement id as the ad space.
     */
    private Placement readPlacement(String placementId) {
        Placement placement = new Placement();
        // Uses the config that initialize last stored; before any config has been stored, the
        // fallback server is used.
        String config = new ConnectivityHelper(activity).readConfig();
        if (config != null) {
            try {
                JSONObject entry = new JSONObject(config).optJSONObject("placements");
                entry = entry != null ? entry.optJSONObject(placementId) : null;
                if (entry != null) {
                    placement.refresh = entry.optInt("refresh");
                    JSONArray servers = entry.optJSONArray("adServers");
                    for (int i = 0; servers != null && i < servers.length(); i++) {
                        JSONObject server = servers.getJSONObject(i);
                        // A server without "name" throws and discards the whole list; a missing
                        // priority becomes 0, and a missing adSpace becomes the placement id.
                        placement.adServers.add(new AdServer(server.getString("name"), server.optInt("priority"),
                                server.optString("adSpace", placementId)));
                    }
                }
            } catch (JSONException e) {
                Logger.error(TAG, "Placement " + placementId + " unreadable in config: " + e);
                // An unreadable entry falls back to the default server below rather than to a
                // partial list.
                placement.adServers.clear();
            }
        }
        if (placement.adServers.isEmpty()) {
            // For example, with no config or no entry for "home", the placement gets one server,
            // "mng", with priority 0 and ad space "home".
            placement.adServers.add(new AdServer("mng", 0, placementId));
        }
        // Sorted ascending, and Collections.sort is stable, so servers of equal priority keep
        // their config order.
        Collections.sort(placement.adServers, new Comparator<AdServer>() {
            @Override
            public int compare(AdServer first, AdServer second) {
                // Compares instead of subtracting, so priorities at the int extremes can't
                // overflow the result.
                return first.priority < second.priority ? -1 : (first.priority == second.priority ? 0 : 1);
            }
        });
        return placement;
    }

    private static final class Placement {
        /**
         * Seconds taken from the entry's "refresh", 0 when absent, and handed to bannerDidLoad.
         */
        int refresh;
        final List<AdServer> adServers = new ArrayList<>();
    }

    private static final class AdServer {
        /**
         * The name is used in logs and analytics, and adSpace is what InfeedAdView is asked for.
         */
        final String name;
        final int priority;
        final String adSpace;

        AdServer(String name, int priority, String adSpace) {
            this.name = name;
            this.priority = priority;
            this.adSpace = adSpace;
        }
    }
}
