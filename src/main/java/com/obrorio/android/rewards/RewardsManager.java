/*
 * Listens for reward announcements from the router and for issued rewards from the UI controller,
 * and posts both onto the Obrorio thread. Until setRewardEventConfig supplies a config, both are
 * queued. An announced id that is neither issued nor ignored makes the default flow available.
 * Showing the reward UI disables the flow until an ack request returns "1". Issued rewards are
 * recorded and delivered to the listener on the main looper, and every announced id left unissued
 * is marked ignored. A 5-second self-rescheduling poll reports newly available rewards to the
 * listener.
 */
package com.obrorio.android.rewards;

import android.os.Handler;
import android.os.Looper;

import com.obrorio.android.brain.Brain;
import com.obrorio.android.configuration.Configuration;
import com.obrorio.android.configuration.DummyJson;
import com.obrorio.android.configuration.UrlConfig;
import com.obrorio.android.downloader.Downloader;
import com.obrorio.android.downloader.DownloaderConfig;
import com.obrorio.android.events.Event;
import com.obrorio.android.flows.FlowConfig;
import com.obrorio.android.flows.FlowRunner;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.internal.UiController;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.services.Router;
import com.obrorio.android.services.UrlManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks reward completion ids through announced, issued and ignored sets in the reward config,
 * and gates the default rewards flow on them. Nearly all state is touched only on the Obrorio
 * thread; listener callbacks run on the main looper and lock this instance around the listener.
 */
public class RewardsManager {

   /**
    * Key of the flow config whose availability this manager controls and whose ack URL it
    * requests.
    */
   public static final String DEFAULT_FLOW_KEY = "__default_flow__";

   /**
    * Used to build each ack Downloader; stays null until setDownloaderConfig is called.
    */
   private DownloaderConfig downloaderConfig;
   private final UrlManager urlManager;
   private Configuration configuration;
   private RewardsListener rewardsListener;
   /**
    * Cleared just before reward UI is shown, and set again only by an ack reply of "1" or a
    * "__NO_REWARDS__" issue; while false the default flow is never made available.
    */
   private boolean enabled = true;
   private Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Holds the result of cloneConfig on the last distinct config; null until the first
    * setRewardEventConfig, and the announcement and issue handlers defer their work while it is
    * null.
    */
   private RewardEventConfig rewardConfig;
   private RewardEvent rewardEvent;
   /**
    * Last availability seen by syncHasRewards, read and written under this instance's lock there;
    * a new announcement resets it so the poll can notify again.
    */
   private boolean hasRewards = false;
   private Logger logger = Logger.getRootLogger().createChildLogger(this);
   /**
    * Non-null while an ack request is in flight; fireAck refuses to start a second one.
    */
   private Downloader ackDownloader;
   private Downloader.OnDownloaderResult ackDownloaderCallback;
   /**
    * Announcement and issue handlers that arrived before any config; setRewardEventConfig runs
    * them in arrival order and then clears the list.
    */
   private ArrayList<Runnable> deferredCommands = new ArrayList<Runnable>();
   /**
    * Static, so it is shared by every manager in the process; it suppresses the
    * missing-default-flow error only on the very first sync.
    */
   private static boolean isFirstSyncAvailability = true;
   // Weak list of sibling reward events (including main and subordinate)
   private LinkedList<WeakReference<RewardEvent>> rewardEvents =
         new LinkedList<WeakReference<RewardEvent>>();

