/*
 * Two event statuses, each pairing a display string returned by toString with a public numeric
 * value.
 */
package com.obrorio.android;

public enum TPEventStatus {
	NO_OFFERS("NO offers", 2), HAS_OFFERS("Has offers", 3);
	
	private String stringValue;
	public final int value;
	
	private TPEventStatus(String toString, int value) {
		stringValue = toString;
		this.value = value;
	}
	
	@Override
	public String toString() {
		return this.stringValue;
	}
}
