// Plain stand-in for the outside Amazon Mobile Ads SDK: the targeting options of a request (none set).
package com.amazon.device.ads;

/**
 * This class is empty, while the SDK's targeting options have setters such as enableGeoLocation.
 */
public class AdTargetingOptions {
}
