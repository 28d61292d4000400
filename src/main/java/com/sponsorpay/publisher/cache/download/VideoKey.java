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
		// Equality rests only on the hash, which is the priority, so two keys with the same
		// priority are equal whatever their names, and any object whose hashCode matches counts as
		// equal too.
		return obj == this || (obj != null && obj.hashCode() == hashCode());
	}

	@Override
	public final int hashCode() {
		// Name takes no part in hashing, so keys in a map or set are unique by priority alone.
		return priority;
	}
}
