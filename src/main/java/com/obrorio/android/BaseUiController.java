/*
 * Implements UiController by posting every listener change, activity lifecycle notification and
 * web view reward to the shared ObrorioThread instead of acting on the calling thread. A nested
 * VideoController, built once in the constructor, forwards each video request to the given
 * VideoManager the same way. Each public method returns as soon as its task is posted, so a
 * listener added or removed here takes effect only when that task later runs, not when the call
 * returns.
 */
package com.obrorio.android;

import android.app.Activity;

import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.internal.UiController;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.video.VideoManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Every listener change and notification is posted to the ObrorioThread, so the listener lists
 * are touched only on that thread and need no locking of their own.
 */
class BaseUiController implements UiController {
	/********************************************************************
	 * PRIVATE MEMBERS
	 ********************************************************************/

	private Logger logger = Logger.getRootLogger().createChildLogger(this);
	/**
	 * Created once from the VideoManager passed to the constructor; getVideoController hands out
	 * this same instance every time.
	 */
	private final BaseVideoController videoController;
	/**
	 * Plain ArrayList with no duplicate check, so adding one listener twice makes it receive each
	 * lifecycle notification twice.
	 */
	private ArrayList<OnActivityStateChangeListener> stateChangeListeners = new ArrayList<UiController.OnActivityStateChangeListener>();
	private ArrayList<OnRewardReceivedListener> rewardReceivedListeners = new ArrayList<UiController.OnRewardReceivedListener>();

	/********************************************************************
	 * CONSTRUCTORS
	 ********************************************************************/

	public BaseUiController(VideoManager manager) {
		videoController = new BaseVideoController(manager);
	}

	/********************************************************************
	 * PRIVATE
	 ********************************************************************/

	private ObrorioThread getObrorioThread() {
		// Looks up the singleton on each call rather than keeping it in a field.
		return ObrorioThread.getInstance();
	}

	/********************************************************************
	 * PUBLIC
	 ********************************************************************/

	@Override
	public void addRewardIssuedListener(final OnRewardReceivedListener listener) {
		getObrorioThread().post(new Runnable() {
			@Override
			public void run() {
				// Runs on the ObrorioThread, the same thread that iterates this list in
				// onWebViewRewardReceived, so adds never overlap a notification loop.
				rewardReceivedListeners.add(listener);
			}
		});
	}

	@Override
	public void addStateChangeListener(final OnActivityStateChangeListener listener) {
		getObrorioThread().post(new Runnable() {
			@Override
			public void run() {
				stateChangeListeners.add(listener);
			}
		});
	}

	@Override
	public VideoController getVideoController() {
		return videoController;
	}

	@Override
	public synchronized void onSdkActivityCreated(final Class<? extends Activity> activityClass) {
		// The synchronized modifier covers only the post call; the listeners themselves run later
		// on the ObrorioThread.
		getObrorioThread().post(new Runnable() {
			@Override
			public void run() {
				logger.d("activity created " + activityClass);
				// A listener that calls addStateChangeListener or removeStateChangeListener from
				// inside its callback only posts a new task, so the list is not changed while this
				// loop is iterating it.
				for (OnActivityStateChangeListener listener : stateChangeListeners) {
					listener.onActivityCreated(activityClass);
				}
			}
		});
	}

	@Override
	public synchronized void onSdkActivityDestroyed(final Activity activity) {
		getObrorioThread().post(new Runnable() {
			@Override
			public void run() {
				// The Activity stays referenced by this task until the ObrorioThread runs it, even
				// if the activity has already gone.
				logger.d("activity destroyed " + activity.getClass());
				for (OnActivityStateChangeListener listener : stateChangeListeners) {
					listener.onActivityDestroyed(activity);
				}
			}
		});
	}

	@Override
	public void onWebViewRewardReceived(final JSONObject parsed) {
		getObrorioThread().post(new Runnable() {
			@Override
			public void run() {
				logger.d("reward received");
				// Logs the whole reward JSON at verbose level before passing the same object to
				// each listener.
				logger.v("parsed", parsed);
				for (OnRewardReceivedListener listener : rewardReceivedListeners) {
					listener.onRewardReceived(parsed);
				}
			}
		});
	}

	@Override
	public void removeStateChangeListener(final OnActivityStateChangeListener listener) {
		getObrorioThread().post(new Runnable() {
			@Override
			public void run() {
				// ArrayList.remove drops only the first equal entry and does nothing if the
				// listener was never added.
				stateChangeListeners.remove(listener);
			}
		});
	}

	/**
	 * Inner class that forwards each video request to the VideoManager on the ObrorioThread, so
	 * callers never call the manager directly.
	 */
	class BaseVideoController implements VideoController {
		/********************************************************************
		 * PRIVATE MEMBERS
		 ********************************************************************/

		private final VideoManager videoManager;

		/********************************************************************
		 * CONSTRUCTORS
		 ********************************************************************/

		public BaseVideoController(VideoManager videoManager) {
			this.videoManager = videoManager;
		}

		/********************************************************************
		 * PRIVATE
		 ********************************************************************/

		private ObrorioThread getObrorioThread() {
			return ObrorioThread.getInstance();
		}

		/********************************************************************
		 * PUBLIC
		 ********************************************************************/

		@Override
		public void fireCompletionPixel(final String completionUrl) {
			getObrorioThread().post(new Runnable() {
				@Override
				public void run() {
					// Like every method of this class, this returns before the pixel is fired; the
					// VideoManager call happens later on the ObrorioThread.
					videoManager.fireCompletionPixel(completionUrl);
				}
			});
		}

		@Override
		public void fireEndcapPixel(final String url, final VideoManager.FirePixelCallback callback) {
			getObrorioThread().post(new Runnable() {
				@Override
				public void run() {
					// The callback goes to the VideoManager unchanged, so when it is invoked is up
					// to the manager, not this forwarder.
					videoManager.fireEndcapPixel(url, callback);
				}
			});
		}

		@Override
		public void fireVideoPixel(final String url) {
			getObrorioThread().post(new Runnable() {
				@Override
				public void run() {
					videoManager.fireVideoPixel(url);
				}
			});
		}

		@Override
		public void markVideoAsInvalid(final String videoDownloadUrl) {
			getObrorioThread().post(new Runnable() {
				@Override
				public void run() {
					videoManager.markVideoAsInvalid(videoDownloadUrl);
				}
			});
		}

		@Override
		public void playVideo(final String videoDownloadUrl, final String vic,
				final boolean shouldFireImpressionOnOstart) {
			getObrorioThread().post(new Runnable() {
				@Override
				public void run() {
					// A play request maps to VideoManager.open, with all three arguments passed
					// through unchanged.
					videoManager.open(videoDownloadUrl, vic, shouldFireImpressionOnOstart);
				}
			});
		}

	}
}
