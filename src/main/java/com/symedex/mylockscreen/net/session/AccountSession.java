/*
 * Carries an ErrorType outcome and a set of error details for an account session. The constructor
 * takes only the outcome, and the two getters return the fields exactly as stored.
 */
package com.symedex.mylockscreen.net.session;

import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.net.model.BaseResponse;

public class AccountSession {
    private ErrorType session;
    private BaseResponse.ErrorDetails errors;

    public AccountSession(ErrorType session) {
        this.session = session;
    }

    public ErrorType getSession() {
        return session;
    }

    public BaseResponse.ErrorDetails getErrorDetails() {
        return errors;
    }
}
