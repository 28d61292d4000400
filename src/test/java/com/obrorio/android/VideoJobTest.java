/*
 * Checks the video path end to end against a local server. The first test waits for offer o1 to be
 * preloaded, fires a show_ui event, and plays the video in VideoContainerActivity. It then checks
 * the impression and complete pixels and the endcap's store link. The second opens a video link
 * from the wall page and expects an impression tagged with the wall. The third fills the download
 * queue with short-lived videos and expects a new one to be fetched once they expire.
 */
package com.obrorio.android;

import static com.obrorio.android.ObrorioTestSupport.await;
import static com.obrorio.android.ObrorioTestSupport.field;
import static com.obrorio.android.ObrorioTestSupport.onSdkThread;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.obrorio.android.video.VideoAssetsManager;
import com.obrorio.android.video.VideoManager;
import com.obrorio.android.views.videocontainer.VideoContainerActivity;
import com.obrorio.android.views.webcontainer.WebContainerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import servers.ObrorioServer;

@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    private final ObrorioServer server;

    public VideoJobTest() throws Exception {
        server = new ObrorioServer().start();
    }

    @After
    public void tearDown() throws Exception {
        ObrorioTestSupport.stop();
        server.stop();
    }

    @Test
    public void anOfferVideoIsPreloadedPlayedWithItsPixelsAndEndsOnItsEndcap() throws Exception {
        BaseObrorioManager manager = ObrorioTestSupport.start("42");
        // The loaded ids are read on the SDK thread inside each await round, so the check sees the
        // manager's current state.
        await(() -> onSdkThread(() -> ((VideoManager) field(manager, "videoManager")).getLoadedVideoOfferIds()).contains("o1"));
        final boolean[] hasOffers = new boolean[1];
        ObrorioEvent event = new AppEvent(manager).showUI("trailer");
        event.setOnStatusChangeListener((changed, status) -> hasOffers[0] |= status == TPEventStatus.HAS_OFFERS);
        await(() -> hasOffers[0]);

        event.fire();
        Intent started = RewardsJobTest.nextStarted();
        assertEquals(VideoContainerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VideoContainerActivity> player = Robolectric.buildActivity(VideoContainerActivity.class, started).setup();
        // The player's content holds one FrameLayout whose first child is the VideoView.
        FrameLayout root = (FrameLayout) ((FrameLayout) player.get().findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) root.getChildAt(0);
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(server.url("/videos/o1.mp4")).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) served.write(buffer, 0, n);
        }
        // The file the player was given is byte for byte what the server sends, so the preload
        // stored the whole video.
        assertArrayEquals(served.toByteArray(), Files.readAllBytes(new File(shadowOf(video).getVideoPath()).toPath()));

        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // Robolectric's VideoView plays nothing, so the test calls the prepared and completion
        // listeners itself, with no player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        await(() -> server.requests().contains("/pixel/impression?oid=o1&vic=v1") && server.requests().contains("/pixel/complete?oid=o1&vic=v1"));
        // After completion, child 0 of the root is the endcap WebView, not the video.
        WebView endcap = (WebView) root.getChildAt(0);
        assertEquals(server.url("/endcap/o1"), shadowOf(endcap).getLastLoadedUrl());
        // Following the store link opens it with ACTION_VIEW and finishes the player.
        shadowOf(endcap).getWebViewClient().shouldOverrideUrlLoading(endcap, server.url("/store/o1"));
        Intent store = RewardsJobTest.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(server.url("/store/o1"), store.getDataString());
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
    }

    @Test
    public void aVideoLinkOnTheWallPageFiresTheImpressionOnStart() throws Exception {
        BaseObrorioManager manager = ObrorioTestSupport.start("42");
        await(() -> onSdkThread(() -> ((VideoManager) field(manager, "videoManager")).getLoadedVideoOfferIds()).contains("o1"));
        final boolean[] hasOffers = new boolean[1];
        ObrorioEvent event = new AppEvent(manager).buttonClicked("earn_more");
        event.setOnStatusChangeListener((changed, status) -> hasOffers[0] |= status == TPEventStatus.HAS_OFFERS);
        await(() -> hasOffers[0]);
        event.fire();
        WebContainerActivity wall = Robolectric.buildActivity(WebContainerActivity.class, RewardsJobTest.nextStarted()).setup().get();
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // A wall page link made of the prefix, a colon and the encoded video URL asks the SDK to
        // play that video.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                VideoManager.VIDEO_URL_PREFIX + ":" + Uri.encode(server.url("/videos/o1.mp4")));

        VideoContainerActivity player = Robolectric.buildActivity(VideoContainerActivity.class, RewardsJobTest.nextStarted()).setup().get();
        FrameLayout root = (FrameLayout) ((FrameLayout) player.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((VideoView) root.getChildAt(0)).getOnPreparedListener().onPrepared(null);
        // Here the impression carries vic=wall, where the show_ui flow's pixels carried v1.
        await(() -> server.requests().contains("/pixel/impression?oid=o1&vic=wall"), 5000);
    }

    @Test
    public void expiredVideosLeaveTheFullQueueForANewOne() throws Exception {
        BaseObrorioManager manager = ObrorioTestSupport.start("42");
        await(() -> onSdkThread(() -> ((VideoManager) field(manager, "videoManager")).getLoadedVideoOfferIds()).contains("o1"));
        VideoAssetsManager videos = field(manager, "videoAssetsManager");
        // the font and o1 are queued: eight more videos fill the ten slots; all expire after 1 s
        Map<String, Integer> full = new HashMap<>();
        // o1 through o9, each given the value 1.
        for (int i = 1; i <= 9; i++) full.put(server.url("/videos/o" + i + ".mp4"), 1);
        onSdkThread(() -> { videos.requestVideoDownloads(full); return null; });
        // Each URL is waited on in turn until the SDK reports a file path for it.
        for (String url : full.keySet()) await(() -> onSdkThread(() -> videos.getVideoFilePath(url)) != null);
        onSdkThread(() -> { videos.requestVideoDownloads(full); return null; }); // stamped as downloaded now
        // Real time passes here, not Robolectric's clock, and more than twice the 1 s.
        Thread.sleep(2100);

        Map<String, Integer> fresh = new HashMap<>();
        fresh.put(server.url("/videos/o10.mp4"), 1);
        onSdkThread(() -> { videos.requestVideoDownloads(fresh); return null; });
        // A request for o10 shows the expired videos freed room in the full queue.
        await(() -> server.requests().contains("/videos/o10.mp4"), 5000);
    }
}
