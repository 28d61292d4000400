/*
 * Callback a VPAID container uses to ask its host to close.
 */
package com.soltebex.sdk.vpaid;

public interface CloseListener {
    void onClose();
}
