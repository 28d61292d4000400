/*
 * Holds constants only; the private constructor keeps any instance from being made.
 */
package com.soltebex.resources;

/**
 * View ids that the SDK's code-built views carry.
 */
public final class Ids {

    public static final int blurClickMaskId = 0x00b1c001;

    private Ids() {
    }
}
