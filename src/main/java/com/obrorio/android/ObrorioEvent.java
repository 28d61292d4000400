/*
 * Wraps one internal event for the app: it links itself to the event as its parent when built, and
 * passes the listener and fire calls straight through to that event.
 */
package com.obrorio.android;

import com.obrorio.android.events.Event;

/**
 * The app's handle on one event. The SDK holds the event's owner weakly, so the app keeps this
 * handle for as long as it wants the event's status.
 */
public class ObrorioEvent {
	private final Event event;

	ObrorioEvent(Event event) {
		this.event = event;
		event.setParent(this);
	}

	/**
	 * The listener hears the last known status at once, then every change; the first status comes
	 * once the SDK has asked its brain for the event's flow.
	 */
	public void setOnStatusChangeListener(ObrorioEventStatusChangeListener listener) {
		event.setOnStatusChangeListener(listener);
	}

	/**
	 * Shows the event's current flow, with the reward flow where the event's reward mode asks for
	 * it.
	 */
	public void fire() {
		event.fire();
	}
}
