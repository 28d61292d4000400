/*
 * Callback through which the app learns whether an event has offers.
 */
package com.obrorio.android;

/**
 * Told on the main thread whether an event has offers to show.
 */
public interface ObrorioEventStatusChangeListener {
	void statusChanged(ObrorioEvent event, TPEventStatus status);
}
