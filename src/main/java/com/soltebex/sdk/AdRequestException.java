/*
 * Checked exception that carries only a message naming why no ad came back.
 */
package com.soltebex.sdk;

/**
 * An ad could not be had: no fill, a server or network error, or a response that can't be read.
 */
public class AdRequestException extends Exception {

    public AdRequestException(String message) {
        super(message);
    }
}
