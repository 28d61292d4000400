/*
 * Keeps one process-wide manager behind a synchronized init: the first call builds it from the
 * activity, key and user, and later calls ignore the activity and hand the new key and user to the
 * same manager. The latest user id stays readable without the lock.
 */
package com.obrorio.android;

import android.app.Activity;

/**
 * The SDK's entry point: one manager per process, started for an app key and a user.
 */
public final class Obrorio {
	/** What the app tells about its user; see GameEvent and CommerceEvent. */
	static final State state = new State();

	private static BaseObrorioManager manager;
	/**
	 * Volatile so getSid on any thread sees the id written by the last init.
	 */
	private static volatile String sid;

	private Obrorio() {
	}

	/**
	 * Starts the SDK on its first call; a later call switches it to the given user. The activity
	 * serves the third-party ad SDKs.
	 *
	 * @param sid the app's id of its user
	 */
	public static synchronized BaseObrorioManager init(Activity activity, String appKey, String sid) {
		Obrorio.sid = sid;
		if (manager == null) {
			manager = new BaseObrorioManager(activity, appKey, sid);
		} else {
			manager.changeUser(appKey, sid);
		}
		return manager;
	}

	public static String getSid() {
		return sid;
	}
}