   /**
    * Both inputs are subscribed before the main event is created. initRewardEvent checks the
    * Obrorio thread, so construction must run on it.
    */
   public RewardsManager(Router router,
                         UiController uiController,
                         UrlManager urlManager,
                         Brain brain,
                         FlowRunner flowRunner,
                         Event.EventListener eventsListener,
                         Configuration configuration)
   {
      logger.d("init, subscribe");

      this.urlManager = urlManager;
      this.configuration = configuration;

      ComBusRewardAnnouncementMsg.subscribe(router, new ComBusRewardAnnouncementMsg.Delegate() {
         @Override
         public void gotMessage(final ComBusRewardAnnouncementMsg msg) {
            getObrorioThread().post(new Runnable() {
               @Override
               public void run() {
                  final HashMap newCompletionIds = msg.getCompletionIds();
                  logger.d("reward is available");
                  logger.v("msg", msg);
                  // With no config there are no id sets to filter against, so the work is queued
                  // for setRewardEventConfig.
                  if (rewardConfig == null) {
                     logger.v("deferred");
                     deferredCommands.add(new Runnable() {
                        @Override
                        public void run() {
                           onRewardAnnounced(newCompletionIds);
                        }
                     });
                  } else {
                     onRewardAnnounced(newCompletionIds);
                  }

               }
            });
         }
      });

      uiController.addRewardIssuedListener(new UiController.OnRewardReceivedListener() {
         @Override
         public void onRewardReceived(final JSONObject data) {
            getObrorioThread().post(new Runnable() {
               @Override
               public void run() {
                  logger.d("reward is issued");
                  logger.v("data", data);

                  try {
                     // Each element of "rewards" becomes one command. A malformed payload throws
                     // JSONException, and the whole batch is then logged and dropped.
                     JSONArray jsonArray = data.getJSONArray("rewards");
                     final IssueRewardCommandData[] issueData =
                           new IssueRewardCommandData[jsonArray.length()];
                     for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        issueData[i] = new IssueRewardCommandData(new DummyJson(jsonObject));
                     }

                     if (rewardConfig == null) {
                        deferredCommands.add(new Runnable() {
                           @Override
                           public void run() {
                              onRewardsIssued(issueData);
                           }
                        });
                     } else {
                        onRewardsIssued(issueData);
                     }
                  } catch (JSONException e) {
                     logger.e(e);
                  }
               }
            });
         }
      });

