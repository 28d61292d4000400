// Plain stand-in for the outside Facebook Audience Network SDK: the load error (the stand-in's loads do not fail).
package com.facebook.ads;

public final class AdError {

    /**
     * There is no getErrorCode or getErrorMessage here, unlike the SDK's error.
     */
    private AdError() {
    }
}
