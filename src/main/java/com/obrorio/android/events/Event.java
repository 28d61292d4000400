package com.obrorio.android.events;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.obrorio.android.TPEventStatus;
import com.obrorio.android.TouchpointInfo;
import com.obrorio.android.ObrorioEvent;
import com.obrorio.android.ObrorioEventStatusChangeListener;
import com.obrorio.android.brain.Brain;
import com.obrorio.android.configuration.DummyJson;
import com.obrorio.android.configuration.UrlConfig;
import com.obrorio.android.downloader.HttpClient;
import com.obrorio.android.downloader.HttpClientBase;
import com.obrorio.android.flows.Flow;
import com.obrorio.android.flows.FlowConfig;
import com.obrorio.android.flows.FlowRunner;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.rewards.RewardEvent;
import com.obrorio.android.rewards.RewardsManager;
import com.obrorio.android.services.UrlManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one offer's state: asks the brain for the current flow, tracks availability, reports
 * status changes on the main thread and runs flows through the FlowRunner. Most methods check they
 * run on the Obrorio thread.
 */
public class Event {
	ArrayList<FlowConfig> offerConfigs = new ArrayList<FlowConfig>();
	int currentOfferIndex = 0;
	private TPEventStatus lastStatus = null;

	public interface EventListener {
		void openFlow(Event event, String flowName);

		boolean shouldOpen(Event event);

		void onClosed(Event event);

		void onUnavailable(Event event);
	}

	// delay (ms) before the next recalculation when the brain returned no new flow
	private final int DEFAULT_TTL = 120000;
	// marks the state when the brain returned no flow
	private static final FlowConfig NOT_AVAILABLE;
	static {
		// no offers
		NOT_AVAILABLE = new FlowConfig(null);
		// Read as seconds by updateIfNeeded (ttl * 1000 ms), so an event with no offers is
		// recalculated after about 10 s.
		NOT_AVAILABLE.setTtl(10); // check after 10 seconds
	}
	// the parent is reported to the status change listener
	private WeakReference<Object> parent;
	// brain manages the list of possible flows
	private Brain brain;

	// subordinate reward event
	private Event rewardEvent;

	// the flow config currently selected for this event
	protected FlowConfig currentFlowConfig;

	// it is "null" till the flow is calculated and after invalidation
	private Date flowUpdatedOn;

	// it links calculated FlowConfig to the Flow produced by FlowFactory using supplied runner
	private FlowRunner flowRunner;

	// the config used during flow build
	protected EventConfig config;

	// the last response received from ELC/Brain
	private String lastBrainResponse = null;

	protected Logger logger;
	private EventListener eventListener;
	private ObrorioEventStatusChangeListener statusChangeListener;
	private TouchpointInfo touchpointInfo;
	private String jsonStringInfo = "{}";

	private UrlManager urlManager;

	private String eventName; // like "button_clicked"
	private String fullName; // like "button_clicked_settings_link"

