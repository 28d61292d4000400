// Plain stand-in for the outside Tapjoy offer wall SDK: the connect callback.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
