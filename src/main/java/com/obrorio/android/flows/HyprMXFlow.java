/*
 * When triggered, starts a HyprMX offer by handing the flow's vic to its manager; the trigger must
 * run on the ObrorioThread, or check throws.
 */
package com.obrorio.android.flows;

import com.obrorio.android.hyprmx.HyprMXManager;

/**
 * Shows a HyprMX offer; the manager knows its config by the flow's vic.
 */
public class HyprMXFlow extends Flow {
	private final FlowConfig config;
	private final HyprMXManager hyprMXManager;

	public HyprMXFlow(FlowConfig config, HyprMXManager hyprMXManager) {
		this.config = config;
		this.hyprMXManager = hyprMXManager;
	}

	@Override
	protected void doTrigger() {
		getObrorioThread().check();
		hyprMXManager.fire(config.getVic());
	}
}