      // rewardConfig is still null at this point, so the main event starts without a config and
      // receives one later through syncChildren.
      initRewardEvent(brain, flowRunner, eventsListener);
   }

   protected ObrorioThread getObrorioThread() {
      return ObrorioThread.getInstance();
   }

   private void initRewardEvent(Brain brain,
                                FlowRunner flowRunner,
                                Event.EventListener eventListener)
   {
      getObrorioThread().check();
      logger.d("init reward event");

      rewardEvent = new RewardEvent(eventListener);
      // Runs onBeforeRewardUiIsShown ahead of the flow, so availability is switched off before the
      // reward UI appears.
      rewardEvent.setFlowBeforeTriggerRunnable(new Runnable() {
         @Override
         public void run() {
            onBeforeRewardUiIsShown();
         }
      });

      rewardEvent.init(new HashMap<String, Object>(),
            brain,
            urlManager,
            flowRunner,
            rewardConfig,
            null);
      // The main event is also held strongly by the rewardEvent field, so its weak entry is never
      // pruned.
      rewardEvents.add(new WeakReference<RewardEvent>(rewardEvent));
      // Starts the availability poll, which keeps rescheduling itself.
      syncHasRewards();
   }

   /*
      Creates an additional (subordinate) reward event that shares the rewards configuration
      of this manager. Triggering its flow disables the rewards flow until the rewards are acked.
    */
   public RewardEvent createSubordinateRewardEvent(String eventName,
                                                   Map<String, Object> customVars,
                                                   Brain brain,
                                                   Event.EventListener eventsListener)
   {
      getObrorioThread().check();
      logger.d("create subordinate reward event " + eventName);
      // Receives the config as it is now, which is null if no config has arrived yet; syncChildren
      // replaces it later.
      final RewardEvent subRewardEvent = new SubordinateRewardEvent(eventName,
            customVars,
            brain,
            rewardConfig,
            eventsListener);
      subRewardEvent.setFlowBeforeTriggerRunnable(new Runnable() {
         @Override
         public void run() {
            onBeforeRewardUiIsShown();
         }
      });
      // Only a weak reference is kept, so once the caller drops the event, syncChildren prunes its
      // entry.
      rewardEvents.add(new WeakReference<RewardEvent>(subRewardEvent));
      return subRewardEvent;
   }

   public RewardEvent getRewardsEvent() {
      return rewardEvent;
   }

   /*
      Runs before a rewards flow is triggered.
    */
   private void onBeforeRewardUiIsShown() {
      getObrorioThread().check();
      enabled = false;
      logger.d("disable rewards flow until not acked");
      // Passing false means the children are updated only if availability actually flips from true
      // to false.
      syncAvailability(false);
   }

   /**
    * Filters the incoming ids against the issued and ignored sets. ForceEnqueued ids are first
    * removed from both sets so they can be announced again. Example: input {7: ForceEnqueued, 8:
    * another type}, issued {7}, ignored empty; 7 is dropped from issued, then both 7 and 8 pass
    * the filter and are added as announced.
    */
   private void onRewardAnnounced(HashMap newCompletionIds) {
      getObrorioThread().check();
      logger.d("handling reward announcement");

      Set<Long> issued = rewardConfig.getIssuedCompletionIds();
      Set<Long> ignored = rewardConfig.getIgnoredCompletionIds();

      HashMap filteredCompletionIds = new HashMap();
      for (Object completionId : newCompletionIds.keySet()) {
         // Identity comparison against the enum constant.
         if (newCompletionIds.get(completionId)==ComBusRewardAnnouncementMsg.CompletionType.ForceEnqueued) {
            if (issued.contains(completionId)) {
               logger.d("was issued before");
               rewardConfig.removeIssuedCompletionId((Long) completionId);
               // Fetched again after the removal so the checks below see the updated contents.
               issued = rewardConfig.getIssuedCompletionIds();
            }
            if (ignored.contains(completionId)) {
               logger.d("was ignored before");
               rewardConfig.removeIgnoredCompletionId((Long) completionId);
               ignored = rewardConfig.getIgnoredCompletionIds();
            }
            logger.d("forcing reward completion " + completionId);
         }
         // Ids that were not forced and are already issued or ignored are skipped.
         if (issued.contains(completionId)) {
            logger.w("skip " + completionId + ", was already issued");
         } else if (ignored.contains(completionId)) {
            logger.w("skip " + completionId + ", was already ignored");
         } else {
            filteredCompletionIds.put(completionId, newCompletionIds.get(completionId));
         }
      }

      if (filteredCompletionIds.size() == 0) {
         logger.d("nothing to do");
      } else {
         // Resetting this lets the next poll fire onRewardAvailable again once the flow becomes
         // available.
         hasRewards = false;

         for (Object filteredCompletionId : filteredCompletionIds.keySet()) {
            Long newCompletionId = (Long)filteredCompletionId;
            if (newCompletionId == null) continue;
            logger.v("completionId", newCompletionId);
            rewardConfig.addAnnouncedCompletionId(newCompletionId);
         }
         syncAvailability(false);
      }

      // Flushes even when nothing new was announced, since a forced id may have been removed from
      // the issued or ignored set.
      if (configuration!=null) {
         configuration.forceFlush();
      }
   }

   /**
    * A single "__NO_REWARDS__" entry re-enables rewards and sends no ack. Otherwise each entry is
    * issued, and every announced id still neither issued nor ignored is then marked ignored, so
    * one issue round settles all outstanding announcements. Example: announced {1,2,3}, one reward
    * with ids {1}; 1 is issued, 2 and 3 are ignored, and the flow becomes unavailable.
    */
   private void onRewardsIssued(IssueRewardCommandData[] data) {
      getObrorioThread().check();
      boolean doFireAck = true;
      if (data.length == 1 && "__NO_REWARDS__".equals(data[0].getRewardId())) {
         logger.w("no rewards");
         doFireAck = false;
         enabled = true;
      } else {
         for (IssueRewardCommandData dataElement : data) {
            doIssueReward(dataElement);
         }
      }

      Set<Long> announced = rewardConfig.getAnnouncedCompletionIds();
      Set<Long> issued = rewardConfig.getIssuedCompletionIds();
      Set<Long> ignored = rewardConfig.getIgnoredCompletionIds();
      for (Long completionId : announced) {
         if (!issued.contains(completionId) &&
            !ignored.contains(completionId)) {
            rewardConfig.addIgnoredCompletionId(completionId);
            logger.v("newIgnoredId", completionId);
         }
      }

      if (configuration!=null) {
         configuration.forceFlush();
      }
      // true forces syncChildren, so every event receives the updated sets.
      syncAvailability(true);

      if (doFireAck) {
         fireAck();
      }
   }

   /**
    * If any id of this reward is already issued or ignored, the whole reward is skipped. All of
    * its ids are still added to issued, and also to ignored, and the listener is not called.
    * Example: ids {4,5} with 5 ignored; both are recorded as issued and ignored, and no onReward
    * is posted.
    */
   private void doIssueReward(final IssueRewardCommandData data) {
      getObrorioThread().check();

      logger.d("doIssueReward");
      logger.v("data", data.toDebugString());

      Set<Long> issued = rewardConfig.getIssuedCompletionIds();
      Set<Long> ignored = rewardConfig.getIgnoredCompletionIds();

      long[] newCompletionIds = data.getCompletionIds();

      boolean skip = false;
      for (long newCompletionId : newCompletionIds) {
         if (issued.contains(newCompletionId) || ignored.contains(newCompletionId)) {
            logger.e("the reward interferes with earlier ones, skip " + newCompletionId);
            skip = true;
         }
      }

      for (long newCompletionId : newCompletionIds) {
         rewardConfig.addIssuedCompletionId(newCompletionId);
         logger.v("newCompletionId", newCompletionId);
         if (skip) {
            rewardConfig.addIgnoredCompletionId(newCompletionId);
         }
      }

      if (!skip) {
         // Delivered on the main looper under the same lock setRewardsListener takes, so the
         // listener cannot be swapped mid-delivery. With no listener the reward is only logged,
         // and nothing retries it.
         handler.post(new Runnable() {
            @Override
            public void run() {
               synchronized (RewardsManager.this) {
                  if (rewardsListener == null) {
                     logger.e("reward is received, but no listener was provided, so it is lost! " +
                           data.getRewardId() + ":" + data.getAmount());
                  } else {
                     logger.d("deliver onReward to " +
                           rewardsListener + " " +
                           data.getRewardId() + ", " +
                           data.getAmount());

                     rewardsListener.onReward(data.getRewardId(), data.getAmount());
                  }
               }
            }
         });
      }
   }

   /**
    * Only one ack may be in flight. The current config is handed to the URL manager before the
    * default flow's ack URL is built and downloaded.
    */
   private void fireAck() {
      getObrorioThread().check();

      logger.d("fire ack");
      if (ackDownloader != null) {
         logger.e("cannot ack, seems that already acking, something is terribly wrong, halt");
         return;
      }

      ackDownloader = new Downloader(downloaderConfig);
      urlManager.setRewardEventConfig(rewardConfig);
      FlowConfig flowConfig = rewardConfig.getFlowConfig(DEFAULT_FLOW_KEY);
      UrlConfig ackUrlConfig = flowConfig.getAckUrlConfig();
      ackDownloaderCallback = new Downloader.OnDownloaderResult() {
         @Override
         public boolean onDownloaderResult(String path, InputStream stream) {
            // A null stream means the request failed; the downloader is released and rewards stay
            // disabled.
            if (stream == null) {
               logger.e("unable to ack");
               releaseAckDownloader();
               return false;
            }
            StringBuilder sb = new StringBuilder();
            try {
               BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
               String line;
               // Lines are joined without separators, so a reply of "1" followed by a newline
               // still compares equal to "1".
               while ((line = reader.readLine()) != null) {
                  sb.append(line);
               }
               reader.close();
            } catch (IOException e) {
               logger.e(e);
               releaseAckDownloader();
               return false;
            }
            final String response = sb.toString();
            // The download callback may run off the Obrorio thread, so state changes are posted
            // back to it.
            getObrorioThread().post(new Runnable() {
               @Override
               public void run() {
                  logger.d("on ack reply");
                  logger.v("response", response);
                  // Only an exact "1" re-enables the flow; any other reply leaves it disabled
                  // until a "__NO_REWARDS__" issue arrives.
                  if (response.equals("1")) {
                     enabled = true;
                     syncAvailability(false);
                  } else {
                     logger.e("unexpected response from the server, leave rewards disabled: " + response);
                  }
               }
            });
            // Released on every path that reaches this callback, so a later issue round can ack
            // again.
            releaseAckDownloader();
            return true;
         }
      };
      ackDownloader.subscribeOnResultListener(ackDownloaderCallback);
      ackDownloader.download("rewards_ack", urlManager.buildUrl(ackUrlConfig), 0);
   }

   private void releaseAckDownloader() {
      // Clearing on the Obrorio thread keeps the in-flight check in fireAck consistent with this
      // release.
      getObrorioThread().post(new Runnable() {
         @Override
         public void run() {
            if (ackDownloader != null) {
               if (ackDownloaderCallback != null) {
                  ackDownloader.unsubscribeOnResultListener(ackDownloaderCallback);
               }
               ackDownloader = null;
            }
         }
      });
   }

   public void setDownloaderConfig(DownloaderConfig downloaderConfig) {
      this.downloaderConfig = downloaderConfig;
   }

   /**
    * Ignores null and any config equal to the current one. Otherwise it stores a clone, while the
    * URL manager gets the passed instance. It then replays the deferred handlers against the new
    * config and syncs with configChanged true, so every event receives it.
    */
   public void setRewardEventConfig(RewardEventConfig config) {
      getObrorioThread().check();
      logger.d("update config");

      if (config==null) {
         logger.v("nothing to do at 1");
         return;
      } else if (config.equals(rewardConfig)) {
         logger.v("nothing to do at 2");
         return;
      }

      rewardConfig = config.cloneConfig();
      urlManager.setRewardEventConfig(config);
      if (deferredCommands.size()>0) {
         for (Runnable command : deferredCommands) {
            command.run();
         }
         deferredCommands.clear();
      }
      syncAvailability(true);
   }

   /**
    * The default flow is available only when enabled is true and at least one announced id is
    * neither issued nor ignored. Example: enabled, announced {1,2}, issued {1}, ignored empty; id
    * 2 makes it available. Children are updated when configChanged is true or availability
    * flipped.
    */
   private void syncAvailability(boolean configChanged) {
      getObrorioThread().check();

      // Element 1 of the stack trace is this method's caller, which shows in the log which path
      // triggered the sync.
      logger.d("syncAvailability " + enabled +
            " by " + new Exception("trace").getStackTrace()[1]);

      FlowConfig flowConfig = rewardConfig.getFlowConfig(DEFAULT_FLOW_KEY);
      if (flowConfig!=null) {
         boolean oldIsAvailable = flowConfig.getIsAvailable();
         boolean newIsAvailable = false;
         if (enabled) {
            Set<Long> announced = rewardConfig.getAnnouncedCompletionIds();
            Set<Long> issued = rewardConfig.getIssuedCompletionIds();
            Set<Long> ignored = rewardConfig.getIgnoredCompletionIds();
            for (Long completionId : announced) {
               if (!issued.contains(completionId) &&
                   !ignored.contains(completionId)) {
                  newIsAvailable = true;
                  break;
               }
            }
         }
         logger.v("newIsAvail", newIsAvailable);
         flowConfig.setIsAvailable(newIsAvailable);

         if (configChanged || oldIsAvailable != newIsAvailable) {
            syncChildren();
         }
      } else if (!isFirstSyncAvailability) {
         logger.e("no default flow config was found");
      }

      // Cleared after the first call whether or not a default flow existed, so later calls log the
      // missing flow.
      isFirstSyncAvailability = false;
   }

   /**
    * The iterator's own remove drops collected entries during the walk without a
    * ConcurrentModificationException.
    */
   private void syncChildren() {
      for (Iterator<WeakReference<RewardEvent>> iterator = rewardEvents.iterator();
           iterator.hasNext();)
      {
         WeakReference<RewardEvent> eventRef = iterator.next();
         RewardEvent event = eventRef.get();
         if (event == null) {
            iterator.remove();
            continue;
         }
         event.setConfig(rewardConfig);
      }
   }

   public synchronized boolean hasRewards() {
      return hasRewards;
   }

   /**
    * Polls the main event's availability every 5 seconds. onRewardAvailable is posted only on a
    * false-to-true change, so the listener hears once per change. Delivery runs later on the main
    * looper and takes this same lock.
    */
   private synchronized void syncHasRewards() {
      getObrorioThread().check();

      boolean oldHasRewards = hasRewards;
      hasRewards = rewardEvent.isAvailable("syncHasRewards");
      if (hasRewards && !oldHasRewards) {
         handler.post(new Runnable() {
            @Override
            public void run() {
               synchronized (RewardsManager.this) {
                  if (rewardsListener!=null) {
                     logger.d("deliver onRewardAvailable to " + rewardsListener);
                     rewardsListener.onRewardAvailable();
                  } else {
                     logger.d("rewards are available but no listener is found, skip");
                  }
               }
            }
         });
      }
      getObrorioThread().postDelayed(new Runnable() {
         @Override
         public void run() {
            // Reschedules itself, so the single call from initRewardEvent keeps the poll running.
            syncHasRewards();
         }
      }, 5000);
   }

   public synchronized void setRewardsListener(RewardsListener rewardsListener) {
      this.rewardsListener = rewardsListener;
   }

   public void showRewards() {
      // Ensure the main Rewards flow is executed
      rewardEvent.fire();
   }

   /**
    * Both callbacks are invoked on the main looper while the manager's lock is held.
    */
   public interface RewardsListener {
      void onRewardAvailable();
      void onReward(String rewardId, int amount);
   }
}
