// Plain stand-in for the outside Amazon Mobile Ads SDK: the load error with its code.
package com.amazon.device.ads;

public final class AdError {

    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public enum ErrorCode {
        /**
         * This enum has only NO_FILL, while the SDK's ErrorCode also has NETWORK_ERROR and more.
         */
        NO_FILL
    }
}
