package com.obrorio.android.flows;

import com.obrorio.android.internal.ObrorioThread;

/**
 * Base class for all flows.
 *
 * All flows have a unique way of triggering, however we abstract this to a
 * simple trigger() method. Each flow should be configurable subclass of
 * this class.
 */
public abstract class Flow {
	/**
	 * Optional hook run synchronously before doTrigger on every trigger() call; null means no
	 * hook.
	 */
	private Runnable beforeRunnable;
	
	protected abstract void doTrigger();
	
	protected ObrorioThread getObrorioThread() {
		return ObrorioThread.getInstance();
	}
	
	public void setBeforeTriggerRunnable(Runnable runnable) {
		this.beforeRunnable = runnable;
	}
	
	/**
	 * The before-trigger hook always runs first, so it can change state that doTrigger reads.
	 */
	public void trigger() {
		if (beforeRunnable != null) {
			beforeRunnable.run();
		}
		doTrigger();
	}
}
