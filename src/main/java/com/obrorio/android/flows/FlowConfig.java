/*
 * Wraps one flow's JSON config node (the inherited `node`) and exposes its container type,
 * availability, TTL, vic, touchpoint info, URL settings, third-party SDK settings and subflows.
 * The constructor parses the ack and impression URL configs and the AdColony and HyprMX blocks
 * once into fields. Most other getters read the node on every call. Subflow video data is parsed
 * lazily and memoised per oid. eraseSubflows and updateSubflows rebuild that cache, and all three
 * of these methods call ObrorioThread.check() before touching it.
 */
package com.obrorio.android.flows;

import com.obrorio.android.TouchpointInfo;
import com.obrorio.android.adcolony.FlowThirdPartyAdColonyConfig;
import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.configuration.UrlConfig;
import com.obrorio.android.hyprmx.FlowThirdPartyHyprMXConfig;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.video.OfferVideoDataConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Configuration for the Flow
 *
 * Create this config from any JsonInterface.
 *
 */
public class FlowConfig extends ComponentConfig {

	
	/**
	 * Keys read directly on the flow's top-level node.
	 */
	protected static final String CONFIG_KEY_CONTAINER = "container";
	protected static final String CONFIG_KEY_TOUCHPOINT_INFO = "mobile_display_info";
	protected static final String CONFIG_KEY_VIC = "vic";
	protected static final String CONFIG_KEY_IS_AVAILABLE = "is_available";
	protected static final String CONFIG_KEY_SUBFLOWS = "subflows";
	protected static final String CONFIG_KEY_TTL = "ttl";
	protected static final String CONFIG_KEY_SUBFLOWS_LAST_UPDATED_TS = "subflows_last_updated_ts";
	protected static final String CONFIG_KEY_THIRDPARTY_SDKS = "third_party_sdks";
	protected static final String CONFIG_KEY_THIRDPARTY_SDKS_ADCOLONY = "adcolony";
	protected static final String CONFIG_KEY_THIRDPARTY_SDKS_HYPRMX = "hyprmx";
	protected static final String CONFIG_KEY_CONTAINER_CONFIG = "container_config";
	/**
	 * Nested keys, read along the path container_config.urls.impression or
	 * container_config.urls.ack.
	 */
	protected static final String CONFIG_KEY_CONTAINER_CONFIG_URLS = "urls";
	protected static final String CONFIG_KEY_CONTAINER_CONFIG_URL_IMPRESSION = "impression";
	protected static final String CONFIG_KEY_CONTAINER_CONFIG_URL_ACK = "ack";

	/**
	 * Path inside one subflow entry: subflows.<oid>.offer_rotation.video_trailer_data.
	 */
	protected static final String CONFIG_KEY_SUBFLOW_OID_OFFER_ROTATION = "offer_rotation";
	protected static final String CONFIG_KEY_SUBFLOW_OID_OFFER_ROTATION_VIDEO_DATA = "video_trailer_data";

	/**
	 * Set only when the matching URL object exists in the JSON; otherwise these stay null and
	 * callers must handle that.
	 */
	private UrlConfig impressionUrlConfig;
	private UrlConfig ackUrlConfig;
	/**
	 * Both stay null unless third_party_sdks contains the matching sub-object.
	 */
	private FlowThirdPartyAdColonyConfig adColonyConfig;
	private FlowThirdPartyHyprMXConfig hyprMXConfig;

	/**
	 * Memo from subflow oid to parsed video data. A key mapped to null records that the lookup
	 * already ran and found nothing.
	 */
	private Map<String, OfferVideoDataConfig> cachedOfferVideoData = new HashMap();

	/**
	 * Values of the "container" key. Matching is an exact, case-sensitive string comparison.
	 */
	enum ContainerType {
		FULLSCREEN("fullscreen"),
		POPUP("popup"),
		VIDEO("video"),
		ADCOLONY("adcolony"),
		HYPRMX("hyprmx");

		String str;

