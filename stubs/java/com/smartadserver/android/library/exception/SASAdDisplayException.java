package com.smartadserver.android.library.exception;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): an ad could not be shown.
 */
public class SASAdDisplayException extends Exception {

    public SASAdDisplayException(String message) {
        super(message);
    }
}
