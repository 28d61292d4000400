package com.symedex.mylockscreen.helpers;

import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.net.model.AdConfigItem;

public class VersionChecker {

    public static boolean isOutdatedVersion(SettingsManager settings) {
        boolean outdated;

        // Minimum build is read from config item 15; a missing item counts as outdated.
        AdConfigItem typeLayout = settings.findLayoutById(15);

        if (typeLayout == null) {
            return true;
        }

        // A value of "0" always counts as outdated.
        if ("0".equals(typeLayout.value)) {
            outdated = true;
        } else {
            // A non-numeric value throws NumberFormatException.
            int minimumBuild = Integer.parseInt(typeLayout.value);
            // Outdated when the minimum is 268 or less; for example 300 gives false and 268 gives
            // true.
            outdated = minimumBuild <= 268;
        }

        return outdated;
    }
}
