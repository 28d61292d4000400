/*
 * Keeps the user facts the app reports inside a volatile config reference that the manager
 * replaces. Getters read one snapshot of that reference and fall back when it is unset. Setters
 * queue the write on the ObrorioThread, so it is ordered with setConfig. A value set before the
 * first config arrives is logged and dropped, not kept for later.
 */
package com.obrorio.android;

import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.state.StateExtendedParamsConfig;

/**
 * What the app tells about its user (level, payer profile). It lives in the configuration's
 * extended params, so it is saved with the SDK's config and sent in URLs and to the brain.
 * Readable from any thread; writes are applied on the ObrorioThread.
 */
public class State {

	public enum Gender {
		UNKNOWN('u'), MALE('m'), FEMALE('f');

		private final char value;

		Gender(char value) {
			this.value = value;
		}

		/** The character stored in the configuration. */
		public char getConfigChar() {
			return value;
		}

		/** The character sent in URLs as tp_gender. */
		public char getUrlChar() {
			return value;
		}

		/** An unknown character gives UNKNOWN. */
		public static Gender resolve(char value) {
			// A linear search over the three constants; e.g. 'f' matches FEMALE on the last pass.
			for (Gender gender : values()) {
				if (gender.value == value) return gender;
			}
			return UNKNOWN;
		}
	}

	public enum PayerProfile {
		UNKNOWN("unknown"), NON_PAYER("non_payer"), PAYER("payer");

		private final String value;

		PayerProfile(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/** An unknown value gives UNKNOWN. */
		public static PayerProfile resolveByValue(String value) {
			for (PayerProfile profile : values()) {
				// equals is called on the constant's string, so a null value never matches and
				// also gives UNKNOWN.
				if (profile.value.equals(value)) return profile;
			}
			return UNKNOWN;
		}
	}

	private final Logger logger = Logger.getRootLogger().createChildLogger(this);
	/**
	 * Volatile because getters run on any thread while setConfig runs on the ObrorioThread.
	 */
	private volatile StateExtendedParamsConfig config;

	/** Set by the manager on every configuration change, on the ObrorioThread. */
	void setConfig(StateExtendedParamsConfig config) {
		this.config = config;
	}

	public PayerProfile getPayerProfile() {
		// Copied to a local so the null check and the read use the same object, even if setConfig
		// runs in between.
		StateExtendedParamsConfig current = config;
		return current == null ? PayerProfile.UNKNOWN : current.getPayerProfile();
	}

	public void setPayerProfile(final PayerProfile payerProfile) {
		ObrorioThread.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// Checked when the task runs, not when it is posted, so a config that arrives in
				// between still receives the value.
				if (config == null) {
					logger.e("not started, payer profile is lost");
				} else {
					config.setPayerProfile(payerProfile);
				}
			}
		});
	}

	public Integer getLevel() {
		StateExtendedParamsConfig current = config;
		// Null, not a default level, means that no config has arrived yet.
		return current == null ? null : current.getLevel();
	}

	public void setLevel(final int level) {
		ObrorioThread.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (config == null) {
					logger.e("not started, level is lost");
				} else {
					config.setLevel(level);
				}
			}
		});
	}
}
