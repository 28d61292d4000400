/*
 * Creates and owns every SDK component for one app key and user. The constructor only queues start
 * on the ObrorioThread. start builds the components in dependency order, subscribes to
 * configuration changes and pushes the full merged config once. From then on, onChange routes each
 * changed part of the config to its component, brain updates invalidate the events they name, and
 * event outcomes are posted to the main thread for the FlowListener. The component fields are
 * built on the ObrorioThread, and the public calls post their work there rather than touching the
 * fields directly.
 */
package com.obrorio.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrorio.android.adcolony.AdColonyManager;
import com.obrorio.android.adcolony.FlowThirdPartyAdColonyConfig;
import com.obrorio.android.assets.AssetsConfig;
import com.obrorio.android.assets.AssetsManager;
import com.obrorio.android.brain.Brain;
import com.obrorio.android.combus.ComBus;
import com.obrorio.android.configuration.ConfigJson;
import com.obrorio.android.configuration.Configuration;
import com.obrorio.android.configuration.RootConfig;
import com.obrorio.android.events.Event;
import com.obrorio.android.events.EventConfig;
import com.obrorio.android.flows.FlowConfig;
import com.obrorio.android.flows.FlowFactory;
import com.obrorio.android.flows.FlowRunnerImpl;
import com.obrorio.android.hyprmx.FlowThirdPartyHyprMXConfig;
import com.obrorio.android.hyprmx.HyprMXManager;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.internal.SystemInfo;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.rewards.RewardEvent;
import com.obrorio.android.rewards.RewardEventConfig;
import com.obrorio.android.rewards.RewardsManager;
import com.obrorio.android.services.ExternalFileStorage;
import com.obrorio.android.services.Preferences;
import com.obrorio.android.services.Router;
import com.obrorio.android.services.UrlManager;
import com.obrorio.android.state.HeartBeat;
import com.obrorio.android.state.StateBasicConfig;
import com.obrorio.android.video.VideoAssetsManager;
import com.obrorio.android.video.VideoManager;
import com.obrorio.android.views.UiControllerBufferedDecorator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Builds the SDK for one app and user and keeps it running: the components are made and wired on
 * the ObrorioThread, and every configuration change is handed to each of them. Events made here
 * ask the brain for their flow and run it through the one flow runner.
 */
