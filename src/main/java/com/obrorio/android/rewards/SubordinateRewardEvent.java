/*
 * A reward event that shares the manager's reward config but runs no flows of its own. It gets a
 * private UrlManager and a flow runner whose flow methods only log errors and which always reports
 * Available. Its log tag is built from the given name.
 */
package com.obrorio.android.rewards;

import com.obrorio.android.brain.Brain;
import com.obrorio.android.events.Event;
import com.obrorio.android.events.EventConfig;
import com.obrorio.android.flows.Flow;
import com.obrorio.android.flows.FlowRunner;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.services.UrlManager;

import java.util.Map;

public class SubordinateRewardEvent extends RewardEvent {
   /**
    * A fresh instance for each event, separate from the one the manager holds.
    */
   UrlManager urlManager = new UrlManager();

   protected SubordinateRewardEvent(String uniqueName,
                                    Map<String, Object> customVars,
                                    Brain brain,
                                    EventConfig config,
                                    Event.EventListener eventListener)
   {
      super(eventListener);

      logger.setTag("SREvent[" + uniqueName + ".reward]");
      super.init(customVars,
                  brain,
                  urlManager,
                  new FakeFlowRunner(),
                  config,
                  null);
   }

   /**
    * fire, addFlow and addSelectorFlow only log an error; fire never invokes its callback. State
    * listeners are ignored and the state is always Available.
    */
   private static class FakeFlowRunner implements FlowRunner {

      Logger logger = Logger.getRootLogger().createChildLogger(this);

      @Override
      public void fire(Event event, Flow[] overrideFlows, Runnable callback) {
         logger.e("Should never happen " + event.getFullName());
      }

      @Override
      public void addFlow(Flow flow) {
         logger.e("Should never happen");
      }

      @Override
      public void addSelectorFlow(Flow flow) {
         logger.e("Should never happen");
      }

      @Override
      public void subscribeOnStateChanged(StateChangedListener stateChangedListener) {}

      @Override
      public State getState() {
         return State.Available;
      }

      @Override
      public String getEventName() {
         return "dummy flow runner";
      }
   }
}
