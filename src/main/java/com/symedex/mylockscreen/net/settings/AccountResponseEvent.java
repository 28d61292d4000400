/*
 * Immutable event built with both values at once. Either value may be null, and receivers read the
 * message through getMessage.
 */
package com.symedex.mylockscreen.net.settings;

/**
 * A successful account call: the server's message (null after a login) and the e-mail address it
 * concerns, where known.
 */
public class AccountResponseEvent {
    private final String message;
    private final String email;

    public AccountResponseEvent(String message, String email) {
        this.message = message;
        this.email = email;
    }

    public String getMessage() {
        return message;
    }
}
