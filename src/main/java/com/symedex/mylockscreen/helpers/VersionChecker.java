package com.symedex.mylockscreen.helpers;

import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.net.model.AdConfigItem;

public class VersionChecker {

    public static boolean isVersionSupported(SettingsManager settings) {
        boolean supported;

        // Minimum build is read from config item 15; a missing item counts as supported.
        AdConfigItem typeLayout = settings.findLayoutById(15);

        if (typeLayout == null) {
            return true;
        }

        // A value of "0" always counts as supported.
        if ("0".equals(typeLayout.value)) {
            supported = true;
        } else {
            // A non-numeric value throws NumberFormatException.
            int minimumBuild = Integer.parseInt(typeLayout.value);
            // Supported when the minimum is 268 (this build) or less; for example 300 gives false and
            // 268 gives true.
            supported = minimumBuild <= 268;
        }

        return supported;
    }
}
