/*
 * Connects an EarnMoreItem holder to the views of one row. The constructor looks up the text,
 * icon, button and two badge views by id inside the given row view and stores them in the holder's
 * fields, and unbind clears those fields again. Lookups are limited to the row view passed in, so
 * rows that reuse the same ids each get their own views.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class EarnMoreFragment$EarnMoreItem_ViewBinding implements Unbinder {
    private EarnMoreFragment.EarnMoreItem target;

    public EarnMoreFragment$EarnMoreItem_ViewBinding(EarnMoreFragment.EarnMoreItem target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
        // absent from the row or the view has another type.
        target.text = Utils.findRequiredViewAsType(source, R.id.earn_more_item_text, "field 'text'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.earn_more_item_icon, "field 'icon'", ImageView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.earn_more_item_button, "field 'button'", Button.class);
        // No type is given here, so the field keeps the plain View type.
        target.bagdeInfinite = Utils.findRequiredView(source, R.id.badge_infinite, "field 'bagdeInfinite'");
        target.badgeText = Utils.findRequiredViewAsType(source, R.id.badge_text, "field 'badgeText'", TextView.class);
    }

    @Override
    public void unbind() {
        EarnMoreFragment.EarnMoreItem target = this.target;
        // A second unbind fails here, because the first call clears target below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.text = null;
        target.icon = null;
        target.button = null;
        target.bagdeInfinite = null;
        target.badgeText = null;
    }
}
