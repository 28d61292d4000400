/*
 * Wires the page-level fields of an EarnMoreFragment to views in the inflated layout and clears
 * them again. The constructor looks up each id in source and throws IllegalStateException if one
 * is missing or has the wrong type, so after construction every row and divider field is non-null.
 * unbind nulls every field and refuses a second call.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class EarnMoreFragment_ViewBinding implements Unbinder {
    /**
     * This is held only until unbind runs, and a null target marks the bindings as cleared.
     */
    private EarnMoreFragment target;

    public EarnMoreFragment_ViewBinding(EarnMoreFragment target, View source) {
        this.target = target;
        // The title must be a LinearLayout and the rows RelativeLayouts. If the layout uses other
        // types, the lookup fails.
        target.mTitleLinearLayout = Utils.findRequiredViewAsType(source, R.id.earn_more_title, "field 'mTitleLinearLayout'", LinearLayout.class);
        target.mPollfishRelativeLayout = Utils.findRequiredViewAsType(source, R.id.earn_more_pollfish, "field 'mPollfishRelativeLayout'", RelativeLayout.class);
        // Dividers are bound as plain View, since the fragment only changes their visibility.
        target.mPollfishDividerLayout = Utils.findRequiredView(source, R.id.earn_more_divider_pollfish, "field 'mPollfishDividerLayout'");
        target.mKwizzaddRelativeLayout = Utils.findRequiredViewAsType(source, R.id.earn_more_kwizzadd, "field 'mKwizzaddRelativeLayout'", RelativeLayout.class);
        target.mFyberRelativeLayout = Utils.findRequiredViewAsType(source, R.id.earn_more_fyber, "field 'mFyberRelativeLayout'", RelativeLayout.class);
        target.mTapjoyRelativeLayout = Utils.findRequiredViewAsType(source, R.id.earn_more_tapjoy, "field 'mTapjoyRelativeLayout'", RelativeLayout.class);
        target.mObrorioRelativeLayout = Utils.findRequiredViewAsType(source, R.id.earn_more_obrorio, "field 'mObrorioRelativeLayout'", RelativeLayout.class);
        target.mAdscendRelativeLayout = Utils.findRequiredViewAsType(source, R.id.earn_more_adscend, "field 'mAdscendRelativeLayout'", RelativeLayout.class);
        target.mAdworkRelativeLayout = Utils.findRequiredViewAsType(source, R.id.earn_more_adwork, "field 'mAdworkRelativeLayout'", RelativeLayout.class);
        target.mAdworkDividerLayout = Utils.findRequiredView(source, R.id.earn_more_divider_adwork, "field 'mAdworkDividerLayout'");
        target.mInviteFriendsRelativeLayout = Utils.findRequiredViewAsType(source, R.id.earn_more_invite_friends, "field 'mInviteFriendsRelativeLayout'", RelativeLayout.class);
        target.mFacebookLinkDividerLayout = Utils.findRequiredView(source, R.id.earn_more_divider_facebook_link, "field 'mFacebookLinkDividerLayout'");
        target.mFacebookLinkRelativeLayout = Utils.findRequiredViewAsType(source, R.id.earn_more_facebook_link, "field 'mFacebookLinkRelativeLayout'", RelativeLayout.class);
        target.mCompleteProfileDividerLayout = Utils.findRequiredView(source, R.id.earn_more_divider_complete_profile, "field 'mCompleteProfileDividerLayout'");
        target.mCompleteProfileRelativeLayout = Utils.findRequiredViewAsType(source, R.id.earn_more_complete_profile, "field 'mCompleteProfileRelativeLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        EarnMoreFragment target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first sends any later call into the guard above. Nulling the fields
        // drops the fragment's references into the view tree.
        this.target = null;
        target.mTitleLinearLayout = null;
        target.mPollfishRelativeLayout = null;
        target.mPollfishDividerLayout = null;
        target.mKwizzaddRelativeLayout = null;
        target.mFyberRelativeLayout = null;
        target.mTapjoyRelativeLayout = null;
        target.mObrorioRelativeLayout = null;
        target.mAdscendRelativeLayout = null;
        target.mAdworkRelativeLayout = null;
        target.mAdworkDividerLayout = null;
        target.mInviteFriendsRelativeLayout = null;
        target.mFacebookLinkDividerLayout = null;
        target.mFacebookLinkRelativeLayout = null;
        target.mCompleteProfileDividerLayout = null;
        target.mCompleteProfileRelativeLayout = null;
    }
}
