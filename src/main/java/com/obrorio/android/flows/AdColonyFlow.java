/*
 * When triggered, starts an AdColony ad by handing the flow's vic to the ad manager; the trigger
 * must run on the ObrorioThread, or check throws.
 */
package com.obrorio.android.flows;

import com.obrorio.android.adcolony.AdColonyManager;

/**
 * Shows an AdColony V4VC ad; the manager knows its zone by the flow's vic.
 */
public class AdColonyFlow extends Flow {
	private final FlowConfig config;
	private final AdColonyManager adColonyManager;

	public AdColonyFlow(FlowConfig config, AdColonyManager adColonyManager) {
		this.config = config;
		this.adColonyManager = adColonyManager;
	}

	@Override
	protected void doTrigger() {
		getObrorioThread().check();
		adColonyManager.fire(config.getVic());
	}
}
