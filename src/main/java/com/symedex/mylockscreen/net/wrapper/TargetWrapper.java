/*
 * Pairs a label with an optional ProfileResponse, both final. The label-only constructor sets the
 * target to null explicitly, so getTarget returns null for those instances.
 */
package com.symedex.mylockscreen.net.wrapper;

import com.symedex.mylockscreen.responses.account.ProfileResponse;

public class TargetWrapper {
    private final String label;
    private final ProfileResponse target;

    public TargetWrapper(String label) {
        this.label = label;
        this.target = null;
    }

    public TargetWrapper(String label, ProfileResponse target) {
        this.label = label;
        this.target = target;
    }

    public String getLabel() {
        return label;
    }

    public ProfileResponse getTarget() {
        return target;
    }
}
