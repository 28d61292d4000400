/*
 * Couples an ErrorType with optional field-level error details and exposes both through getters.
 * When built with the one-argument constructor, getErrorDetails returns null, so callers must
 * check for null before reading any error list.
 */
package com.symedex.mylockscreen.net.wrapper;

import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.net.model.BaseResponse;

public class SessionRequest {
    private ErrorType session;
    private BaseResponse.ErrorDetails errorDetails;

    public SessionRequest(ErrorType session) {
        this.session = session;
    }

    public SessionRequest(ErrorType session, BaseResponse.ErrorDetails errorDetails) {
        this.session = session;
        this.errorDetails = errorDetails;
    }

    public ErrorType getSession() {
        return session;
    }

    public BaseResponse.ErrorDetails getErrorDetails() {
        return errorDetails;
    }
}
