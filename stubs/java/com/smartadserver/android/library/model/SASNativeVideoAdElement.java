package com.smartadserver.android.library.model;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): the video of a native ad (a type only here).
 */
public class SASNativeVideoAdElement {
}