	/**
	 * Status callbacks are posted to the main looper so listeners can touch UI; everything else
	 * runs on the Obrorio thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public Event(String name, EventListener eventListener) {
		eventName = name;
		fullName = name;
		this.eventListener = eventListener;
		logger = Logger.getRootLogger().createChildLogger("Event[" + fullName + ":" + this + "]");

		logger.d("created event " + this.getFullName());
	}

	private void callStatusChangedCallback(final TPEventStatus status) {
		logger.d("callStatusChangedCallback " + status.toString());
		// A collected parent means the owning object is gone, so the listener is dropped to
		// release references.
		if (getParent() == null) {
			logger.d("parent is null");
			clearOnStatusChangeListener();
		}
		// Any status but HAS_OFFERS empties the native offer list and resets the index to 0.
		if (status != TPEventStatus.HAS_OFFERS)
			resetNativeOffers();
		// The statusChangeListener is not only called for convenience, but is used to monitor destroyed objects to release internal
		// object's references using "clearListener"
		handler.post(new Runnable() {
			public void run() {
				// the "if" must be inside to be sure it is not set to "null"
				if (statusChangeListener != null && getParent() != null) {
					logger.d("(post) callStatusChangedCallback " + status.toString());
					statusChangeListener.statusChanged((ObrorioEvent) getParent(), status);
				}
			}
		});
		// Stored so a listener set later gets the last status replayed in
		// setOnStatusChangeListener.
		lastStatus = status;
	}

	// returns list of flows in order defined by reward_mode value
	private Flow[] generateFlowsSequence(Flow currentFlow) {
		getObrorioThread().check();
		Flow[] result = null;
		if (rewardEvent != null) {
			logger.v("rewardMode", config.getRewardMode());
			switch (config.getRewardMode()) {
				case Unknown:
					result = new Flow[] { currentFlow };
					break;
				case NoRewards:
					result = new Flow[] { currentFlow };
					break;
				case Before:
					if (rewardEvent.isAvailable("reward event generateFlowSequence - before"))
						result = new Flow[] { rewardEvent.createCurrentFlow(), currentFlow };
					else
						result = new Flow[] { currentFlow };
					break;
				case After:
					if (rewardEvent.isAvailable("reward event generateFlowSequence - after"))
						result = new Flow[] { currentFlow, rewardEvent.createCurrentFlow() };
					else
						result = new Flow[] { currentFlow };
					break;
				case Replace:
					if (rewardEvent.isAvailable("reward event generateFlowSequence - replace"))
						result = new Flow[] { rewardEvent.createCurrentFlow() };
					else
						result = new Flow[] { currentFlow };
					break;
				default:
					logger.e("unknown reward mode " + config.getRewardMode());
					result = new Flow[] { currentFlow };
					break;
			}
		} else {
			// A reward event has no reward event of its own, so this case is expected for it.
			if (this instanceof RewardEvent)
				result = new Flow[] { currentFlow };
			else {
				logger.e("unexpected behavior: no reward event");
				result = new Flow[] { currentFlow };
			}
		}
		return result;
	}

	private void resetNativeOffers() {
		offerConfigs.clear();
		currentOfferIndex = 0;
	}

	// asks the brain for the current flow and schedules the next update
	private void updateCurrentFlow(String reason) {
		getObrorioThread().check();

		logger.d("updateCurrentFlow - " + reason);
		if (config == null) {
			logger.d("no config provided, no flow factory, skip");
			setCurrentFlowConfig(null);
			callStatusChangedCallback(TPEventStatus.NO_OFFERS);
			return;
		}
		// Added to every reschedule delay, so the next check runs at least this many ms after the
		// TTL.
		int updateDelay = config.getUpdateDelay();

		// Used when the brain result is null or unchanged; otherwise the new config's TTL replaces
		// it.
		int calculateAfter = DEFAULT_TTL;

		JSONObject r = null;
		r = brain.calculateCurrentFlow(eventName, jsonStringInfo);
		logger.d("the brain returned the result");
		logger.v("result", r);

		flowUpdatedOn = new Date();

		// detect the possible error message returned by ELC
		if (r != null && r.has("error")) {
			logger.d("error: " + r.optString("error"));
			r = null;
		}

		String response = null;
		FlowConfig newFlowConfig = null;
		if (r == null) {
			logger.d("some error, no current flow, not available");
			setCurrentFlowConfig(NOT_AVAILABLE);
			callStatusChangedCallback(TPEventStatus.NO_OFFERS);
		} else {
			response = r.toString();
			// An identical response keeps the current config, offers and index, so only the next
			// check is scheduled and no status callback fires.
			if (!response.equals(lastBrainResponse)) {

				resetNativeOffers();

				JSONArray offers = r.optJSONArray("native_api_offers");
				// When the response lists native offers, each becomes its own FlowConfig and the
				// first is selected. Otherwise the whole response is one config.
				if (offers != null && offers.length() > 0) {

					for (int i = 0; i < offers.length(); i++) {
						JSONObject offerJson = offers.optJSONObject(i);
						offerConfigs.add(config.getFlowFactory().createFlowConfig(new DummyJson(offerJson)));
					}

					newFlowConfig = offerConfigs.get(0);
				} else {
					newFlowConfig = config.getFlowFactory().createFlowConfig(new DummyJson(r));
				}

				setCurrentFlowConfig(newFlowConfig);

				calculateAfter = newFlowConfig.getTtl() * 1000;
				callStatusChangedCallback(TPEventStatus.HAS_OFFERS);
			}
		}
		// Set after the error branch too, so a null result makes the next valid response always
		// count as new.
		lastBrainResponse = response;
		getObrorioThread().postDelayed(new Runnable() {
			public void run() {
				updateIfNeeded();
			}
		}, calculateAfter + updateDelay);
	}

	public void clearOnStatusChangeListener() {
		logger.v("clearOnStatusChangeListener");
		statusChangeListener = null;
	}

	protected Flow createCurrentFlow() {
		getObrorioThread().check(); // called from a different methods
		Flow result = null;
		logger.d("createCurrentFlow");
		if (config == null)
			logger.d("no config");
		else if (currentFlowConfig == null)
			logger.d("no current flow");
		else
			result = config.getFlowFactory().createFlow(currentFlowConfig, flowRunner, this);
		return result;
	}

	// tries to fire the event or builds a sequence of flows according to Reward Manager's policy and passes it to FlowRunner.
	public void fire() {
		logger.d("Event.fire! - " + fullName + (touchpointInfo != null ? " touchpointInfo " + touchpointInfo.getMap() : " no tpinfo"));
		final Event that = this;
		getObrorioThread().post(new Runnable() {
			public void run() {
				if (config != null)
					config.incrementFireCounter();
				// without a status listener the availability has not been checked yet
				boolean available = true;
				// With no listener, no update has run for this event yet, so isAvailable forces
				// one before the check.
				if (statusChangeListener == null)
					available = isAvailable("fire"); // to update the status

				// validate that we're available locally and != NoOffers
				Flow currentFlow = null;
				synchronized (Event.this) {
					// Synchronized with getTouchpointInfo and setCurrentFlowConfig so the status
					// and touchpoint data seen here are consistent.
					if (!available || (lastStatus != TPEventStatus.HAS_OFFERS && flowRunner.getState() == FlowRunner.State.Available)) {
						logger.d("Unavailable");
						eventListener.onUnavailable(that); // yep, silent unavailable
						return;
					}
					currentFlow = createCurrentFlow();
					if (currentFlow == null) {
						logger.d("Unavailable - missing config");
						eventListener.onUnavailable(that); // yep, silent unavailable
						return;
					}
					if (!eventListener.shouldOpen(that)) {
						logger.d("should not open");
						return;
					}

					// Reset under the lock so an earlier fire's scheduling does not carry over.
					rewardFlowScheduled = false;
				}

				// In "after" mode the reward flow is added when the current flow closes unless it was already scheduled.
				Flow flows[] = generateFlowsSequence(currentFlow);
				// Two flows mean the reward flow is already in the sequence, so the close callback
				// must not add it again.
				rewardFlowScheduled = flows.length == 2;
				// a single flow other than the current one is the reward flow
				if (flows.length == 1 && currentFlow != flows[0])
					rewardFlowScheduled = true;
				flowRunner.fire(that, flows, new Runnable() {
					public void run() {
						getObrorioThread().check();
						// In After mode with the reward flow not yet queued, it is appended when
						// the current flow closes; onClosed fires only when nothing is added.
						if (config.getRewardMode() == EventConfig.RewardMode.After && !rewardFlowScheduled
								&& rewardEvent.isAvailable("reward event in fire")) {
							flowRunner.addFlow(rewardEvent.createCurrentFlow());
							rewardFlowScheduled = true;
						} else
							eventListener.onClosed(that);
					}
				});

				// recalculate the flow after firing
				int updateDelay = config.getUpdateDelay();
				getObrorioThread().postDelayed(new Runnable() {
					public void run() {
						updateCurrentFlow("recalculate after fire");
					}
				}, updateDelay);
			}
		});
	}

	public void fireImpression() {
		getObrorioThread().post(new Runnable() {
			public void run() {
				if (currentFlowConfig != null) {
					UrlConfig urlConfig = currentFlowConfig.getImpressionUrlConfig();
					// if we have url config, fire an impression
					if (urlConfig != null) {
						// based on our url module get the url string
						final String impressionUrlStr = urlManager.buildUrl(urlConfig);

						if (!impressionUrlStr.isEmpty()) {
							// create and start a thread to fire impression
							new Thread(new Runnable() {
								public void run() {
									try {
										HttpClient client = new HttpClientBase();
										client.get(impressionUrlStr);
										int status = client.getResponseCode();
										if (status >= 200 && status < 400)
											logger.d("Successfully fired impression to " + impressionUrlStr);
									} catch (Exception e) {
										logger.d("Impression firing failed (url: " + impressionUrlStr + ")");
										logger.e(e);
									}
								}
							}).start();
						} else {
							logger.d("Impression firing failed: no impression url found");
						}

					}
				}
			}
		});
	}

	public String getFullName() {
		return fullName;
	}

	public String getJsonStringInfo() {
		return jsonStringInfo;
	}

	public String getName() {
		return eventName;
	}

	public int getOfferCount() {
		// One non-native flow counts as one offer; e.g. 3 native offers give 3, a single config
		// gives 1, no config gives 0.
		return currentFlowConfig == null ? 0 : Math.max(offerConfigs.size(), 1);
	}

	public int getOfferIndex() {
		return currentOfferIndex;
	}

	public Object getParent() {
		return (parent == null ? null : parent.get());
	}

	/**
	 * Returns the recommended offer touchpoint info calculated by server. Initially it is null for any currentFlow. WARNING: Returns a clone of
	 * TP map to not allow changing the server-recommended values!
	 * 
	 * @return TouchpointInfo
	 */
	synchronized public TouchpointInfo getTouchpointInfo() {
		logger.d("touchpointInfo " + (touchpointInfo != null ? " touchpointInfo " + touchpointInfo.getMap() : "no tpinfo"));
		if (offerConfigs.size() > 0) {
			// Returns a copy so callers cannot change the server-recommended values stored in the
			// offer.
			return offerConfigs.get(currentOfferIndex).getTouchpointInfo() == null ? null : new TouchpointInfo(
					offerConfigs.get(currentOfferIndex).getTouchpointInfo());
		} else
			return touchpointInfo;
	}

