/*
 * Callback pair receiving the raw and localized vendor lists, or an error.
 */
package com.lanrovo.cmp.refresh;

public interface RefreshListener {
    void onResult(String lastRaw, String current);

    void onError(Exception ex);
}
