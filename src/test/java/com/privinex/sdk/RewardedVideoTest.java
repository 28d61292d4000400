/*
 * Robolectric tests of the rewarded video screen as the wall's Video button opens it, against a
 * local OfferWallServer. The shadow VideoView's prepared, completion and error listeners are
 * called by hand to drive playback. The tests check the countdown, the reward result and the
 * install link, that each visit offers the next video, that a second postback for the same video
 * is refused with a message while the screen stays open, that the screen closes when no video is
 * left, and that a video that cannot play claims no reward.
 */
package com.privinex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.privinex.sdk.ui.OffersActivity;
import com.privinex.sdk.ui.RewardedVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import servers.OfferWallServer;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    private OfferWallServer server;
    private OffersActivity wall;

    @Before
    public void setUp() throws Exception {
        PrivinexTestSupport.reset();
        server = new OfferWallServer().start();
        // Each test opens the wall first, because the video screen is started from its Video
        // button.
        wall = PrivinexTestSupport.openWall().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The video screen as the wall's Video button opens it, once its offer has loaded or failed. */
    private RewardedVideoActivity openVideo() throws Exception {
        wall.findViewById(R.id.adscend_activity_offers_video).performClick();
        Intent intent = shadowOf(wall).getNextStartedActivity();
        // The latest dialog is kept so the wait can tell a new one from an earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        RewardedVideoActivity video = Robolectric.buildActivity(RewardedVideoActivity.class, intent).setup().get();
        // Ends when either a new dialog shows, as when no offer could be loaded, or the video's
        // URI has been set.
        PrivinexTestSupport.await(() -> ShadowDialog.getLatestDialog() != before
                || shadowOf((VideoView) video.findViewById(R.id.adscend_activity_rewarded_video_video)).getVideoURIString() != null);
        return video;
    }

    @Test
    public void videoPlaysWithCountdownAndIsRewardedAtItsEnd() throws Exception {
        RewardedVideoActivity video = openVideo();
        VideoView player = video.findViewById(R.id.adscend_activity_rewarded_video_video);
        ShadowVideoView shadow = shadowOf(player);
        assertTrue(shadow.getVideoURIString().endsWith("/creative/v1/video.mp4"));
        assertEquals("Puzzle Quest", ((TextView) video.findViewById(R.id.adscend_activity_rewarded_video_name)).getText().toString());
        ImageView icon = video.findViewById(R.id.adscend_activity_rewarded_video_icon);
        PrivinexTestSupport.await(() -> icon.getDrawable() != null);

        // A 5000 ms video shows "5" once prepared; after seeking to 3500 ms and letting the timer
        // run, 1500 ms are left and the countdown shows "1".
        shadow.setDuration(5000);
        shadow.getOnPreparedListener().onPrepared(null);
        PrivinexTestSupport.await(() -> "5".equals(((TextView) video.findViewById(R.id.adscend_activity_rewarded_video_countdown)).getText().toString()));
        player.seekTo(3500);
        // Advances the main looper so the posted playback timer runs again and reads the new
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PrivinexTestSupport.await(() -> "1".equals(((TextView) video.findViewById(R.id.adscend_activity_rewarded_video_countdown)).getText().toString()));

        shadow.getOnCompletionListener().onCompletion(null);
        // RESULT_OK is awaited, as it comes only once the postback has been answered.
        PrivinexTestSupport.await(() -> shadowOf(video).getResultCode() == Activity.RESULT_OK);
        video.findViewById(R.id.adscend_activity_rewarded_video_install).performClick();
        // Install opens the video offer's click URL with the user's subid1.
        assertTrue(shadowOf(video).getNextStartedActivity().getDataString().contains("/click/v1?subid1=" + PrivinexTestSupport.USER));

        // The next visit offers the next video.
        assertTrue(shadowOf((VideoView) openVideo().findViewById(R.id.adscend_activity_rewarded_video_video))
                .getVideoURIString().endsWith("/creative/v2/video.mp4"));
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void refusedPostbackAndNoVideoLeftAreReported() throws Exception {
        RewardedVideoActivity video = openVideo();
        VideoView player = video.findViewById(R.id.adscend_activity_rewarded_video_video);
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        PrivinexTestSupport.await(() -> shadowOf(video).getResultCode() == Activity.RESULT_OK);

        // The server takes one postback per video: a second one shows an error and the screen stays.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        PrivinexTestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        // The refused postback shows this message; its OK leaves the screen open.
        assertEquals("Unable to contact server, please check your connection", message(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isFinishing());

        // The next visit gets another video, whose postback is taken.
        RewardedVideoActivity second = openVideo();
        shadowOf((VideoView) second.findViewById(R.id.adscend_activity_rewarded_video_video)).getOnCompletionListener().onCompletion(null);
        PrivinexTestSupport.await(() -> shadowOf(second).getResultCode() == Activity.RESULT_OK);

        // No video is left: the screen says so and closes.
        RewardedVideoActivity none = openVideo();
        // With no video left, the message's OK closes the screen.
        assertEquals("Not Available At This Time. Returning to Previous Screen", message(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(none.isFinishing());
    }

    @Test
    public void aVideoThatCannotPlayClaimsNoRewardAndCloses() throws Exception {
        RewardedVideoActivity video = openVideo();
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.adscend_activity_rewarded_video_video));
        // As VideoView does: an error that no listener takes shows its own dialog, whose OK then
        // reports the video as played to its end.
        MediaPlayer.OnErrorListener onError = player.getOnErrorListener();
        // Mirrors VideoView: only when no error listener takes the error does playback count as
        // ended; the screen's listener takes it, so no completion follows.
        if (onError == null || !onError.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)) {
            player.getOnCompletionListener().onCompletion(null);
        }
        // The install button stays hidden because completion never ran.
        assertEquals(View.GONE, video.findViewById(R.id.adscend_activity_rewarded_video_install).getVisibility());
        assertEquals("Not Available At This Time. Returning to Previous Screen", message(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The alert's OK closes the screen.
        assertTrue(video.isFinishing());
    }
}