	protected ObrorioThread getObrorioThread() {
		return ObrorioThread.getInstance();
	}

	// must be called to initialize the instance
	public void init(Map<String, Object> info, Brain brain, UrlManager urlManager, FlowRunner flowRunner, EventConfig config,
			RewardsManager rewardManager) {
		getObrorioThread().check();
		logger.v("init", eventName);

		boolean addNameToFullName = false;
		// These events can be fired from many places, so info["name"] is appended; e.g.
		// "button_clicked" with name "settings" becomes "button_clicked_settings".
		if ("button_clicked".equals(eventName) || "show_ui".equals(eventName) || "hide_ui".equals(eventName))
			addNameToFullName = true;
		// create subname (for instance: for event's "button_clicked" we need a different unique subname for each button)

		if (info != null) {

			JSONObject json = new JSONObject();
			for (Map.Entry<String, Object> entry : info.entrySet()) {
				try {
					logger.v("info[" + entry.getKey() + "]", entry.getValue());
					json.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					logger.e(e);
				}
			}
			if (addNameToFullName) {
				Object name = info.get("name");
				if (name != null)
					fullName = fullName + "_" + name.toString();
				else {
					fullName = fullName + "_UNDEFINED";
					logger.w("cannot define subname");
				}
			}
			logger.v("fullName", fullName);
			// Recreated so log lines show the full name, which changes only here.
			logger = Logger.getRootLogger().createChildLogger("Event[" + fullName + ":" + this + "]");

			jsonStringInfo = json.toString();
		}

		this.brain = brain;
		this.urlManager = urlManager;
		this.flowRunner = flowRunner;

		// Created before setConfig so the first recalculation already has the reward event for
		// generateFlowsSequence.
		if (rewardManager != null) {
			// create a dependent reward event
			rewardEvent = rewardManager.createSubordinateRewardEvent(eventName, info, brain, eventListener);
		}
		// apply the config as last action (invalidate sets flowUpdatedOn to null, which forces recalculation)
		setConfig(config);
	}

