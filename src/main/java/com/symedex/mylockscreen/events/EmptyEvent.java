package com.symedex.mylockscreen.events;

/**
 * Posted when the server answers that the account is locked.
 */
public class EmptyEvent {
}
