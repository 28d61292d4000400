// Plain stand-in for the outside Smaato SDK: the status of a received banner.
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
    SUCCESS, ERROR
}
