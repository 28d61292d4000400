/*
 * Declares no fields or methods, so an instance carries no data at all.
 */
package com.symedex.mylockscreen.net.wrapper;

public class EmptyPayload {
}