		private ContainerType(String str) {
			this.str = str;
		}

		/**
		 * Returns null for a missing or unrecognised string; for example "Popup" or "banner" both
		 * give null.
		 */
		static ContainerType resolve(String str) {
			for (ContainerType value : ContainerType.values()) {
				if (value.str.equals(str)) return value;
			}
			return null;
		}
	}

	/**
	 * Constructs a FlowConfig from a JsonInterface
	 *
	 * @param json any JsonInterface instance
	 */
	public FlowConfig(JsonInterface json) {
		// The lookups below read the inherited node, so they can only run after the superclass
		// constructor.
		super(json);


		// pull ack url
		JsonInterface ackUrlJson = node
				.getJson(CONFIG_KEY_CONTAINER_CONFIG, "{}")
				.getJson(CONFIG_KEY_CONTAINER_CONFIG_URLS, "{}")
				.getJson(CONFIG_KEY_CONTAINER_CONFIG_URL_ACK, null);
		// The two outer levels default to "{}" so the chain never breaks when container_config or
		// urls is absent. Only the last step defaults to null, which leaves ackUrlConfig unset
		// when "ack" is missing.
		if (ackUrlJson != null) {
			this.ackUrlConfig = new UrlConfig(ackUrlJson);
		}

		// pull impression url
		JsonInterface impressionUrlJson = node.getJson(CONFIG_KEY_CONTAINER_CONFIG, "{}").
				getJson(CONFIG_KEY_CONTAINER_CONFIG_URLS, "{}").
				getJson(CONFIG_KEY_CONTAINER_CONFIG_URL_IMPRESSION, null);
		if (impressionUrlJson != null) {
			this.impressionUrlConfig = new UrlConfig(impressionUrlJson);
		}

		// init third party sdks
		JsonInterface thirdPartyConfigJson = node.getJson(CONFIG_KEY_THIRDPARTY_SDKS, null);
		// A missing third_party_sdks block skips both SDK configs; each SDK is parsed
		// independently of the other.
		if (thirdPartyConfigJson != null) {
			JsonInterface adColonyJson = thirdPartyConfigJson
					.getJson(CONFIG_KEY_THIRDPARTY_SDKS_ADCOLONY, null);
			if (adColonyJson != null) {
				adColonyConfig = new FlowThirdPartyAdColonyConfig(adColonyJson);
			}

			JsonInterface hyprMXJson = thirdPartyConfigJson.getJson(CONFIG_KEY_THIRDPARTY_SDKS_HYPRMX, null);
			if (hyprMXJson != null) {
				hyprMXConfig = new FlowThirdPartyHyprMXConfig(hyprMXJson);
			}
		}
	}

	private ObrorioThread getObrorioThread() {
		return ObrorioThread.getInstance();
	}

	/**
	 * Clones a new FlowConfig from the existing
	 */
	public FlowConfig cloneConfig() {
		// The copy goes back through the constructor, so the URL and SDK fields are parsed again
		// from the cloned node and the video-data cache starts empty.
		return new FlowConfig(node.cloneFiltered(getPaths()));
	}

	/**
	 * Forces the subflows to be removed
	 */
	public void eraseSubflows() {
		// Must run on the ObrorioThread; the cache is replaced so no stale subflow video data
		// survives the removal.
		getObrorioThread().check();

		node.removeChild(CONFIG_KEY_SUBFLOWS);

		cachedOfferVideoData = new HashMap();
	}
	
	public UrlConfig getAckUrlConfig() {
		return this.ackUrlConfig;
	}

	public FlowThirdPartyAdColonyConfig getAdColonyConfig() {
		return adColonyConfig;
	}

	/**
	 * Null when "container" is absent or unknown; FlowFactory.createFlowConfig tests for that
	 * before switching on it.
	 */
	public ContainerType getContainerType() {
		String str = node.getString(CONFIG_KEY_CONTAINER, null);
		return ContainerType.resolve(str);
	}

