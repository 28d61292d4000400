/*
 * Immutable error event. The four public constructors all end in the private one and fill the
 * parts they lack with null. Passing a response copies its message into the text field, so
 * getTarget returns the server's words, or null when the response is null.
 */
package com.symedex.mylockscreen.events;

import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.net.model.BaseResponse;

/**
 * A failed account call: its error type, the server's answer for data errors, and a text that
 * tells what went wrong (the answer's message when no text is given).
 */
public class NavigationTarget {
    private final ErrorType context;
    private final BaseResponse account;
    private final String target;
    /**
     * The account the failure belongs to, where the caller knows it.
     */
    private final String email;

    public NavigationTarget(ErrorType context) {
        this(context, null, null, null);
    }

    public NavigationTarget(ErrorType context, String target) {
        this(context, null, target, null);
    }

    public NavigationTarget(ErrorType context, BaseResponse<?> account) {
        // The response's own message becomes the text; a null response gives null for both.
        this(context, account, account != null ? account.message : null, null);
    }

    public NavigationTarget(ErrorType context, BaseResponse<?> account, String email) {
        this(context, account, account != null ? account.message : null, email);
    }

    /**
     * The only constructor that assigns fields, so each field is set exactly once.
     */
    private NavigationTarget(ErrorType context, BaseResponse<?> account, String target, String email) {
        this.context = context;
        this.account = account;
        this.target = target;
        this.email = email;
    }

    public ErrorType getContext() {
        return context;
    }

    /**
     * Returned as the raw BaseResponse type; the payload's type parameter is not kept.
     */
    public BaseResponse getAccount() {
        return account;
    }

    public String getTarget() {
        return target;
    }
}
