/*
 * Runs queued flows one after another on the ObrorioThread. fire() replaces the queue, marks the
 * runner Unavailable and triggers the head flow. The UiController listener tracks created
 * activities by class name and calls runNext again whenever that stack empties. When the queue
 * runs dry, beforeCloseCallback gets a chance to add flows. If none arrive, a task posted with a 1
 * s delay sets the runner back to Available, unless a selector flow was added in the meantime.
 * State changes are reported to subscribed listeners.
 */
package com.obrorio.android.flows;

import android.app.Activity;

import com.obrorio.android.events.Event;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.internal.UiController;
import com.obrorio.android.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Default implementation for Flow Runner
 *
 * Can run serial flows
 */
public class FlowRunnerImpl implements FlowRunner {
	/**
	 * All state here is meant for the ObrorioThread only; each method checks this before touching
	 * it.
	 */
	private State state = State.Available;

	private UiController controller;
	private Logger logger = Logger.getRootLogger().createChildLogger(this);
	private ArrayList<StateChangedListener> listeners = new ArrayList();
	/**
	 * Pending flows only: runNext removes the head before triggering it, so the running flow is no
	 * longer in this list.
	 */
	private LinkedList<Flow> runningFlows = new LinkedList();
	/**
	 * Class names of open activities, newest first, because push adds at the front.
	 */
	private LinkedList<String> runningActivitiesStack = new LinkedList();
	private Runnable beforeCloseCallback;
	/**
	 * Set by addSelectorFlow and cleared on every activity destroy. The delayed check in runNext
	 * reads it to decide whether to return to Available.
	 */
	private boolean selectorFlowAdded = false;
	
	/**
	 * Set by fire and used only for logging and getEventName.
	 */
	private String eventName;

	/**
	 * Constructs a FlowRunnerImpl instance
	 */
	public FlowRunnerImpl(UiController controller) {
		this.controller = controller;

		// ui controller state listener
		controller.addStateChangeListener(new UiController.OnActivityStateChangeListener() {

            @Override
            public void onActivityCreated(Class<? extends Activity> activity) {
            	getObrorioThread().check();
            	String name = activity.getName();
            	// A class name already on the stack is not pushed again, so each class counts once
            	// however many instances open.
            	if (!runningActivitiesStack.contains(name)) {
            		runningActivitiesStack.push(name);
            	}
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            	getObrorioThread().check();
            	String name = activity.getClass().getName();
            	logger.d("onActivityDestroyed " + name + " " + eventName);
            	if (runningActivitiesStack.size() > 0
            			&& runningActivitiesStack.peekFirst().equals(name)) {
            		runningActivitiesStack.pop();
            	}
        		// Cleared before runNext so that the next empty-queue check is free to move the
        		// runner back to Available.
        		selectorFlowAdded = false;
        		
        		//this is when the current run has ended
            	if (runningActivitiesStack.size() == 0) {
            		//continue with the next pending flow
            		runNext();
            	}
            }
        });
	}
	
	private ObrorioThread getObrorioThread() {
		return ObrorioThread.getInstance();
	}

    private void runNext() {
    	getObrorioThread().check();

    	logger.d("runNext " + eventName + " runningFlows " + runningFlows.size());
    	// pollFirst returns null on an empty queue instead of throwing.
    	Flow flow = runningFlows.pollFirst();
    	if (flow == null) {
    		//let the caller add more flows before closing
    		if (beforeCloseCallback != null) {
    			// The callback may call addFlow, which is why the queue is polled a second time
    			// below.
    			beforeCloseCallback.run();
    		}

    		//try once more
    		flow = runningFlows.pollFirst();
    		
    		if (flow == null) {
    			//confirm after delay if still no flows
        		getObrorioThread().postDelayed(new Runnable() {
    		           @Override
    		           public void run()
    		           {
    		        	   // For example, a selector container closes, the flag is cleared, the
    		        	   // queue is empty and this task is posted. If addSelectorFlow sets the
    		        	   // flag again within 1000 ms, the task leaves the state Unavailable.
    		        	   if (!selectorFlowAdded) {
        		        		logger.d("cancel runNext " + eventName);
        		        		updateState(State.Available);
    		        	   }
    		           }
    		   }, 1000);
    		} else {
    			logger.d("beforeCloseCallback offered another flow, let's proceed - " + eventName);
    		}
    	}
    	
    	if (flow != null) {
    		flow.trigger();
    	}
    }


	@Override
	public void addFlow(Flow flow) {
		getObrorioThread().check();
		// Only queues the flow: it neither triggers it nor changes state, so it runs at the next
		// runNext.
		runningFlows.add(flow);
	}

	@Override
	public void addSelectorFlow(Flow flow) {
		getObrorioThread().check();

		logger.d("addSelectorFlow " + eventName);
		// Because add appends, any flow already queued is triggered by this runNext before the
		// selector flow.
		updateState(State.Unavailable);
		runningFlows.add(flow);
		selectorFlowAdded = true;
		runNext();
	}


	@Override
	public void fire(Event event, Flow[] flows, Runnable beforeCloseCallback) {
		getObrorioThread().check();

		this.eventName = event.getFullName();

		logger.d("fire " + eventName + " flows " + flows.length);
		this.beforeCloseCallback = beforeCloseCallback;
		// Copies the array into a new list, dropping any flows still pending from an earlier run.
		runningFlows = new LinkedList(Arrays.asList(flows));
		updateState(State.Unavailable);
		runNext();
	}

	public UiController getController() {
		return controller;
	}

	@Override
	public String getEventName() {
		return eventName;
	}

	@Override
	public State getState() {
		getObrorioThread().check();

		return state;
	}

	@Override
	public void subscribeOnStateChanged(StateChangedListener listener) {
		getObrorioThread().check();
		listeners.add(listener);
	}

	protected void updateState(State state) {
		getObrorioThread().check();

		State oldState = this.state;
		this.state = state;

		// Listeners are called only on a real change, in subscription order; setting Available
		// while already Available notifies no one.
		if (oldState != state) {
			logger.d("state " + state + " " + eventName);
			for (StateChangedListener listener : listeners) {
				listener.onFlowRunnerStateChanged(oldState, state);
			}
		}
	}
}
