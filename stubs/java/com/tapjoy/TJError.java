// Plain stand-in for the outside Tapjoy offer wall SDK: a request error.
package com.tapjoy;

public class TJError {
    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
