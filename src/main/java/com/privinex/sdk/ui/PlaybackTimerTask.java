/*
 * Updates the countdown from the video's playback position every 200 ms. It reschedules itself on
 * the activity's handler until less than a second is left.
 */
package com.privinex.sdk.ui;

import java.util.concurrent.TimeUnit;

class PlaybackTimerTask implements Runnable {
    final RewardedVideoActivity activity;

    PlaybackTimerTask(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.position = activity.videoView.getCurrentPosition();
        double timeLeft = activity.duration - activity.position;

        if (!activity.isFinishing()) {
            activity.countdownView.setText(String.format("%d", TimeUnit.MILLISECONDS.toSeconds((long) timeLeft)));
        }

        // With duration 30000 and position 29100, 900 ms are left; the countdown shows 0 and the
        // task stops.
        if (timeLeft >= 1000) {
            activity.handler.postDelayed(this, 200);
        }
    }
}
