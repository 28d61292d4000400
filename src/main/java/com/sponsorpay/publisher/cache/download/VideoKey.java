package com.sponsorpay.publisher.cache.download;

import java.io.Serializable;

public final class VideoKey implements Serializable {
	private final int priority;
	private final String name;

	public VideoKey(final int priority, final String name) {
		this.priority = priority;
		this.name = name;
	}

	public final int getPriority() {
		return priority;
	}

	public final String getName() {
		return name;
	}

	@Override
	public final boolean equals(final Object obj) {
		// Two keys are equal when both their priorities and their names match.
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof VideoKey)) {
			return false;
		}
		final VideoKey other = (VideoKey) obj;
		return priority == other.priority
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public final int hashCode() {
		// Name takes no part in hashing; keys with the same priority share a hash bucket.
		return priority;
	}
}
