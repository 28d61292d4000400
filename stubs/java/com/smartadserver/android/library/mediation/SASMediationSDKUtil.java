package com.smartadserver.android.library.mediation;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): view helpers for mediation adapters.
 */
public class SASMediationSDKUtil {

    /** The view itself or its first descendant, depth first, that is an instance of the class; else null. */
    public static View findSubViewOfClass(View view, Class<?> viewClass) {
        if (viewClass.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findSubViewOfClass(group.getChildAt(i), viewClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
