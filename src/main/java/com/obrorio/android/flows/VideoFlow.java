/*
 * When triggered on the ObrorioThread, opens the offer video named by its config through the video
 * manager.
 */
package com.obrorio.android.flows;

import com.obrorio.android.logger.Logger;
import com.obrorio.android.video.VideoManager;

/**
 * Plays a preloaded offer video in the video container.
 */
public class VideoFlow extends Flow {
	private final Logger logger = Logger.getRootLogger().createChildLogger(this);
	private final VideoManager videoManager;
	private final VideoFlowConfig config;

	public VideoFlow(VideoManager videoManager, VideoFlowConfig config) {
		this.videoManager = videoManager;
		this.config = config;
	}

	@Override
	protected void doTrigger() {
		getObrorioThread().check();
		String videoUrl = config.getVideoUrl();
		logger.d("trigger " + videoUrl);
		// The video flow is the impression itself, so it is counted once the video starts.
		if (videoUrl == null || !videoManager.open(videoUrl, config.getVic(), true)) {
			logger.e("video is not ready " + videoUrl);
		}
	}
}
