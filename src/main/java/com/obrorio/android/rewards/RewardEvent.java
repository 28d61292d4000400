/*
 * Event named "rewards" whose flows run an optional hook, set from inside the package, just before
 * they trigger.
 */
package com.obrorio.android.rewards;

import com.obrorio.android.events.Event;
import com.obrorio.android.flows.Flow;

public class RewardEvent extends Event {

    public static final String EVENT_REWARDS_NAME = "rewards";

    private Runnable beforeTrigger;

    protected RewardEvent(EventListener listener) {
        super(EVENT_REWARDS_NAME, listener);
    }

    /**
     * Must run on the obrorio thread; returns null while either the config or the current flow
     * config is unset.
     */
    @Override
    protected Flow createCurrentFlow() {
        getObrorioThread().check();

        logger.d("createCurrentFlow");
        if (config == null) {
            logger.d("no config");
            return null;
        }

        if (currentFlowConfig == null) {
            logger.d("no current flow");
            return null;
        }

        final Flow flow = config.getFlowFactory().createFlow(currentFlowConfig, null, this);
        // The wrapper reads beforeTrigger when the flow triggers, not when the flow is created. A
        // hook set later therefore still applies to flows that already exist, and a null hook does
        // nothing.
        flow.setBeforeTriggerRunnable(new Runnable() {

            @Override
            public void run() {
                if (beforeTrigger != null) {
                    getObrorioThread().check();
                    beforeTrigger.run();
                }
            }
        });
        return flow;
    }

    /**
     * Replaces any earlier hook, and null clears it.
     */
    void setFlowBeforeTriggerRunnable(Runnable runnable) {
        beforeTrigger = runnable;
    }

}
