// Plain stand-in for the outside Facebook SDK: the error a Facebook flow reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
