package io.fabric.sdk.android;

/**
 * Stand-in for Fabric (an outside SDK host for Crashlytics kits): a kit that an app starts through
 * Fabric.with.
 */
public abstract class Kit {
}
