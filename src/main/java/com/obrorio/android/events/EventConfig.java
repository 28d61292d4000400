/*
 * Wraps a JSON config node, using the inherited node, that defines an event's settings. The
 * constructor builds one FlowConfig per entry under "flows" through the supplied factory. Getters
 * then read the reward mode and update delay from that node, falling back to defaults when a key
 * is absent.
 */
package com.obrorio.android.events;

import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.flows.FlowConfig;
import com.obrorio.android.flows.FlowFactory;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Configuration of an event: its flows, reward mode and update delay.
 */
public class EventConfig extends ComponentConfig {
	protected static final String CONFIG_KEY_UPDATE_DELAY = "auto_update_status_delay";
	private static final String CONFIG_KEY_FLOWS = "flows";
	private static final String CONFIG_KEY_REWARD_MODE = "reward_mode";

	// delay after successful event_fire or timer
	private final int DEFAULT_UPDATE_DELAY = 2000; //ms
	private HashMap<String, FlowConfig> flowConfigs;
	private FlowFactory factory;

	public static enum RewardMode {
		Unknown("unknown"), Before("before"), Replace("replace"), NoRewards("no_rewards"), After("after");
		private String val;

		private RewardMode(String val) {
			this.val = val;
		}

		/**
		 * The scan compares each mode's stored string with the key. Any key that matches none,
		 * including null, resolves to Unknown; for example "sometimes" gives Unknown.
		 */
		public static RewardMode resolve(String key) {
			for (RewardMode rm : RewardMode.values())
				if (rm.val.equals(key))
					return rm;
			// Let unknown reward modes act as default mode.
			return Unknown;
		}

	}

	public EventConfig(JsonInterface json, FlowFactory factory) {
		super(json);
		flowConfigs = new HashMap<String, FlowConfig>();
		this.factory = factory;

		init();
	}

	private void init() {
		// A missing "flows" key yields an empty object, so the event has no named flow configs.
		JsonInterface configs = node.getJson(CONFIG_KEY_FLOWS, "{}");
		for (String key : configs.getKeys()) {
			FlowConfig config = factory.createFlowConfig(configs.getJson(key, "{}"));
			flowConfigs.put(key, config);
		}
	}

	public EventConfig cloneConfig() {
		// Builds a fresh EventConfig, so its flow configs are rebuilt by the same factory rather
		// than shared.
		return new EventConfig(node.cloneFiltered(getPaths()), factory);
	}

	public FlowConfig getFlowConfig(String name) {
		return flowConfigs.get(name);
	}

	public FlowFactory getFlowFactory() {
		return factory;
	}

	public Set<String> getFlowNames() {
		return flowConfigs.keySet();
	}

	@Override
	public JSONObject getPaths() {
		return null;
	}

	public RewardMode getRewardMode() {
		return RewardMode.resolve(node.getString(CONFIG_KEY_REWARD_MODE, RewardMode.Unknown.val));
	}

	public Integer getUpdateDelay() {
		// Event adds this delay to each rescheduled recalculation.
		return node.getInteger(CONFIG_KEY_UPDATE_DELAY, DEFAULT_UPDATE_DELAY);
	}

	public void incrementFireCounter() {
		// The counter lives in the node itself, so the first call stores 1.
		int count = node.getInteger("fire_counter", 0);
		node.setInteger("fire_counter", count + 1);
	}

	public void setRewardMode(RewardMode reward) {
		// Stores the mode's string form so getRewardMode resolves it back to the same mode.
		node.setString(CONFIG_KEY_REWARD_MODE, reward.val);
	}
}
