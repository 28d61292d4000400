package com.privinex.sdk.ui;

/**
 * Reports either the selected index or an error status code.
 */
public interface ItemListener {
    void onItemSelected(int index);
    void onItemError(int statusCode);
}
