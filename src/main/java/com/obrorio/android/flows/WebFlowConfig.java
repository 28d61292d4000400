/*
 * Extends FlowConfig with web container settings taken from container_config. The flow and navbar
 * URL configs under container_config.urls are parsed once in the constructor. Allowed orientation
 * and the selector_flows map, keyed by flow id with each entry a subflow config, are read from the
 * node on every call. Every lookup defaults missing levels to "{}", so absent sections produce
 * empty results instead of breaking the chain.
 */
package com.obrorio.android.flows;

import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.configuration.UrlConfig;

/**
 * Configuration for the Web Container Flow
 *
 * Create this config from any JsonInterface.
 *
 */
public class WebFlowConfig extends FlowConfig {

	/**
	 * flow and navbar live under container_config.urls; allowed_orientations and selector_flows
	 * sit directly under container_config.
	 */
	private static final String CONFIG_KEY_FLOW = "flow";
	private static final String CONFIG_KEY_NAVBAR = "navbar";
	private static final String CONFIG_KEY_ALLOWED_ORIENTATION = "allowed_orientations";
	private static final String CONFIG_KEY_SELECTOR_FLOWS = "selector_flows";
	
	private UrlConfig containerUrlConfig;
	private UrlConfig navbarUrlConfig;
	
	private UrlConfig ackUrlConfig;

	public WebFlowConfig(JsonInterface json) {
		super(json);

		// Reads the constructor argument rather than node. Missing levels fall back to "{}", so
		// both URL configs are always non-null, possibly built from an empty object.
		JsonInterface urlsJson = json
				.getJson(CONFIG_KEY_CONTAINER_CONFIG, "{}")
				.getJson(CONFIG_KEY_CONTAINER_CONFIG_URLS, "{}");
				
		JsonInterface containerUrlJson = urlsJson.getJson(CONFIG_KEY_FLOW, "{}");
		JsonInterface navUrlJson = urlsJson.getJson(CONFIG_KEY_NAVBAR, "{}");

		this.containerUrlConfig = new UrlConfig(containerUrlJson);
		this.navbarUrlConfig = new UrlConfig(navUrlJson);
	}

	/**
	 * Clones a new WebFlowConfig from the existing
	 */
	@Override
	public WebFlowConfig cloneConfig() {
		// The covariant return keeps the clone a WebFlowConfig, with its URL configs parsed again.
		return new WebFlowConfig(node.cloneFiltered(getPaths()));
	}
	
	/**
	 * True only when selector_flows has a key equal to flowId; false when container_config or
	 * selector_flows is missing.
	 */
	public boolean containsSelectorFlowId(String flowId) {
		return node
				.getJson(CONFIG_KEY_CONTAINER_CONFIG, "{}")
				.getJson(CONFIG_KEY_SELECTOR_FLOWS, "{}")
				.contains(flowId);
	}
	
	
	public AllowedOrientation getAllowedOrientation() {
		String orientation = node
    			.getJson(CONFIG_KEY_CONTAINER_CONFIG, "{}").
    			getString(CONFIG_KEY_ALLOWED_ORIENTATION, null);
        // Null when the value is missing or is not exactly "portrait" or "landscape".
        return AllowedOrientation.resolve(orientation);
	}

	public String getContainerConfigStr() {
		return node.getJson(CONFIG_KEY_CONTAINER_CONFIG, "{}").toJSONString();
	}
	
	public UrlConfig getContainerFlowUrlConfig() {
		return this.containerUrlConfig;
	}
	
	public UrlConfig getContainerNavbarUrlConfig() {
		return this.navbarUrlConfig;
	}
	
	/**
	 * An unknown flowId returns an empty object rather than null.
	 */
	public JsonInterface getSelectorFlowSubflow(String flowId) {
		JsonInterface json = node
				.getJson(CONFIG_KEY_CONTAINER_CONFIG, "{}")
				.getJson(CONFIG_KEY_SELECTOR_FLOWS, "{}")
				.getJson(flowId, "{}");

		return json;
	}
	
	/**
	 * Only the key's presence matters: an empty selector_flows object still makes this true.
	 */
	public boolean isSelectorFlow() {
		return node.getJson(CONFIG_KEY_CONTAINER_CONFIG, "{}").contains(CONFIG_KEY_SELECTOR_FLOWS);
	}
	
	public enum AllowedOrientation {
		PORTRAIT("portrait"),
		LANDSCAPE("landscape");

		private String value;

		private AllowedOrientation(String value) {
			this.value = value;
		}

		public static AllowedOrientation resolve(String value) {
			for (AllowedOrientation orientation : AllowedOrientation.values()) {
				if (orientation.getValue().equals(value)) return orientation;
			}
			return null;
		}

		public String getValue() {
			return value;
		}
	}
}
