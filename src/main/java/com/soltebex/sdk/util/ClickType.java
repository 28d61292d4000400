/*
 * The two ways a click URL can be opened: inside the app or by the system.
 */
package com.soltebex.sdk.util;

/**
 * How a click URL is opened: in the SDK's own in-app browser, or handed to the system.
 */
public enum ClickType {
    INAPP,
    BROWSER
}