	public FlowThirdPartyHyprMXConfig getHyprMXConfig() {
		return hyprMXConfig;
	}

	public UrlConfig getImpressionUrlConfig() {
		return this.impressionUrlConfig;
	}

	/**
	 * Defaults to false when the key is absent.
	 */
	public boolean getIsAvailable() {
		return node.getBoolean(CONFIG_KEY_IS_AVAILABLE, false);
	}

	@Override
	public JSONObject getPaths() {
		// This null is what cloneConfig passes to node.cloneFiltered in this class and in
		// WebFlowConfig.
		return null;
	}

	/**
	 * Must run on the ObrorioThread because it reads and writes the unsynchronised cache.
	 */
	public OfferVideoDataConfig getSubflowOfferVideoDataConfig(String oid) {
		getObrorioThread().check();

		OfferVideoDataConfig config = null;

		//optimisations that caches this
		if (cachedOfferVideoData.containsKey(oid)) {
			config = cachedOfferVideoData.get(oid);
		} else {
			// The null placeholder is stored before the JSON walk so that misses are cached too.
			// For example, a first call for "abc" with no subflows leaves {abc=null} and returns
			// null; a second call takes the containsKey branch and returns null without reading
			// the node.
			cachedOfferVideoData.put(oid, null);

			// If any level of subflows.<oid>.offer_rotation.video_trailer_data is missing, the
			// null placeholder stays in place.
			JsonInterface subflows = node.getJson(CONFIG_KEY_SUBFLOWS, null);
			if (subflows != null) {
				JsonInterface subflow = subflows.getJson(oid, null);
				if (subflow != null) {
					JsonInterface offerRotation = subflow.getJson(CONFIG_KEY_SUBFLOW_OID_OFFER_ROTATION, null);
					if (offerRotation != null) {
						JsonInterface videoTrailorData = offerRotation.getJson(CONFIG_KEY_SUBFLOW_OID_OFFER_ROTATION_VIDEO_DATA, null);
						if (videoTrailorData != null) {
							config = new OfferVideoDataConfig(videoTrailorData);
							// Overwrites the placeholder, so later calls for this oid return the
							// same instance.
							cachedOfferVideoData.put(oid, config);
						}
					}
				}
			}
		}
		return config;
	}

	/**
	 * Retrieves the OIDs of the subflows in this config
	 */
	public Set<String> getSubflowOids() {
		JsonInterface subflows = node.getJson(CONFIG_KEY_SUBFLOWS, null);
		// With no subflows this returns a fresh empty set; otherwise it returns whatever getKeys
		// yields.
		return (subflows == null) ? new HashSet<String>() : subflows.getKeys();
	}

	public TouchpointInfo getTouchpointInfo() {
		// Null when the key is absent; when it is present, a new TouchpointInfo is built on every
		// call.
		return node.contains(CONFIG_KEY_TOUCHPOINT_INFO ) ?
				new TouchpointInfo(node.getJson(CONFIG_KEY_TOUCHPOINT_INFO, "{}")) : null;
	}

	public Integer getTtl() {
		// Defaults to 0 when the key is absent.
		return node.getInteger(CONFIG_KEY_TTL, 0);
	}

	public String getVic() {
		// The literal string "undefined" is returned when vic is absent.
		return node.getString(CONFIG_KEY_VIC, "undefined");
	}

	public void setIsAvailable(boolean isAvaialbe) {
		node.setBoolean(CONFIG_KEY_IS_AVAILABLE, isAvaialbe);
	}

	public void setTtl(int ttl) {
		node.setInteger(CONFIG_KEY_TTL, ttl);
	}

	public void updateSubflows(JSONObject json, long lastUpdatedTs) {
		getObrorioThread().check();

		// Replaces the whole subflows object rather than merging into it.
		node.setJson(CONFIG_KEY_SUBFLOWS, json);

		// A fresh cache is needed because entries from the old subflows, including cached null
		// misses, would otherwise hide data in the new ones.
		cachedOfferVideoData = new HashMap();
	}

}
