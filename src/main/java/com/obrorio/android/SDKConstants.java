/*
 * Holds the string keys events, flows and subflows as constants.
 */
package com.obrorio.android;

public class SDKConstants {
	public static final String EVENTS = "events";
	public static final String FLOWS = "flows";
	public static final String SUBFLOWS = "subflows";
}