	/**
	 * Resets timers with delay BUT the actual data will be updated after completion of the request to Brain
	 */
	public void invalidate(String reason) {
		logger.d("invalidate: " + reason);
		// Clearing the timestamp makes the next updateIfNeeded recalculate whatever the TTL.
		flowUpdatedOn = null;

		// reschedule only if event is used
		if (config != null && statusChangeListener != null) {
			int updateDelay = config.getUpdateDelay();
			getObrorioThread().postDelayed(new Runnable() {
				public void run() {
					updateIfNeeded();
				}
			}, updateDelay);
		}
	}

	public boolean isAvailable(String reason) {
		logger.d("isAvailable: " + reason);
		getObrorioThread().check();
		// force-update the flow
		updateIfNeeded();
		// the flow runner must be available and a flow must be calculated
		boolean flowRunnerCheck = (flowRunner != null && flowRunner.getState() == FlowRunner.State.Available);
		boolean currentFlowCheck = (currentFlowConfig != null);
		boolean flowAvailableCheck = (currentFlowConfig != NOT_AVAILABLE);
		boolean result = flowRunnerCheck && currentFlowCheck && flowAvailableCheck;

		logger.d("isAvailable " + (result ? "YES" : "NO"));
		if (!result) {
			logger.v("flowRunnerCheck", flowRunnerCheck);
			logger.v("currentFlowCheck", currentFlowCheck);
			logger.v("flowAvailableCheck", flowAvailableCheck);
		}

		return result;
	}

