package com.obrorio.android.flows;

import android.content.Context;

import com.obrorio.android.adcolony.AdColonyManager;
import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.events.Event;
import com.obrorio.android.hyprmx.HyprMXManager;
import com.obrorio.android.services.UrlManager;
import com.obrorio.android.video.VideoManager;

/**
 * Factory for creating flows and flow configs
 *
 */
public class FlowFactory {
	private Context ctx;
	private UrlManager urlManager;
	private VideoManager videoManager;
	private AdColonyManager adColonyManager;
	private HyprMXManager hyprMXManager;

	/**
	 * Constructs a FlowFactory instance
	 *
	 * @param ctx Android context
	 * @param urlManager used to build the flow urls
	 */
	public FlowFactory(Context ctx, UrlManager urlManager, VideoManager videoManager) {
		this.ctx = ctx;
		this.urlManager = urlManager;
		this.videoManager = videoManager;
	}

	/**
	 * Creates a flow
	 *
	 * Creates a flow based on the config's container type.
	 *
	 * @param config The config for which a flow is to be created
	 * @param flowRunner Running flow instance
	 * @return The flow or null if a flow cannot be created
	 */
	public Flow createFlow(FlowConfig config, FlowRunner flowRunner, Event event) {
		// Null is returned for ADCOLONY or HYPRMX when their manager has not been set.
		Flow flow = null;
		// A null container type makes this switch throw NullPointerException, so config must come
		// from createFlowConfig, which never returns a config without a type.
		switch (config.getContainerType()) {
			case FULLSCREEN:
				// The cast only holds when config was built by createFlowConfig for the same
				// container type.
				flow = new WebFlow(ctx, (WebFlowConfig) config, urlManager, flowRunner, this, event);
				break;

			case POPUP:
				flow = new WebFlowPopup(ctx, (WebFlowPopupConfig) config, urlManager, flowRunner, this, event);
				break;

			case VIDEO:
				flow = new VideoFlow(videoManager, (VideoFlowConfig) config);
				break;

			case ADCOLONY:
				if (adColonyManager != null) {
					flow = new AdColonyFlow(config, adColonyManager);
				}
				break;

			case HYPRMX:
				if (hyprMXManager != null) {
					flow = new HyprMXFlow(config, hyprMXManager);
				}
				break;
		}

		return flow;
	}



	/**
	 * Returns null when the container type is missing or unknown; the temporary config exists only
	 * to read the type.
	 */
	public FlowConfig createFlowConfig(JsonInterface json) {
		FlowConfig config = null;

		FlowConfig tmpConfig = new FlowConfig(json);

		if (tmpConfig.getContainerType() != null) {
			switch (tmpConfig.getContainerType()) {
				case FULLSCREEN:
					config = new WebFlowConfig(json);
					break;

				case POPUP:
					config = new WebFlowPopupConfig(json);
					break;

				case VIDEO:
					config = new VideoFlowConfig(json);
					break;

				case ADCOLONY:
				case HYPRMX:
					config = new FlowConfig(json);
					break;
			}
		}

		return config;
	}

	public void setAdColonyManager(AdColonyManager adColonyManager) {
		this.adColonyManager = adColonyManager;
	}
	
	public void setHyprMXManager(HyprMXManager hyprMXManager) {
		this.hyprMXManager = hyprMXManager;
	}

}
