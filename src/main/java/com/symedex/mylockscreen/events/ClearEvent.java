package com.symedex.mylockscreen.events;

/**
 * Posted when today's ads count changed.
 */
public class ClearEvent {
}