public class BaseObrorioManager implements Configuration.OnConfigChangeListener,
		Brain.BrainUpdatedListener, Event.EventListener {

	/**
	 * Told on the main thread what became of a fired event's flows.
	 */
	public interface FlowListener {
		/** The page asked for one of the app's own screens by name. */
		void onOpenFlow(ObrorioEvent event, String flowName);

		/** The event's flows were shown and are closed. */
		void onFlowClosed(ObrorioEvent event);

		/** The event had nothing to show when fired. */
		void onFlowUnavailable(ObrorioEvent event);
	}

	private final Logger logger = Logger.getRootLogger().createChildLogger(this);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final Activity activity;
	/**
	 * Weak references let events the app no longer holds be collected. getLiveEvents prunes the
	 * cleared entries. The list is touched only from code running on the ObrorioThread.
	 */
	private final LinkedList<WeakReference<Event>> events = new LinkedList<WeakReference<Event>>();
	/**
	 * volatile because it is set from the app's thread and read by runnables on the main handler.
	 */
	private volatile FlowListener flowListener;

	// built on the ObrorioThread by start()
	private UrlManager urlManager;
	private AssetsManager assetsManager;
	private Configuration configuration;
	private ComBus comBus;
	private Brain brain;
	private VideoAssetsManager videoAssetsManager;
	private VideoManager videoManager;
	private FlowRunnerImpl flowRunner;
	private FlowFactory flowFactory;
	private AdColonyManager adColonyManager;
	private HyprMXManager hyprMXManager;
	private RewardsManager rewardsManager;
	private HeartBeat heartBeat;

	/**
	 * The activity serves the third-party ad SDKs; flows start from the application context.
	 */
	BaseObrorioManager(Activity activity, final String appKey, final String sid) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		// Building is queued, so the constructor returns at once, and every component field stays
		// null until start runs.
		getObrorioThread().post(new Runnable() {
			@Override
			public void run() {
				start(appKey, sid);
			}
		});
	}

	private ObrorioThread getObrorioThread() {
		return ObrorioThread.getInstance();
	}

	private void start(String appKey, String sid) {
		getObrorioThread().check();
		logger.d("start");
		ExternalFileStorage storage = new ExternalFileStorage(context);
		SystemInfo systemInfo = new SystemInfo(context);
		Router router = new Router();
		urlManager = new UrlManager();
		urlManager.setSystemInfo(systemInfo);
		// urlManager is built first because the assets, video, flow and rewards pieces all take it
		// in their constructors.
		assetsManager = new AssetsManager(urlManager, storage);
		assetsManager.setPartialsTmpDir(storage.getPartialsTmpDir());
		configuration = new Configuration(router, assetsManager, storage);
		comBus = new ComBus();
		comBus.addMessageListener(router);
		brain = new Brain(context, assetsManager);
		brain.setSystemInfo(systemInfo);
		brain.setBrainUpdatedListener(this);
		videoAssetsManager = new VideoAssetsManager(urlManager, storage, storage.getPartialsTmpDir());
		videoManager = new VideoManager(context, videoAssetsManager);
		// Lets urlManager ask which video offers are loaded without being handed VideoManager
		// itself.
		urlManager.setVideoDataProvider(new UrlManager.VideoDataProvider() {
			@Override
			public Set<String> getLoadedVideoOfferIds() {
				return videoManager.getLoadedVideoOfferIds();
			}
		});
		BaseUiController uiController = new BaseUiController(videoManager);
		UiControllerBufferedDecorator.getInstance().setDecorated(uiController);
		// The runner and rewardsManager share this one controller, as the decorator does.
		flowRunner = new FlowRunnerImpl(uiController);
		flowFactory = new FlowFactory(context, urlManager, videoManager);
		adColonyManager = new AdColonyManager(activity);
		flowFactory.setAdColonyManager(adColonyManager);
		hyprMXManager = new HyprMXManager(activity);
		flowFactory.setHyprMXManager(hyprMXManager);
		rewardsManager = new RewardsManager(router, uiController, urlManager, brain, flowRunner, this, configuration);
		heartBeat = new HeartBeat(new Preferences(context), context);
		// Subscribed only after every component that onChange touches exists.
		configuration.subscribeOnChangeListener(this);
		setUser(appKey, sid);
		// Null diffs mean a full reload, so this first call pushes every part of the merged config
		// to every component.
		onChange(configuration.getMergedConfig(), null, null);
	}

	/**
	 * Stored in the SDK's own config scope, so it is saved and sent with every request.
	 */
	private void setUser(String appKey, String sid) {
		StateBasicConfig basicConfig = new RootConfig(configuration.getMergedConfig()).getStateBasicConfig();
		basicConfig.setAppKey(appKey);
		basicConfig.setSid(sid);
	}

	/**
	 * Posted so the key and sid are written on the ObrorioThread, where configuration is used.
	 */
	void changeUser(final String appKey, final String sid) {
		getObrorioThread().post(new Runnable() {
			@Override
			public void run() {
				setUser(appKey, sid);
			}
		});
	}

	/**
	 * Hands each component its part of the new configuration. Without a diff (a full reload) every
	 * part is handed on; the components ignore a part equal to the one they hold.
	 */
	@Override
	public void onChange(ConfigJson config, JSONObject diffChanges, JSONObject partialChanges) {
		getObrorioThread().check();
		// When either diff is missing, everything is treated as changed. Both are replaced with
		// empty objects because stateAffected and downloadAffected below are computed even when
		// all is true, while the other checks are skipped by the short-circuit.
		boolean all = diffChanges == null || partialChanges == null;
		JSONObject diff = all ? new JSONObject() : diffChanges;
		JSONObject partial = all ? new JSONObject() : partialChanges;
		RootConfig root = new RootConfig(config);

		if (all || root.isLogConfigAffected(diff, partial)) {
			Logger.getRootLogger().setConfig(root.getLoggerConfig());
		}
		// The extended state config is applied on every change, without an affected check.
		Obrorio.state.setConfig(root.getStateExtendedApiConfig());
		// Computed once because both urlManager and comBus depend on the basic and extended state
		// settings.
		boolean stateAffected = root.isStateBasicConfigAffected(diff, partial)
				|| root.isStateExtendedApiConfigAffected(diff, partial);
		if (all || stateAffected || root.isStateCustomParamsConfigAffected(diff, partial)) {
			urlManager.setConfig(root.getStateBasicConfig(), root.getStateCustomParamsConfig(),
					root.getStateExtendedApiConfig());
		}
		if (all || root.isStateExtendedApiConfigAffected(diff, partial)) {
			heartBeat.setConfig(root.getStateExtendedApiConfig());
		}
		// A downloader change reaches assetsManager, videoAssetsManager and comBus, since all
		// three take the root downloader config.
		boolean downloadAffected = root.isRootDownloaderConfigAffected(diff, partial);
		if (all || downloadAffected || root.isAssetsConfigAffected(diff, partial)) {
			AssetsConfig assetsConfig = root.getAssetsConfig(true);
			// assetsManager gets the config as a map filtered by the default download strategy,
			// while videoAssetsManager gets the whole AssetsConfig.
			assetsManager.setConfig(assetsConfig.toFilteredMap(AssetsConfig.ASSETS_DOWNLOAD_STRATEGY_DEFAULT),
					root.getRootDownloaderConfig());
			videoAssetsManager.setConfig(assetsConfig, root.getRootDownloaderConfig());
		}
		if (all || downloadAffected || stateAffected || root.isComBusConfigAffected(diff, partial)) {
			comBus.setConfig(root.getStateBasicConfig(), root.getComBusConfig(), root.getRootDownloaderConfig());
		}
		if (all || root.isBrainConfigAffected(diff, partial)) {
			brain.setConfig(root.getBrainConfig(config.toJSONString()), root.getStateExtendedApiConfig());
		}
		if (all || root.isVideoManagerConfigAffected(diff, partial)) {
			videoManager.setConfig(root.getVideoManagerConfig(flowFactory));
		}
		if (all || root.isAdColonyAffected(diff, partial) || root.isHyprMXAffected(diff, partial)) {
			setThirdPartyConfigs(root);
		}
		// The rewards settings are pushed on every change, without an affected check.
		rewardsManager.setDownloaderConfig(root.getRootDownloaderConfig());
		rewardsManager.setRewardEventConfig(
				(RewardEventConfig) root.getEventConfig(RewardEvent.EVENT_REWARDS_NAME, flowFactory));
		// Only events still referenced are updated. Each one gets its own config on a full reload
		// or when its name is among the changes.
		for (Event event : getLiveEvents()) {
			if (all || root.isEventConfigAffected(diff, partial, event.getName())) {
				event.setConfig(root.getEventConfig(event.getName(), flowFactory));
			}
		}
	}

	/**
	 * The ad managers know their configs by vic, which is what their flows fire with.
	 */
	private void setThirdPartyConfigs(RootConfig root) {
		Map<String, FlowThirdPartyAdColonyConfig> adColonyConfigs = new HashMap<String, FlowThirdPartyAdColonyConfig>();
		Map<String, FlowThirdPartyHyprMXConfig> hyprMXConfigs = new HashMap<String, FlowThirdPartyHyprMXConfig>();
		// Scans every flow of every event and keys its ad config by vic. When two flows share a
		// vic, the one seen later overwrites the earlier entry.
		for (EventConfig eventConfig : root.getEventConfigs(flowFactory).values()) {
			for (String flowName : eventConfig.getFlowNames()) {
				FlowConfig flowConfig = eventConfig.getFlowConfig(flowName);
				// A flow name with no config, or a flow without that ad config, adds nothing to
				// the map.
				if (flowConfig != null && flowConfig.getAdColonyConfig() != null) {
					adColonyConfigs.put(flowConfig.getVic(), flowConfig.getAdColonyConfig());
				}
				if (flowConfig != null && flowConfig.getHyprMXConfig() != null) {
					hyprMXConfigs.put(flowConfig.getVic(), flowConfig.getHyprMXConfig());
				}
			}
		}
		adColonyManager.setConfig(adColonyConfigs);
		hyprMXManager.setConfig(hyprMXConfigs);
	}

	private List<Event> getLiveEvents() {
		List<Event> result = new ArrayList<Event>();
		// Collected entries are removed during the walk, so the list does not fill with dead
		// references. For example, three entries with one cleared leave two in both the list and
		// the result.
		for (Iterator<WeakReference<Event>> iterator = events.iterator(); iterator.hasNext(); ) {
			Event event = iterator.next().get();
			if (event == null) {
				iterator.remove();
			} else {
				result.add(event);
			}
		}
		return result;
	}

	/**
	 * Makes the event at once; it is set up on the ObrorioThread, after everything already asked
	 * of the SDK.
	 */
	ObrorioEvent createEvent(final String name, final Map<String, Object> variables) {
		// The Event and its handle exist before init runs, so the caller gets the handle at once
		// even though the event has no config yet.
		final Event event = new Event(name, this);
		ObrorioEvent handle = new ObrorioEvent(event);
		getObrorioThread().post(new Runnable() {
			@Override
			public void run() {
				// The event takes its config from the merged config as it is when this runs. Later
				// changes reach it through onChange once it is in events.
				RootConfig root = new RootConfig(configuration.getMergedConfig());
				event.init(variables, brain, urlManager, flowRunner, root.getEventConfig(name, flowFactory), rewardsManager);
				// Added only after init, so onChange and the brain callbacks reach only
				// initialized events.
				events.add(new WeakReference<Event>(event));
			}
		});
		return handle;
	}

	public void setFlowListener(FlowListener listener) {
		flowListener = listener;
	}

	/**
	 * Told on the main thread when a reward can be shown and when one was granted.
	 */
	public void setRewardsListener(final RewardsManager.RewardsListener listener) {
		getObrorioThread().post(new Runnable() {
			@Override
			public void run() {
				rewardsManager.setRewardsListener(listener);
			}
		});
	}

	/**
	 * Shows the rewards flow, if rewards are waiting.
	 */
	public void showRewards() {
		getObrorioThread().post(new Runnable() {
			@Override
			public void run() {
				rewardsManager.showRewards();
			}
		});
	}

	// Brain.BrainUpdatedListener

	@Override
	public void onUpdated(JSONObject config, List<String> dirtyEvents) {
		getObrorioThread().check();
		// Only a non-null partial config is merged. A null one still lets dirty events be
		// invalidated.
		if (config != null) {
			configuration.mergePartialChanges(config);
		}
		for (Event event : getLiveEvents()) {
			if (dirtyEvents.contains(event.getName())) {
				event.invalidate("brain: dirty");
			}
		}
		// The rewards event is reached through rewardsManager, so its name is checked separately.
		if (dirtyEvents.contains(RewardEvent.EVENT_REWARDS_NAME)) {
			rewardsManager.getRewardsEvent().invalidate("brain: dirty");
		}
	}

	@Override
	public void onBrainReady() {
		getObrorioThread().check();
		// Once the brain is ready, every live event and the rewards event are invalidated,
		// whatever their names.
		for (Event event : getLiveEvents()) {
			event.invalidate("brain is ready");
		}
		rewardsManager.getRewardsEvent().invalidate("brain is ready");
	}

	// Event.EventListener

	@Override
	public void openFlow(final Event event, final String flowName) {
		// Each callback is wrapped so the FlowListener runs on the main thread, whatever thread
		// reported the event.
		notifyFlowListener(new Runnable() {
			@Override
			public void run() {
				flowListener.onOpenFlow((ObrorioEvent) event.getParent(), flowName);
			}
		});
	}

	@Override
	public boolean shouldOpen(Event event) {
		// Every flow is allowed to open, with no check made here.
		return true;
	}

	@Override
	public void onClosed(final Event event) {
		notifyFlowListener(new Runnable() {
			@Override
			public void run() {
				flowListener.onFlowClosed((ObrorioEvent) event.getParent());
			}
		});
	}

	@Override
	public void onUnavailable(final Event event) {
		notifyFlowListener(new Runnable() {
			@Override
			public void run() {
				flowListener.onFlowUnavailable((ObrorioEvent) event.getParent());
			}
		});
	}

	/**
	 * The listener is checked when the post runs on the main thread, not when it is queued.
	 * Outcomes arriving while no listener is set are dropped rather than kept for later.
	 */
	private void notifyFlowListener(final Runnable call) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (flowListener != null) {
					call.run();
				}
			}
		});
	}
}
