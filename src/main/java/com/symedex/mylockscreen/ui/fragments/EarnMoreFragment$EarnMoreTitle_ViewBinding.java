/*
 * Binds an EarnMoreTitle holder to the text and icon views inside the given title view, and clears
 * them again in unbind.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class EarnMoreFragment$EarnMoreTitle_ViewBinding implements Unbinder {
    private EarnMoreFragment.EarnMoreTitle target;

    public EarnMoreFragment$EarnMoreTitle_ViewBinding(EarnMoreFragment.EarnMoreTitle target, View source) {
        this.target = target;
        // These are the same ids an offer row uses, so only the source view decides which
        // instances are found.
        target.text = Utils.findRequiredViewAsType(source, R.id.earn_more_item_text, "field 'text'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.earn_more_item_icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        EarnMoreFragment.EarnMoreTitle target = this.target;
        // Calling unbind twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.text = null;
        target.icon = null;
    }
}
