/*
 * Contract for running a fired event's flows in order. fire replaces the queue, and single flows
 * can be added later. Listeners hear every change between Available and Unavailable, with both the
 * old and the new state.
 */
package com.obrorio.android.flows;

import com.obrorio.android.events.Event;

/**
 * Runs the flows of a fired event one after another. Available while nothing runs.
 */
public interface FlowRunner {

	enum State {
		Available, Unavailable
	}

	interface StateChangedListener {
		void onFlowRunnerStateChanged(State oldState, State newState);
	}

	/**
	 * Replaces any queued flows with these and starts the first; beforeCloseCallback runs once the
	 * queue is empty and may add more.
	 */
	void fire(Event event, Flow[] flows, Runnable beforeCloseCallback);

	void addFlow(Flow flow);

	void addSelectorFlow(Flow flow);

	void subscribeOnStateChanged(StateChangedListener listener);

	State getState();

	String getEventName();
}
