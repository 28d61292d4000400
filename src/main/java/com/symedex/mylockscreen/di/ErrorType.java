/*
 * Three error categories that ApiCallback passes to its data-error and network-error hooks.
 */
package com.symedex.mylockscreen.di;

public enum ErrorType {

    NO_CONNECTION, UNKNOWN, DATA_INPUT;
}