	public int nextOffer() {
		if (offerConfigs.size() == 0)
			return 0;
		else
			currentOfferIndex = currentOfferIndex == (offerConfigs.size() - 1) ? 0 : currentOfferIndex + 1;

		final FlowConfig nextOffer = offerConfigs.get(currentOfferIndex);
		// The index changes right away, but the current config changes later on the Obrorio
		// thread.
		getObrorioThread().post(new Runnable() {
			public void run() {
				setCurrentFlowConfig(nextOffer);
			}
		});
		return currentOfferIndex;
	}

	public void notifyListenerOpenFlow(String name) {
		eventListener.openFlow(this, name);
	}

	public int previousOffer() {
		if (offerConfigs.size() == 0)
			return 0;
		else
			currentOfferIndex = currentOfferIndex == 0 ? offerConfigs.size() - 1 : currentOfferIndex - 1;

		final FlowConfig previousOffer = offerConfigs.get(currentOfferIndex);
		getObrorioThread().post(new Runnable() {
			public void run() {
				setCurrentFlowConfig(previousOffer);
			}
		});

		return currentOfferIndex;
	}

	/**
	 * 
	 * @param config
	 *            - config to receive. Can be null, then the current config is kept.
	 */
	public void setConfig(EventConfig config) {
		getObrorioThread().check();
		logger.d("set config");
		if (config == null) {
			logger.d("nothing to do, keep " + this.config);
			return;
		}
		// An equal config is ignored so it neither clones nor invalidates the current flow.
		if (config.equals(this.config)) {
			logger.d("nothing to do(2), keep " + this.config);
			return;
		}

		// A copy is stored so later changes to the caller's object do not affect this event.
		this.config = (EventConfig) (config.cloneConfig());
		// invalidate the current flow only if the config was changed
		invalidate("setConfig");
	}

	/**
	 * Sets the new current flow config and touchpoint info for offer wall
	 * 
	 * @param config
	 *            - the new current flow config, can be null
	 */
	protected void setCurrentFlowConfig(FlowConfig config) {
		getObrorioThread().check();
		currentFlowConfig = config;
		logger.d("setCurrentFlowConfig");
		synchronized (this) {
			// Sanitize null case
			if (config == null || config == NOT_AVAILABLE)
				touchpointInfo = null;
			else
				touchpointInfo = (config.getTouchpointInfo() == null ? null : new TouchpointInfo(config.getTouchpointInfo()));

			if (touchpointInfo != null)
				logger.d("updating touchpointInfo " + touchpointInfo.getMap());
		}

	}

	// must be set soon after event creation
	public void setOnStatusChangeListener(ObrorioEventStatusChangeListener listener) {
		logger.v("setOnStatusChangeListener", listener);
		statusChangeListener = listener;
		// Replays the last status to a new listener; with none yet, schedules the first
		// calculation.
		if (lastStatus != null)
			callStatusChangedCallback(lastStatus);
		else
			getObrorioThread().post(new Runnable() {
				public void run() {
					updateIfNeeded();
				}
			});
	}

	// must be set at create moment
	public void setParent(Object parent) {
		// Weak, so the event does not keep its owner alive; a collected owner stops status
		// callbacks.
		this.parent = new WeakReference<Object>(parent);
	}

	// recalculates the current flow when it was not calculated yet or has expired; reset flowUpdatedOn to force recalculation
	protected void updateIfNeeded() {
		getObrorioThread().check();
		logger.d("updateIfNeeded");
		if (flowUpdatedOn == null) {
			updateCurrentFlow("updateIfNeeded - recalculate");
		} else if (currentFlowConfig != null) {
			int choosenTtl = currentFlowConfig.getTtl();
			long now = new Date().getTime();
			// The TTL is in seconds; e.g. TTL 120 expires 120000 ms after flowUpdatedOn.
			long willExpire = flowUpdatedOn.getTime() + choosenTtl * 1000;
			if (now > willExpire) {
				CharSequence now2 = DateUtils.getRelativeTimeSpanString(now * 1000, willExpire * 1000, 0);
				updateCurrentFlow("updateIfNeeded - expired, recalculate - " + now2 + " ttl " + choosenTtl);
			}
		} else
			logger.d("updateIfNeeded - already calculated and has no flow");
	}

	private boolean rewardFlowScheduled = false;
}
