/*
 * Holds an ErrorType and, when built with the two-argument constructor, field-level error details.
 * Otherwise getErrorDetails returns null, so callers must check for it. Both fields are set only
 * in the constructors.
 */
package com.symedex.mylockscreen.net.wrapper;

import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.net.model.BaseResponse;

public class TransferRequest {
    private ErrorType session;
    private BaseResponse.ErrorDetails errorDetails;

    public TransferRequest(ErrorType session) {
        this.session = session;
    }

    public TransferRequest(ErrorType session, BaseResponse.ErrorDetails errorDetails) {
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
