/*
 * Finds the video for a video flow by walking the offer video data of its subflows.
 */
package com.obrorio.android.flows;

import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.video.OfferVideoDataConfig;

/**
 * Configuration for the video flow: the video is the one of the first subflow that carries video
 * data.
 */
public class VideoFlowConfig extends FlowConfig {

	public VideoFlowConfig(JsonInterface json) {
		super(json);
	}


	/**
	 * The download url that the VideoManager knows the video by, or null when no subflow has
	 * video data.
	 */
	public String getVideoUrl() {
		// Subflows are tried in the order getSubflowOids returns them. The first one with video
		// data wins even if its url is null, and later ones are not consulted.
		for (String oid : getSubflowOids()) {
			OfferVideoDataConfig video = getSubflowOfferVideoDataConfig(oid);
			if (video != null) {
				return video.getVideoUrl();
			}
		}
		return null;
	}
}
