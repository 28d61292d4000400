/*
 * Each constant carries its code as a fixed string, which getCode returns unchanged.
 */
package com.soltebex.sdk.vast.util;

/**
 * VAST error codes that the SDK reports through [ERRORCODE] in error trackers.
 */
public enum VastError {
    VAST_PARSING_ERROR("100"),
    VAST_WRAPPER_TIMEOUT_ERROR("301"),
    VAST_NO_ADS_RESPONSE_ERROR("303"),
    VAST_LINEAR_AD_ERROR("400"),
    VAST_UNDEFINED_ERROR("900");

    private final String code;

    VastError(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
