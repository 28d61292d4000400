/*
 * Pairs an ErrorType with optional field-level error details. The one-argument constructor leaves
 * the details null, while the two-argument constructor sets both values.
 */
package com.symedex.mylockscreen.net.wrapper;

import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.net.model.BaseResponse;

public class ConfigRequest {
    private ErrorType session;
    private BaseResponse.ErrorDetails errorDetails;

    public ConfigRequest(ErrorType session) {
        this.session = session;
    }

    public ConfigRequest(ErrorType session, BaseResponse.ErrorDetails errorDetails) {
        this.session = session;
        this.errorDetails = errorDetails;
    }
}
