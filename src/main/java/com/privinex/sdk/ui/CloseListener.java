/*
 * Declares a one-method callback, onClose, with no arguments or result.
 */
package com.privinex.sdk.ui;

public interface CloseListener {

    void onClose();
}
