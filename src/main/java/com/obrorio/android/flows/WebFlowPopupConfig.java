/*
 * Gives the popup web flow its own config type, while it inherits every key and getter from the
 * fullscreen config.
 */
package com.obrorio.android.flows;

import com.obrorio.android.configuration.JsonInterface;

/**
 * Configuration for the popup web container flow; it reads the same keys as the fullscreen one.
 */
public class WebFlowPopupConfig extends WebFlowConfig {

	public WebFlowPopupConfig(JsonInterface json) {
		super(json);
	}
}
