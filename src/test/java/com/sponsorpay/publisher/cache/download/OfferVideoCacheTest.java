/*
 * Tests video caching started by the SDK. Starting a session queues a CacheVideoDownloadService,
 * which the test builds and runs by hand; the service downloads the videos named by the local
 * server's video-cache answer into files located by fileFor. Network state is faked through the
 * shadow ConnectivityManager and connectivity broadcasts, so the test decides when wifi appears.
 * The shared OfferCacheManager reports pending work through isBusy, which the tests poll, and
 * CacheRefreshTask.run repeats the settings and file-age check on demand.
 */
package com.sponsorpay.publisher.cache.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sponsorpay.SponsorPayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import servers.SponsorPayServer;

@RunWith(RobolectricTestRunner.class)
public class OfferVideoCacheTest {

    /**
     * The singleton is captured once; reset clears its settings and flags rather than replacing
     * it.
     */
    private final OfferCacheManager manager = OfferCacheManager.getInstance();
    private SponsorPayServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        SponsorPayTestSupport.reset();
        server = new SponsorPayServer().start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SponsorPayTestSupport.reset();
    }

    private NetworkInfo network(int type, NetworkInfo.State state) {
        // The detailed state follows the coarse one; only a connected network becomes the active
        // network, so a disconnected one leaves none active.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, state);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(state == NetworkInfo.State.CONNECTED ? info : null);
        return info;
    }

    private void broadcast(NetworkInfo info) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Advances the main looper by one simulated second so the receiver handles the broadcast
        // and anything it posts within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the SDK as the app does; returns the download service that its cache refresh starts. */
    private CacheVideoDownloadService startSdk() throws Exception {
        SponsorPayTestSupport.start(Robolectric.buildActivity(Activity.class).setup().get(), "app1", "42");
        Intent started = shadowOf(app).getNextStartedService();
        // The queued intent is built into a service and given a start command with start id 1.
        return Robolectric.buildService(CacheVideoDownloadService.class, started).create().startCommand(0, 1).get();
    }

    private List<String> videoRequests() {
        List<String> videos = new ArrayList<>();
        for (String request : server.requests()) {
            // Drops the 8-character /videos/ prefix, leaving just the file name.
            if (request.startsWith("/videos/")) videos.add(request.substring(8));
        }
        return videos;
    }

    private File cached(String name) {
        // The cache file the service uses for a given video URL on the local server.
        return CacheVideoDownloadService.fileFor(app, server.base() + "/videos/" + name);
    }

    @Test
    public void startingTheSdkCachesTheListedVideosOverWifiHighestPriorityFirst() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        CacheVideoDownloadService service = startSdk();
        SponsorPayTestSupport.await(() -> !manager.isBusy());

        // Over wifi both videos are fetched, gameplay before trailer, and the trailer file holds
        // the server's body.
        assertEquals(Arrays.asList("gameplay.mp4", "trailer.mp4"), videoRequests());
        assertEquals("video trailer.mp4", new String(Files.readAllBytes(cached("trailer.mp4").toPath()), "UTF-8"));
        // The service stops itself once its downloads are done.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void onCellularVideosWaitForWifiAndAFreshVideoIsNotLoadedAgain() throws Exception {
        // Starting on cellular: nothing downloads and the manager stays busy, waiting for wifi.
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        CacheVideoDownloadService service = startSdk();
        // The first broadcast after registration tells the state, no change: it is passed over.
        broadcast(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        assertEquals(Collections.emptyList(), videoRequests());
        assertTrue(manager.isBusy());

        // Lost, then a wifi connection comes while the old one is still active: nothing loads
        // until the connection's message.
        broadcast(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        // A new start command with start id 2, sent while wifi is active but before any connected
        // broadcast, still loads nothing.
        service.onStartCommand(null, 0, 2);
        assertEquals(Collections.emptyList(), videoRequests());
        // Only a connected broadcast that follows the lost one starts the downloads, and both
        // videos are fetched.
        broadcast(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        SponsorPayTestSupport.await(() -> !manager.isBusy());
        assertEquals(2, videoRequests().size());

        // Older than the wifi max age (86400 s), a video is loaded again; a fresh one is not.
        assertTrue(cached("gameplay.mp4").setLastModified(System.currentTimeMillis() - 90000 * 1000L));
        // Runs synchronously and queues a new download service, which is built and started the
        // same way as at SDK start.
        new CacheRefreshTask(manager, app).run();
        Robolectric.buildService(CacheVideoDownloadService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        SponsorPayTestSupport.await(() -> !manager.isBusy());
        // Requests after the first two are new ones: only the stale gameplay video was fetched
        // again.
        assertEquals(Arrays.asList("gameplay.mp4"), videoRequests().subList(2, videoRequests().size()));
    }

    @Test
    public void theSettingsAnswerIsUsedAgainUntilItsExpirationOfAtLeastFiveMinutes() throws Exception {
        // An expiration under five minutes is raised to 300 seconds, and a missing one defaults to
        // 3600.
        assertEquals(300, new CacheSettings("short", 120).getExpirationSeconds());
        assertEquals(3600, new CacheSettings("unset", null).getExpirationSeconds());

        SponsorPayTestSupport.start(Robolectric.buildActivity(Activity.class).setup().get(), "app1", "42");
        // The SDK start already fetched the settings, so this refresh reuses the stored answer and
        // the endpoint has still been asked only once.
        new CacheRefreshTask(manager, app).run();
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("/video-cache")).count());
        // The server's settings answer sets a max age of 604800 seconds.
        assertEquals(604800, manager.getSettings().getMaxAge());

        // Backdates the stored load time by 3601 seconds, just over an hour, so the stored answer
        // counts as expired and the next refresh asks the server again.
        app.getSharedPreferences("SponsorPayVideoCache", Context.MODE_PRIVATE).edit()
                .putLong("loadedAt", System.currentTimeMillis() - 3601 * 1000L).commit();
        new CacheRefreshTask(manager, app).run();
        assertEquals(2, server.requests().stream().filter(r -> r.startsWith("/video-cache")).count());
    }
}
