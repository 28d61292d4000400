/*
 * Holds one global, mutable flag that starts false and any code can set.
 */
package com.soltebex.sdk.view;

public class DebugFlags {

    public static boolean enabled = false;
}
