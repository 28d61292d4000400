package com.soltebex.sdk;

/**
 * Marks an ad object that the SDK's listeners report about.
 */
public interface Ad {
}
